/*
 * Holds the action tags that tell a shared page which flow it belongs to. Each string names a path
 * of pages, and pages such as CaptchaFgt switch on the tag that was set through BaseFgt.setAction.
 */
package com.velsavik.sdk.ucenter.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UiAction {

    /**
     * Source retention keeps the annotation out of class files. Its members are compile-time
     * String constants, which lets them serve as switch case labels.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Name {

        /**
         * visitor_in -> login -> captcha
         */
        String VISITOR_IN_2_LOGIN_2_CAPTCHA = "visitor_in_2_login_2_captcha";

        /**
         * account_chose -> login -> captcha
         */
        String ACCOUNT_CHOSE_2_LOGIN_2_CAPTCHA = "account_chose_2_login_2_captcha";


        /**
         * visitor_in -> login
         */
        String VISITOR_IN_2_LOGIN = "visitor_in_2_login";

        /**
         * visitor_in -> register -> captcha
         */
        String VISITOR_IN_2_REGISTER_2_CAPTCHA = "visitor_in_2_register_2_captcha";

        /**
         * account_chose -> login
         */
        String ACCOUNT_CHOSE_2_LOGIN = "account_chose_2_login";

        /**
         * register -> avatar
         */
        String REGISTER_2_AVATAR = "register_2_avatar";

        /**
         * profile -> avatar
         */
        String PROFILE_2_AVATAR = "profile_2_avatar";
    }
}
