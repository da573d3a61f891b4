/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework), a sign-in and sharing library no Maven
 * registry serves. Here it holds a platform's signed-in account (user id and token); with no QQ or
 * WeChat app installed no sign-in completes, so it stays empty (null) and removeAccount clears it.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    void clear() {
        userId = null;
        token = null;
    }
}
