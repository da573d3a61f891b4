/*
 * Creates and deletes offscreen render targets, each a texture used as the colour attachment of a
 * framebuffer. RenderTarget pairs the two GL names. createRenderTarget allocates the texture at
 * power-of-two size, attaches it, checks that the framebuffer is complete and returns both names.
 * releaseRenderTarget deletes both.
 */
package cn.garrilix.lib.livefilter;

import android.opengl.GLES20;
import cn.garrilix.lib.util.PowerOfTwo;

public class FrameBufferHelper {
	public static class RenderTarget {
		public int framebuffer;
		public int texture;

		public RenderTarget(int framebuffer, int texture) {
			this.framebuffer = framebuffer;
			this.texture = texture;
		}
	};

	public static RenderTarget createRenderTarget(int width, int height) {
		// 初始化framebuffer对应的texture
		int[] texture = new int[1];
		GLES20.glGenTextures(1, texture, 0);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

		// Storage is rounded up to powers of two, so a 640x480 target gets a 1024x512 texture. The
		// null data only allocates it and leaves its contents undefined.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
				PowerOfTwo.nextPowerOfTwo(width),
				PowerOfTwo.nextPowerOfTwo(height), 0, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, null);

		// 初始化framebuffer
		int[] framebuffer = new int[1];
		GLES20.glGenFramebuffers(1, framebuffer, 0);
		
		// The new framebuffer stays bound after return, so later draws go into it until another
		// framebuffer is bound.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);

		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
				GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture[0], 0);

		// 检查framebuffer状态
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			// An incomplete framebuffer cannot be drawn into, so this fails at creation and not at
			// the first draw.
			throw new RuntimeException("frame buffer incompleted " + status);
		}

		return new RenderTarget(framebuffer[0], texture[0]);
	}
	
	public static void releaseRenderTarget(RenderTarget target) {
		// A null target is accepted, so callers can release before anything was ever created, as
		// onSurfaceCreated does on its first call.
		if(target == null) {
			return;
		}
		GLES20.glDeleteFramebuffers(1, new int[] { target.framebuffer }, 0);
		GLES20.glDeleteTextures(1, new int[] { target.texture }, 0);
	}
}
