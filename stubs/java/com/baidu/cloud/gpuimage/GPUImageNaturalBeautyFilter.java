// Stand-in for the Baidu GPU-image filter SDK (not served by any registry): the beauty filter. It
// keeps the brightness, smoothing and pink levels it is given; it renders nothing.
package com.baidu.cloud.gpuimage;

import com.baidu.cloud.gpuimage.basefilters.GPUImageFilter;

public class GPUImageNaturalBeautyFilter extends GPUImageFilter {

    private float brightLevel;
    private float smoothLevel;
    private float pinkLevel;

    public GPUImageNaturalBeautyFilter() {
    }

    public void setBrightLevel(float level) {
        brightLevel = level;
    }

    public void setSmoothLevel(float level) {
        smoothLevel = level;
    }

    public void setPinkLevel(float level) {
        pinkLevel = level;
    }
}
