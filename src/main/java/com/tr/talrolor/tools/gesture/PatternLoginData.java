/*
 * Plain holder of the gesture-login profile: avatar source, registration code and gesture switch
 * status. The login fragment reads it from preferences to fill in its avatar and name.
 */
package com.tr.talrolor.tools.gesture;

//手势登陆所需数据
public class PatternLoginData {

    /**
     * Passed to GlideUtils.loadImageAvatar for the login avatar.
     */
    private String headPortrait;
    /**
     * Shown as the user name on the login screen.
     */
    private String regCode;
    private String handStatus;  //手势密码开关状态

    public String getHandStatus() {
        return handStatus;
    }

    public void setHandStatus(String handStatus) {
        this.handStatus = handStatus;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    @Override
    public String toString() {
        return "PatternLoginData{" +
                "headPortrait='" + headPortrait + '\'' +
                ", regCode='" + regCode + '\'' +
                ", handStatus='" + handStatus + '\'' +
                '}';
    }
}
