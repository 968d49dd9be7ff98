// Stand-in for the Facebook SDK's LoggingBehavior (4.x).
package com.facebook;

public enum LoggingBehavior {
    REQUESTS,
    APP_EVENTS,
    DEVELOPER_ERRORS
}
