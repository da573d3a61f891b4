// Stand-in for the Baidu GPU-image filter SDK (not served by any registry): the base of the
// filters handed to the live streamer. A plain filter that renders nothing itself.
package com.baidu.cloud.gpuimage.basefilters;

public class GPUImageFilter {

    public GPUImageFilter() {
    }
}
