/*
 * Draws NV21 camera frames through a chosen filter chain. updateFrame copies a frame into direct Y
 * and UV buffers and flags it ready. On the GL thread, onDrawFrame uploads those buffers into two
 * textures and converts them with a YUV shader. It draws either straight to the screen, for the
 * chain named "original", or into targetA, from which the FilterChain renders using targetB and
 * targetC. The lock guards the frame and filter-switch flags. onSurfaceCreated must run before
 * drawing, since it builds the program, textures, targets and vertex buffers.
 */
package cn.garrilix.lib.livefilter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import cn.garrilix.lib.livefilter.FrameBufferHelper.RenderTarget;
import cn.garrilix.lib.livefilter.ShaderHelper.ShaderProgram;
import cn.garrilix.lib.util.PowerOfTwo;

@SuppressLint("NewApi")
public class LiveFilterRenderer implements GLSurfaceView.Renderer {
	public static interface FpsListener {
		public void onFpsChanged(int fps);
	}

	private Context context;
	private Map<String, FilterChain> filterMap;

	/**
	 * Set once updateFrame has copied a frame and cleared after onDrawFrame uploads it. While it
	 * is set, updateFrame drops incoming frames instead of overwriting the buffers.
	 */
	private boolean frameReady;
	/**
	 * Guards frameReady, filterChanged and currentFilterLabel between the thread calling
	 * updateFrame or setFilter and the GL thread.
	 */
	private Object lock;

	private float[] mvpMatrix;
	/**
	 * Also handed to the filter chain, so its passes read the same corner of their power-of-two
	 * textures.
	 */
	private float[] texCoords;

	/**
	 * Size of incoming frames; it fixes the buffer sizes and the upload regions.
	 */
	private int previewWidth;
	private int previewHeight;

	/**
	 * Set by onSurfaceChanged; it is the viewport for screen passes and the view size given to the
	 * chain.
	 */
	private int surfaceWidth;
	private int surfaceHeight;

	/**
	 * Size of the offscreen targets and their viewport, always equal to the preview size.
	 */
	private int outputWidth;
	private int outputHeight;

	private int pixelFormat;
	private int vertexCount;

	private ShaderProgram program;

	private int vboY;
	private int vboUV;

	private int textureY;
	private int textureUV;

	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private ByteBuffer yBuffer;
	private ByteBuffer uvBuffer;

	/**
	 * targetA holds the converted camera image, and targetB and targetC are the pair the chain
	 * alternates between.
	 */
	private RenderTarget targetA;
	private RenderTarget targetB;
	private RenderTarget targetC;

	private FilterChain currentFilter;
	/**
	 * Label requested by setFilter; switchFilter looks it up in filterMap on the GL thread.
	 */
	private String currentFilterLabel;
	private boolean filterChanged;

	private long lastFrameTime;
	private int frameCount;

	private FpsListener fpsListener;

	/**
	 * A renderer for NV21 camera frames of the preview size, drawn through the chain with the given
	 * label, one of filterMap's. The output (the offscreen targets) has the preview size.
	 */
	public LiveFilterRenderer(Context context, Map<String, FilterChain> filterMap, String filterLabel,
			int previewWidth, int previewHeight) {
		this.context = context;
		this.filterMap = filterMap;
		lock = new Object();
		this.previewWidth = outputWidth = previewWidth;
		this.previewHeight = outputHeight = previewHeight;
		pixelFormat = ImageFormat.NV21;

		mvpMatrix = new float[16];
		Matrix.setIdentityM(mvpMatrix, 0);
		// One quad as two triangles: x and y of six corners. vertexCount counts these floats, as
		// createVertexBuffers sizes the buffers by it.
		float[] vertices = { -1, -1, 1, -1, -1, 1, -1, 1, 1, -1, 1, 1 };
		vertexCount = vertices.length;
		// The frame fills only the corner of the power-of-two textures.
		float s = (float) previewWidth / PowerOfTwo.nextPowerOfTwo(previewWidth);
		float t = (float) previewHeight / PowerOfTwo.nextPowerOfTwo(previewHeight);
		// For a 640x480 preview the textures are 1024x512, so s = 0.625 and t = 0.9375. The six
		// pairs follow the six vertices above.
		texCoords = new float[] { 0, 0, s, 0, 0, t, 0, t, s, 0, s, t };
		vertexBuffer = floatBuffer(vertices);
		texCoordBuffer = floatBuffer(texCoords);

		yBuffer = ByteBuffer.allocateDirect(previewWidth * previewHeight);
		// NV21 is 12 bits per pixel with 8 in the Y plane, so the interleaved chroma takes half a
		// byte per pixel: 153600 bytes for 640x480.
		uvBuffer = ByteBuffer.allocateDirect((ImageFormat.getBitsPerPixel(pixelFormat) - 8) * previewWidth * previewHeight / 8);
		lastFrameTime = System.currentTimeMillis();
		// No chain is current yet, so this only records the label and flags a switch that the
		// first drawn frame performs. An unknown label throws here.
		setFilter(filterLabel);
	}

	/**
	 * A direct buffer in native byte order. Its position is left at the end, and
	 * createVertexBuffers rewinds it before upload.
	 */
	private static FloatBuffer floatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values);
		return buffer;
	}

	public void setFilter(final String label) {
		// This compares with the active chain, not a pending label: if a switch to B is pending
		// while A is active, setFilter(A) returns here and B is still applied.
		if (currentFilter != null && label.equals(currentFilter.getName())) {
			return;
		}

		if(!filterMap.containsKey(label)) {
			throw new RuntimeException("Filter label " + label + " does not exsit in LiveFilterInfo!");
		}
		
		synchronized (lock) {
			currentFilterLabel = label;
			filterChanged = true;
		}
	}

	public FilterChain getCurrentFilter() {
		return currentFilter;
	}

	/**
	 * Makes the next drawn frame release the current chain and prepare the one for
	 * currentFilterLabel. That reruns its onInit and passes the current surface size.
	 */
	public void markFilterChanged() {
		synchronized (lock) {
			filterChanged = true;
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Throws on an error still pending from earlier GL calls before this frame adds its own.
		GlErrorChecker.check();

		synchronized (lock) {
			// With no new frame since the last draw, nothing is cleared, drawn or counted.
			if (!frameReady) {
				return;
			}

			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

			if (filterChanged) {
				// Done under the lock before drawing, so the chain used below is the one last
				// requested.
				switchFilter();
				filterChanged = false;
			}

			// The "original" chain is prepared but never run: the YUV shader draws straight to the
			// screen.
			if ("original".equals(currentFilter.getName())) {
				drawTexture(program, null, textureY, textureUV);
			} else {
				// Converts into targetA at output size, then lets the chain read targetA's
				// texture. It alternates between B and C, and its last stage draws to the screen.
				drawTexture(program, targetA, textureY, textureUV);
				currentFilter.process(texCoords, vboUV, 2, targetA.texture,
						new RenderTarget[] { targetB, targetC });
			}

			// Cleared only after drawTexture has uploaded the buffers, which lets updateFrame
			// write them again.
			frameReady = false;
		}

		GlErrorChecker.check();

		// Only drawn frames reach this point; every tenth one reports a rate.
		frameCount++;
		if (frameCount >= 10) {
			updateFps();
			frameCount = 0;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Only recorded here: a chain keeps its old view size until a switch or markFilterChanged
		// prepares it again.
		surfaceWidth = width;
		surfaceHeight = height;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		program = ShaderHelper.createProgram("vertex_shader",
				"yuv_fragment_shader", "aPosition", "uTextureY", "uTextureUV",
				"uMVPMatrix");

		createTextures();

		// Frees targets from an earlier call. On the first call they are null and
		// releaseRenderTarget returns at once.
		FrameBufferHelper.releaseRenderTarget(targetA);
		FrameBufferHelper.releaseRenderTarget(targetB);
		FrameBufferHelper.releaseRenderTarget(targetC);
		targetA = FrameBufferHelper.createRenderTarget(outputWidth, outputHeight);
		targetB = FrameBufferHelper.createRenderTarget(outputWidth, outputHeight);
		targetC = FrameBufferHelper.createRenderTarget(outputWidth, outputHeight);

		createVertexBuffers();

		GlErrorChecker.check();
	}

	/**
	 * Expects an NV21 frame of the preview size: a Y plane of width*height bytes, then
	 * width*height/2 bytes of interleaved chroma.
	 */
	public void updateFrame(byte[] data) {
		if (yBuffer == null) {
			return;
		}

		synchronized (lock) {
			// A frame still waiting to be drawn wins, and this one is dropped.
			if (frameReady) {
				return;
			}
		}

		((Buffer) yBuffer).position(0);
		((Buffer) uvBuffer).position(0);

		// Positions are reset before the copy because put writes from the current position, and
		// reset after it because glTexSubImage2D reads from it.
		try {
			int ySize = previewWidth * previewHeight;
			yBuffer.put(data, 0, ySize);
			uvBuffer.put(data, ySize, (ImageFormat.getBitsPerPixel(pixelFormat) - 8) * ySize / 8);
		} catch (Exception e) {
			// A failed copy, such as a frame shorter than expected, is only printed; the frame is
			// still flagged ready below.
			e.printStackTrace();
		}

		((Buffer) yBuffer).position(0);
		((Buffer) uvBuffer).position(0);

		synchronized (lock) {
			frameReady = true;
		}
	}

	private void createTextures() {
		int[] textures = new int[2];

		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glGenTextures(2, textures, 0);

		// YUV数据中的Y
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
				GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
				GLES20.GL_LINEAR);
		// Storage has power-of-two sizes and only the top-left preview-size corner is filled,
		// which the s and t coordinates select.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
				PowerOfTwo.nextPowerOfTwo(previewWidth),
				PowerOfTwo.nextPowerOfTwo(previewHeight), 0,
				GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, null);

		// YUV数据中的UV
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
				GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
				GLES20.GL_LINEAR);
		// Two bytes per texel, one interleaved chroma pair each. drawTexture uploads
		// previewWidth/2 by previewHeight/2 texels, exactly uvBuffer's size: 320x240x2 = 153600
		// for 640x480.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA,
				PowerOfTwo.nextPowerOfTwo(previewWidth),
				PowerOfTwo.nextPowerOfTwo(previewHeight), 0,
				GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, null);

		textureY = textures[0];
		textureUV = textures[1];
	}

	private void createVertexBuffers() {
		// 转换成OpenGL中的VBO对象
		int[] vbos = new int[2];
		GLES20.glGenBuffers(2, vbos, 0);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbos[0]);
		// vertexCount floats of 4 bytes each, so 12 floats make 48 bytes. vboY gets the positions
		// and vboUV the texture coordinates that go to the chain.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexCount * 4,
				((Buffer) vertexBuffer).position(0), GLES20.GL_STATIC_DRAW);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbos[1]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexCount * 4,
				((Buffer) texCoordBuffer).position(0), GLES20.GL_STATIC_DRAW);

		vboY = vbos[0];
		vboUV = vbos[1];
	}

	private void switchFilter() {
		if(currentFilter != null) {
			// FilterChain.release resets the chain, so switching back to it later runs onInit
			// again.
			currentFilter.release();
		}
		
		currentFilter = filterMap.get(currentFilterLabel);
		// The view size is the surface and the filter size the offscreen output.
		currentFilter.prepare(context, new Point(surfaceWidth, surfaceHeight),
				new Point(outputWidth, outputHeight));
	}

	private void drawTexture(ShaderProgram program, RenderTarget target,
			int textureYId, int textureUVId) {
		GLES20.glUseProgram(program.handle);

		// Offscreen passes use the output size and screen passes the surface size; framebuffer 0
		// is the default one.
		GLES20.glViewport(0, 0,
				(target == null ? surfaceWidth : outputWidth),
				(target == null ? surfaceHeight : outputHeight));

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
				target == null ? 0 : target.framebuffer);

		// Y
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureYId);
		GLES20.glUniform1i(program.uniformLocations.get("uTextureY"), 0);
		// Every call re-uploads the latest frame into the texture corner, reading each buffer from
		// its rewound position.
		GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, previewWidth,
				previewHeight, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
				((Buffer) yBuffer).position(0));

		// UV
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureUVId);
		GLES20.glUniform1i(program.uniformLocations.get("uTextureUV"), 1);
		GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0,
				previewWidth / 2, previewHeight / 2,
				GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE,
				((Buffer) uvBuffer).position(0));

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboY);
		// Two tightly packed floats per vertex, read from vboY. The matrix is the identity set in
		// the constructor, so the quad covers the viewport.
		GLES20.glVertexAttribPointer(program.positionLocation, 2,
				GLES20.GL_FLOAT, false, 0, 0);
		GLES20.glEnableVertexAttribArray(program.positionLocation);

		GLES20.glUniformMatrix4fv(program.uniformLocations.get("uMVPMatrix"),
				1, false, mvpMatrix, 0);

		// Six vertices make the two triangles of the quad.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
	}

	private void updateFps() {
		long currentTime = System.currentTimeMillis();
		// Ten frames divided by the elapsed seconds: 10 frames in 0.4 s reports 25.
		double timeDiff = (currentTime - lastFrameTime) / 1000.0;
		
		if (fpsListener != null) {
			fpsListener.onFpsChanged((int) (10 / timeDiff));
		}
		lastFrameTime = currentTime;
	}

	public void setFpsListener(FpsListener listener) {
		fpsListener = listener;
	}
}
