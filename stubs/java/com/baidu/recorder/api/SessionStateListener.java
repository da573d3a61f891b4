// Stand-in for the Baidu live recorder SDK (not served by any registry): the listener type of a
// recorder session's state. The app only declares a field of this type and never calls it.
package com.baidu.recorder.api;

public interface SessionStateListener {
}
