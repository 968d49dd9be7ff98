/*
 * Empty interface with no members, extended by the service interfaces as a shared supertype.
 */
package com.velsavik.sdk.http.service;

public interface GoatService {
}
