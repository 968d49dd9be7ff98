/*
 * Plain public-field holder; timestamp and userId are boxed Long, so null when unset.
 */
package com.velsavik.sdk.bean;

public class EfunUser {

    public String sign;
    public Long timestamp;
    public String loginType;
    public Long userId;

}
