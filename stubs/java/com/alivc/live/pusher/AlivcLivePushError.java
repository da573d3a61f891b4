// Stand-in for the Alivc live push SDK (not served by any registry): an error handed to
// AlivcLivePushErrorListener. The stand-in pusher reports no errors.
package com.alivc.live.pusher;

public class AlivcLivePushError {
}
