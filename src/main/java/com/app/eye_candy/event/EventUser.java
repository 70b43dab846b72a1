/*
 * Message object pairing a user outcome code, 1 to 7, with the UserInfo it concerns. Both values
 * are set once in the constructor and read through the getters.
 */
package com.app.eye_candy.event;

import com.app.eye_candy.model.UserInfo;

public class EventUser {

    /**
     * Each code is distinct, so a receiver can switch on getEvent to tell the outcomes apart.
     */
    public final static int C_EVENT_REGISTER_SUCCESS    = 1;
    public final static int C_EVENT_RESET_PASSWD_SUCCESS= 2;
    public final static int C_EVENT_LOGIN_SUCCESS       = 3;
    public final static int C_EVENT_LOGOUT_SUCCESS      = 4;
    public final static int C_EVENT_MODIFY_MOBILE_SUCCESS   = 5;
    public final static int C_EVENT_MODIFY_NAME_SUCCESS = 6;
    public final static int C_EVENT_TOKEN_INVALID       = 7;

    /********************************************************************************************************/

    private int event = 0;

    /**
     * Holds whatever the constructor received, including null; nothing here checks it.
     */
    private UserInfo userInfo = null;

    /********************************************************************************************************/

    public EventUser(int param_iEvent, UserInfo param_oUserInfo) {
        event = param_iEvent;
        userInfo = param_oUserInfo;
    }

    /********************************************************************************************************/

    public int getEvent() {
        return event;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
