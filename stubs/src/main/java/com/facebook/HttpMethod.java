// Stand-in for the Facebook SDK's HttpMethod (4.x).
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
