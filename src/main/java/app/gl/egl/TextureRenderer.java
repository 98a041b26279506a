/*
 * Draws a 2D texture over the whole viewport using a fixed full-screen quad and a pass-through
 * shader pair. The constructor copies positions and texture coordinates into direct buffers.
 * initProgram must then run with a current GL context to compile, link and look up locations.
 * After that, draw can be called each frame, and release frees the program.
 */
package app.gl.egl;

import android.opengl.GLES20;
import android.opengl.GLException;
import android.os.Environment;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureRenderer {

    static {
        // The path is built but never used
        String path = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/test";
    }

    /**
     * Four vertices as x, y, z, ordered so that a four-vertex strip forms two triangles covering
     * clip space from -1 to 1.
     */
    public static final float QUAD_VERTICES[] = {
            -1.0F, -1.0F, 0.0F,
            1.0F, -1.0F, 0.0F,
            -1.0F, 1.0F, 0.0F,
            1.0F, 1.0F, 0.0F
    };
    /**
     * One u, v pair per vertex. The vertex at y = -1 gets v = 1 and the one at y = 1 gets v = 0,
     * so the texture is sampled upside down relative to the positions.
     */
    public static final float TEXCOORDS[] = {
            0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F
    };
    public final GlProgram program = new GlProgram();
    public final FloatBuffer vertexBuffer;
    public final FloatBuffer texCoordBuffer;
    public int aPositionHandle;
    public int aTextureHandle;
    public int sTextureHandle;

    public TextureRenderer() {
        // 12 floats × 4 bytes gives 48 bytes. The buffer is direct and native-order because
        // glVertexAttribPointer reads its memory. After put, position(0) rewinds it so GL starts
        // at the first float.
        vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(QUAD_VERTICES).position(0);
        texCoordBuffer = ByteBuffer.allocateDirect(TEXCOORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(TEXCOORDS).position(0);
    }

    /**
     * Logs and returns the first pending error, otherwise GL_NO_ERROR.
     */
    public static int checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {

            Log.e("CoreGl-TextureRender", op + ": glError 0x" + Integer.toHexString(error));

            return error;
        }
        return GLES20.GL_NO_ERROR;
    }

    /**
     * Each name must match the shader source. A location of -1 means not found, and it throws
     * GLException carrying whatever error code was pending.
     */
    public final void getHandles() {
        aPositionHandle = program.getAttribLocation("aPosition");
        int error = checkGlError("glGetAttribLocation aPosition");
        if (aPositionHandle == -1) {
            throw new GLException(error, "Could not get attrib location for aPosition");
        }

        aTextureHandle = program.getAttribLocation("aTextureCoord");
        error = checkGlError("glGetAttribLocation aTextureCoord");
        if (aTextureHandle == -1) {
            throw new GLException(error, "Could not get attrib location for aTextureCoord");
        }

        sTextureHandle = program.getUniformLocation("sTexture");
        error = checkGlError("glGetUniformLocation sTexture");
        if (sTextureHandle == -1) {
            throw new GLException(error, "Could not get uniform location for sTexture");
        }
    }

    /**
     * width and height set the viewport. The texture goes on unit 2, and the sampler uniform is
     * set to 2 to match.
     */
    public void draw(int textureId, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        // Clears with the opaque black colour set just before drawing.
        GLES20.glClear(16384);

        // Step.1 Bind GL program
        program.bind();
        checkGlError("glUseProgram");

        // Step.2 Bind texture
        GLES20.glActiveTexture(33986);  // GL_TEXTURE2
        GLES20.glBindTexture(3553, textureId);
        GLES20.glUniform1i(sTextureHandle, 2);

        // Both buffers are rewound because GL reads from each buffer's current position.
        vertexBuffer.position(0);
        // The stride is 12 bytes, three floats of 4 bytes each. The texture coordinates below use
        // 8 bytes, two floats.
        GLES20.glVertexAttribPointer(aPositionHandle, 3, 5126, false, 12, vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(aPositionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(aTextureHandle, 2, 5126, false, 8, texCoordBuffer);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(aTextureHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");

        // Draws 4 vertices from index 0, matching the four quad entries.
        GLES20.glDrawArrays(5, 0, 4);
        checkGlError("glDrawArrays");

        // The arrays are disabled and the texture and program unbound, so later GL code starts
        // from a cleared state; glFlush submits the commands.
        GLES20.glDisableVertexAttribArray(aPositionHandle);
        GLES20.glDisableVertexAttribArray(aTextureHandle);

        GLES20.glBindTexture(3553, 0);
        GLES20.glFlush();
        program.unbind();
    }

    public void release() {
        program.release();
    }

    /**
     * Needs a current GL context. GlProgram.create throws if the program already exists, so this
     * runs once per instance unless release came first.
     */
    public void initProgram() {
        program.create(VERTEX_SHADER, FRAGMENT_SHADER);
        getHandles();
    }

    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  vTextureCoord = aTextureCoord;\n" +
            "  gl_Position = aPosition;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
}
