package cn.garrilix.lib.livefilter;

import android.util.Log;

/**
 * Binding to the native library that holds the filters' GLSL sources. The sources are kept in the
 * library; a device without it gets null, and shader compilation then fails in ShaderHelper.
 */
public class Opengl20JniLib {
	private static boolean loaded;

	static {
		// Catching Throwable also catches UnsatisfiedLinkError, so a device without the library
		// leaves loaded false and the class still initialises.
		try {
			System.loadLibrary("opengl20jni");
			loaded = true;
		} catch (Throwable t) {
			Log.e("Opengl20JniLib", "native library not available: " + t);
		}
	}

	/** The source of the shader with the given name, e.g. "vertex_shader". */
	public static String shaderSource(String name) {
		// A native method that was never linked throws when called, so the flag stands in front of
		// it.
		return loaded ? getShaderSource(name) : null;
	}

	private static native String getShaderSource(String name);
}
