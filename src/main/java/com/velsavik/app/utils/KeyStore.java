/*
 * Declares an empty public class with no fields or methods.
 */
package com.velsavik.app.utils;

public class KeyStore {
}
