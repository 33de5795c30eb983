/*
 * Shared keys and codes for the gesture screens: extra keys; entrance codes 0 (login), 1 (set) and
 * 2 (modify), which reply events reuse as success and failure; the 500 ms clear delay; and a
 * screen-size cap.
 */
package com.tr.talrolor.tools.gesture;

public class PatternConstant {

    public static final String ENTRANCE = "entrance";
    public static final String CALLBACKNAME = "callbackname";
    public static final String HAND_PATTERN_STATUS = "Y";  //手势密码开关状态 开
    public static final String LOGIN_PATTERN_DATA = "LoginPatternData";  //手势登陆所需数据

    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int TWO = 2;

    public static final int SUCCESS = 0;
    public static final int ERROR = 1;

    public static final int FIVE_HUNDRED = 500;

    public static final int MAX_SCREEN_VALUE_1200 = 1200;
    public static final int MAX_SCREEN_VALUE_1500 = 1500;

}
