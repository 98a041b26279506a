/*
 * Takes frames sent to an external OES texture, renders them into an offscreen EGL surface and
 * reads them back as Bitmaps. A producer writes into getSurface(). onFrameAvailable sets a flag
 * under lock, and awaitFrame waits for it, clears it and latches the image with updateTexImage.
 * draw then renders the texture as a full-viewport quad through TextureRenderer, and readPixels
 * copies the surface into a Bitmap. Each frame therefore needs awaitFrame, draw and readPixels in
 * that order, on the thread whose EGL context is current; release frees the EGL and surface
 * objects.
 */
package app.video.frames;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import app.gl.egl.EglCore;
import app.gl.egl.EglHelper;
import app.gl.egl.GlProgram;
import app.gl.egl.GlUtil;
import app.gl.egl.WindowSurface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlFrameReader implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "timelinecache";
    /**
     * Guards frameAvailable between the SurfaceTexture callback and the thread blocked in
     * awaitFrame.
     */
    private final Object lock = new Object();
    private EglCore eglCore;
    private WindowSurface eglWindow;
    private TextureRenderer renderer;
    private int width;
    private int height;
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * Holds at most one pending frame: onFrameAvailable sets it and awaitFrame clears it.
     */
    private boolean frameAvailable;
    /**
     * Direct buffer reused by every readPixels call, sized width*height*4 bytes; for example,
     * 640x360 needs 921600 bytes.
     */
    private ByteBuffer pixelBuffer;

    /**
     * Creates the EGL context and window surface, makes it current, and creates a
     * SurfaceTexture with a Surface that feeds it.
     */
    public GlFrameReader(int width, int height) {
        this.width = width;
        this.height = height;
        initEgl();
        // The context must be current before initTexture, which compiles the shaders and creates
        // the GL texture.
        makeCurrent();
        initTexture();
    }

    /**
     * Latches the next buffer into the texture.  Must be called from the thread that created
     * the OutputSurface object, after the onFrameAvailable callback has signaled that new
     * data is available.
     */
    public void awaitFrame() {
        synchronized (lock) {
            while (!frameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    lock.wait(15000);
                    // Any wakeup that leaves the flag unset throws instead of waiting again,
                    // whether it came from the 15-second timeout or a spurious wakeup.
                    if (!frameAvailable) {
                        throw new RuntimeException("frame wait timed out");
                    }
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(ie);
                }
            }
            // Clearing the flag here lets the next onFrameAvailable pass its already-set check.
            frameAvailable = false;
        }
        // Latch the data.
        GlUtil.checkGlError("before updateTexImage");
        // Runs outside the lock, on the thread where the EGL context is current.
        surfaceTexture.updateTexImage();
    }

    public void draw(boolean releaseSurface, int rotation) {
        renderer.drawFrame(surfaceTexture, textureId, rotation);
    }

    private void initEgl() {
        eglCore = EglHelper.createEglCore();
        eglWindow = EglHelper.createWindowSurface(eglCore, width, height);
    }

    /**
     * 读取像素 并产生位图
     */
    public Bitmap readPixels() {
        pixelBuffer.rewind();
        // Reads the whole width-by-height area of the current surface as four bytes per pixel, in
        // R, G, B, A order.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        // ARGB_8888 keeps pixels in memory as R, G, B, A bytes, so the RGBA buffer copies in
        // unchanged.
        final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Rewound again because copyPixelsFromBuffer reads from the buffer's current position.
        pixelBuffer.rewind();
        bmp.copyPixelsFromBuffer(pixelBuffer);
        return bmp;
    }

    public Surface getSurface() {
        return surface;
    }

    public void makeCurrent() {
        eglWindow.makeCurrent();
    }

    public void release() {
        // 最后释放资源
        eglWindow.release();
        eglCore.release();
        surface.release();
        surfaceTexture.release();
        renderer = null;
        surface = null;
        surfaceTexture = null;
    }

    private void initTexture() {
        renderer = new TextureRenderer();
        TextureRenderer.setup(renderer);
        textureId = GlUtil.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        // Four bytes per pixel, matching the GL_RGBA and GL_UNSIGNED_BYTE read in readPixels.
        pixelBuffer = ByteBuffer.allocateDirect(width * height * 4);
        pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (lock) {
            if (frameAvailable) {
                // A second frame that arrives before awaitFrame has consumed the first is treated
                // as an error instead of replacing it.
                throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            lock.notifyAll();
        }
    }

    private static class TextureRenderer {

        /**
         * Four corners of a quad that covers clip space, drawn as a triangle strip; each vertex
         * holds x, y, z followed by the texture coordinates s, t.
         */
        private final float[] mVerticies = {
                -1, -1, 0f, 0f, 0f,
                1, -1, 0f, 1f, 0f,
                -1, 1, 0f, 0f, 1f,
                1, 1, 0f, 1f, 1f
        };

        private final float[] mMVPMatrix = new float[16];
        private final float[] mSTMatrix = new float[16];
        private GlProgram program;
        private FloatBuffer vertexBuffer;
        private int aPositionHandle;
        private int aTextureHandle;
        private int uMvpHandle;
        private int uStMatrixHandle;

        private TextureRenderer() {
            // Four bytes per float in native byte order, because GL reads this client buffer
            // directly.
            vertexBuffer = ByteBuffer.allocateDirect(
                    mVerticies.length * 4).order(
                    ByteOrder.nativeOrder()).asFloatBuffer();
            vertexBuffer.put(mVerticies).position(0);
            Matrix.setIdentityM(mSTMatrix, 0);
        }

        private static void setup(TextureRenderer renderer) {
            // Compiles and links the shaders, so a GL context must be current.
            renderer.createProgram();
        }

        private void bindLocations() {
            // create 之后， 添加方法 通过句柄指定 gl 中的 管道
            aPositionHandle = program.getAttribLocation("aPosition");
            checkLocation(aPositionHandle, "aPosition");
            aTextureHandle = program.getAttribLocation("aTextureCoord");
            checkLocation(aTextureHandle, "aTextureCoord");
            uMvpHandle = program.getUniformLocation("uMVPMatrix");
            checkLocation(uMvpHandle, "uMVPMatrix");
            uStMatrixHandle = program.getUniformLocation("uSTMatrix");
            checkLocation(uStMatrixHandle, "uSTMatrix");
        }

        private void checkLocation(int location, String label) {
            if (location < 0) {
                throw new RuntimeException("Unable to locate '" + label + "' in program");
            }
        }

        private void drawFrame(SurfaceTexture st, int textureId, int rotation) {
            checkGlError("onDrawFrame start");
            st.getTransformMatrix(mSTMatrix);//获取surfaceTexture的转换矩阵
            // The matrix is column-major, so s' = m0*s + m4*t + m12 and t' = m1*s + m5*t + m13.
            // Negating a t coefficient and mirroring the offset flips the output; an identity
            // matrix, for example, becomes t' = 1 - t. For 90 and 270 the flip goes to the s
            // output instead.
            if (rotation == 90 || rotation == 270) {
                mSTMatrix[4] = -mSTMatrix[4];
                mSTMatrix[12] = 1 - mSTMatrix[12];
            } else {
                mSTMatrix[5] = -mSTMatrix[5];
                mSTMatrix[13] = 1 - mSTMatrix[13];
            }
            GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);//清除屏幕和深度缓存
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
            program.bind();
            checkGlError("glUseProgram");
            //将绘图目标设置为用作外部纹理
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Unit 0 is what the sTexture sampler reads, since that uniform is never set and so
            // keeps its default of 0.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

            // Enable the "aPosition" vertex attribute.
            vertexBuffer.position(0);
            // The stride of 5*4 = 20 bytes skips each vertex's texture coordinates, and buffer
            // position 0 points at the first x.
            GLES20.glVertexAttribPointer(aPositionHandle, 3, GLES20.GL_FLOAT, false,
                    5 * 4, vertexBuffer);
            checkGlError("glVertexAttribPointer maPosition");
            GLES20.glEnableVertexAttribArray(aPositionHandle);
            checkGlError("glEnableVertexAttribArray maPositionHandle");


            // Enable the "aTextureCoord" vertex attribute.
            vertexBuffer.position(3);
            // Position 3 skips x, y and z, so the same 20-byte stride walks through the s, t
            // pairs.
            GLES20.glVertexAttribPointer(aTextureHandle, 2, GLES20.GL_FLOAT, false,
                    5 * 4, vertexBuffer);
            checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(aTextureHandle);
            checkGlError("glEnableVertexAttribArray maTextureHandle");

            // An identity MVP passes the quad's positions straight through to clip space.
            Matrix.setIdentityM(mMVPMatrix, 0);
            GLES20.glUniformMatrix4fv(uMvpHandle, 1, false, mMVPMatrix, 0);
            GLES20.glUniformMatrix4fv(uStMatrixHandle, 1, false, mSTMatrix, 0);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            checkGlError("glDrawArrays");
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            program.unbind();
        }

        /**
         * Checks for glError, logs it and throws.
         */
        private void checkGlError(String op) {
            // Reads a single error flag per call, so only one pending error is reported.
            int error = GLES20.glGetError();
            if (error != GLES20.GL_NO_ERROR) {
                Log.e(TAG, op + ": glError " + error);
                throw new RuntimeException(op + ": glError " + error);
            }
        }

        /**
         * The vertex stage maps texture coordinates through uSTMatrix. The fragment stage samples
         * the external OES texture, which needs the GL_OES_EGL_image_external directive.
         */
        private void createProgram() {
            // <---------------------------------- 程序管道 ---------------------------------->
            // 顶点着色器
            String vertexSource = "uniform mat4 uMVPMatrix;\n" +
                    "uniform mat4 uSTMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "    gl_Position = uMVPMatrix * aPosition;\n" +
                    "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                    "}\n";

            // 片段着色器
            String fragmentSource = "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +//声明精度为中等精度
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "void main() {\n" +
                    "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "}\n";

            // 程序管道
            program = new GlProgram();
            // 创建程序管道 并加载到 gl 管道
            program.create(vertexSource, fragmentSource);
            // 绑定变量 到gl 管线
            bindLocations();
        }
    }
}
