/*
 * Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework), a sign-in and sharing
 * library no Maven registry serves. Here it is how a Platform reports the end of an action
 * (authorizing is action 1) to the sign-in screens.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
