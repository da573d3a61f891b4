/*
 * A SurfaceView whose holder is set to the push-buffers surface type in both constructors: the one
 * for code and the one used when a layout inflates the view with attributes.
 */
package cn.garrilix.lib.livefilter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView {
    /**
     * Kept from getHolder() only so the type can be set; nothing else reads it.
     */
    private SurfaceHolder holder;

    @SuppressLint("NewApi")
    public CameraPreview(Context context) {
        super(context);
        holder = getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

}
