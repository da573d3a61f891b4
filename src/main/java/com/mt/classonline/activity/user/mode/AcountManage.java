package com.mt.classonline.activity.user.mode;

/**
 * An account remembered on this phone for the login screen: its user name and password.
 */
public class AcountManage {
    /**
     * Both fields start null until they are set; toString then gives null.
     */
    private String userName;
    private String passWord;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    /** The login screen's account drop-down shows each account by its user name. */
    @Override
    public String toString() {
        return userName;
    }
}
