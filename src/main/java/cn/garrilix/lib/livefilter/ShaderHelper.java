/*
 * Builds GL shader programs. compileShader compiles one stage, and linkProgram binds attribute
 * names to indices in array order and links. createProgram gets both sources by name from
 * Opengl20JniLib.shaderSource, compiles and links them, then stores the position attribute and
 * each requested uniform location in a ShaderProgram. A failure in compiling, linking or creating
 * is logged and becomes a RuntimeException, so callers never receive handle 0.
 */
package cn.garrilix.lib.livefilter;

import android.opengl.GLES20;
import android.util.Log;

import java.util.HashMap;

public class ShaderHelper {
	public static class ShaderProgram {
		public int handle;
		public int positionLocation;
		/**
		 * Uniform name to location; glGetUniformLocation gives -1 for names that are not active in
		 * the program.
		 */
		public HashMap<String, Integer> uniformLocations;
		
		public ShaderProgram(int handle) {
			this.handle = handle;
			uniformLocations = new HashMap<String, Integer>();
		}
	}
	
	public static int compileShader(final int shaderType, final String shaderSource) {
		int shaderHandle = GLES20.glCreateShader(shaderType);

		if (shaderHandle != 0) {
			// 编译shader
			GLES20.glShaderSource(shaderHandle, shaderSource);
			GLES20.glCompileShader(shaderHandle);

			// 查看是否编译成功
			
			int[] compileStatus = new int[1];
			GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

			// 编译失败
			if (compileStatus[0] == 0) {
				Log.e("ShaderHelper", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shaderHandle));
				GLES20.glDeleteShader(shaderHandle);
				shaderHandle = 0;
			}
		}

		// Covers both a failed glCreateShader and a failed compile. The whole source is logged to
		// help find the error.
		if (shaderHandle == 0) {
			Log.e("ShaderHelper", shaderSource);
			throw new RuntimeException("Error creating shader.");
		}

		return shaderHandle;
	}

	public static int linkProgram(final int vertexShaderHandle, final int fragmentShaderHandle, final String[] attributes) {
		int programHandle = GLES20.glCreateProgram();

		if (programHandle != 0) {
			GLES20.glAttachShader(programHandle, vertexShaderHandle);
			GLES20.glAttachShader(programHandle, fragmentShaderHandle);

			if (attributes != null) {
				final int size = attributes.length;
				
				for (int i = 0; i < size; i++) {
					// Attribute i gets location i; binding must happen before glLinkProgram to
					// take effect.
					GLES20.glBindAttribLocation(programHandle, i, attributes[i]);
				}
			}

			GLES20.glLinkProgram(programHandle);

			// 查看是否连接成功
			
			int[] linkStatus =  new int[1];
			GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);

			if (linkStatus[0] == 0) {
				Log.e("ShaderHelper", "Error compiling program: " + GLES20.glGetProgramInfoLog(programHandle));
				GLES20.glDeleteProgram(programHandle);
				programHandle = 0;
			}
		}

		if (programHandle == 0) {
			throw new RuntimeException("Error creating program.");
		}

		return programHandle;
	}
	
	/**
	 * Only the names passed as uniforms get an entry; looking up any other name returns null, and
	 * unboxing it, as drawTexture does, throws.
	 */
	public static ShaderProgram createProgram(String vertexShaderName, String fragmentShaderName, String positionAttrib, String... uniforms) {
		int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, Opengl20JniLib.shaderSource(vertexShaderName));
		int fragmentShader = 0;
		int program;
		try {
			fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, Opengl20JniLib.shaderSource(fragmentShaderName));
			program = linkProgram(vertexShader, fragmentShader, new String[] { positionAttrib });
		} finally {
			// The program keeps what it linked; the shader objects are not needed after it, nor
			// after a failure (deleting 0 does nothing).
			GLES20.glDeleteShader(vertexShader);
			GLES20.glDeleteShader(fragmentShader);
		}
		
		ShaderProgram shaderProgram = new ShaderProgram(program);
		// linkProgram bound positionAttrib to index 0, so this is 0 when the attribute is active
		// and -1 when it is not.
		shaderProgram.positionLocation = GLES20.glGetAttribLocation(program, positionAttrib);

		for (int i = 0; i < uniforms.length; ++i) {
			shaderProgram.uniformLocations.put(uniforms[i], GLES20.glGetUniformLocation(program, uniforms[i]));
		}
		
		return shaderProgram;
	}
	
}
