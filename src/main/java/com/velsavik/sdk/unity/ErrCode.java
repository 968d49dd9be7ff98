package com.velsavik.sdk.unity;

public class ErrCode {

    /**
     * 0 The interface call is successful.
     */
    public static int Success			= 0;
    /**
     *  -1 Plug-in call to exception.
     */
    public static int Exception		    = -1;

}
