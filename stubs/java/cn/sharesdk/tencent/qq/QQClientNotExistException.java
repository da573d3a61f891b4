/*
 * Stand-in for ShareSDK's QQClientNotExistException (cn.sharesdk.tencent.qq), a sign-in and sharing
 * library no Maven registry serves. Here it tells a listener that the QQ app is not installed.
 */
package cn.sharesdk.tencent.qq;

public class QQClientNotExistException extends Exception {

    public QQClientNotExistException() {
        super("QQ client is not installed");
    }
}
