// Stand-in for the Baidu GPU-image filter SDK (not served by any registry): the colour adjustment
// filter. It renders nothing.
package com.baidu.cloud.gpuimage;

import android.content.Context;

import com.baidu.cloud.gpuimage.basefilters.GPUImageFilter;

public class ColorAdjustFilter extends GPUImageFilter {

    public ColorAdjustFilter(Context context) {
    }
}
