/*
 * Throws a RuntimeException with the code when OpenGL reports a pending error.
 */
package cn.garrilix.lib.livefilter;

import android.opengl.GLES20;

public class GlErrorChecker {
	public static void check() {
		int error = GLES20.glGetError();
		
		if(error != GLES20.GL_NO_ERROR) {
			throw new RuntimeException("OpenGL Error: " + error);
		}
	}
}
