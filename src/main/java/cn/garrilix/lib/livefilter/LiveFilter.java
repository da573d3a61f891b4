/*
 * Base for one filter stage. onInit sets it up, setSizes stores the view and filter sizes for
 * subclasses, render draws into a target, and release frees it. FilterChain passes a null target
 * to its last stage.
 */
package cn.garrilix.lib.livefilter;

import android.content.Context;
import android.graphics.Point;

public abstract class LiveFilter {
	protected Point viewSize;
	protected Point filterSize;
	
	public void setSizes(Context context, Point viewSize, Point filterSize) {
		this.viewSize = viewSize;
		this.filterSize = filterSize;
	}
	
	public abstract void onInit(Context context);
	public abstract void render(float[] texCoords, int vboId, FrameBufferHelper.RenderTarget target, int vertexCount, int cameraTexture);
	public abstract void release();
}
