// Stand-in for the Alivc live push SDK (not served by any registry): push statistics handed to
// AlivcLivePushInfoListener.onPushStatistics. The stand-in pusher sends nothing, so it has none to
// report.
package com.alivc.live.pusher;

public class AlivcLivePushStatsInfo {
}
