package cn.garrilix.lib.livefilter;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Arrays;

public class FilterChain {
	private String name;
	private boolean needsInit;

	private ArrayList<LiveFilter> filters;

	/** A chain of filters applied in order, chosen by its name (LiveFilterRenderer.setFilter). */
	public FilterChain(String name, LiveFilter... filters) {
		this.name = name;
		this.filters = new ArrayList<LiveFilter>(Arrays.asList(filters));
		needsInit = true;
	}

	public String getName() {
		return name;
	}

	/**
	 * onInit runs when the chain is first used and again after release(), not after every switch.
	 * setSizes runs on every prepare, because the surface may have resized.
	 */
	public void prepare(Context context, Point viewSize, Point filterSize) {
		if (needsInit) {
			for (final LiveFilter filter : filters) {
				filter.onInit(context);
				needsInit = false;
			}
		}

		for (final LiveFilter filter : filters) {
			filter.setSizes(context, viewSize, filterSize);
		}
	}

	public void process(float[] texCoords, int vboUV, int vertexCount,
			int cameraTexture, FrameBufferHelper.RenderTarget[] targets) {
		int filterCount = filters.size();
		if (filterCount == 0) {
			return;
		}

		// A single filter reads the camera texture and draws straight to the screen.
		if (filterCount == 1) {
			filters.get(0).render(texCoords, vboUV, null, vertexCount,
					cameraTexture);
		} else {
			filters.get(0).render(texCoords, vboUV, targets[0], vertexCount,
					cameraTexture);
			checkGlError();

			// intermediate filters ping-pong between the two render targets
			int targetIndex = 0;
			// With N filters, the first writes to targets[0] and each middle filter writes to the
			// other target. The last filter reads whichever target was written most recently and
			// draws to the screen.
			for (int i = 1; i < filterCount - 1; ++i) {
				int nextTargetIndex = (targetIndex + 1) % 2;

				filters.get(i).render(texCoords, vboUV, targets[nextTargetIndex], vertexCount,
						targets[targetIndex].texture);

				targetIndex = nextTargetIndex;
			}

			checkGlError();
			
			filters.get(filterCount - 1).render(texCoords, vboUV, null, vertexCount,
					targets[targetIndex].texture);
		}

		checkGlError();
	}

	private void checkGlError() {
		int err = GLES20.glGetError();
		if (err != GLES20.GL_NO_ERROR) {
			throw new RuntimeException("OpenGL Error: " + err);
		}
	}
	
	public void release() {
		for(final LiveFilter filter : filters) {
			filter.release();
		}
		needsInit = true;
	}
}
