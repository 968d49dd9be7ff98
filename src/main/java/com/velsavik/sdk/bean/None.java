/*
 * Empty class with no fields, constructors or methods.
 */
package com.velsavik.sdk.bean;

public class None {
}
