/*
 * Texture creation helpers plus a non-throwing GL error check. Both creators generate one texture
 * name, bind it to the given target, and set the same four parameters. They unbind before
 * returning the name. createTextureWithSize also allocates width × height RGBA byte storage.
 */
package app.gl.egl;

import android.opengl.GLES20;

public class GlUtil {

    public static int createTexture(int textureTarget) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures textureID");
        int texture_id = textures[0];
        GLES20.glBindTexture(textureTarget, texture_id);
        checkGlError("glBindTexture textureID");
        // The parameter values are char literals widened to numbers. Both creators set identical
        // ones, so their textures sample the same way.
        GLES20.glTexParameterf(textureTarget, 10241, (float) '\u2600');
        GLES20.glTexParameterf(textureTarget, 10240, (float) '\u2601');
        GLES20.glTexParameteri(textureTarget, 10242, '\u812f');
        GLES20.glTexParameteri(textureTarget, 10243, '\u812f');
        checkGlError("glTexParameter");
        GLES20.glBindTexture(textureTarget, 0);
        return texture_id;
    }

    public static int createTextureWithSize(int textureTarget, int width, int height) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures textureID");
        int texture_id = textures[0];
        GLES20.glBindTexture(textureTarget, texture_id);
        checkGlError("glBindTexture textureID");
        GLES20.glTexParameterf(textureTarget, 10241, (float) '\u2600');
        GLES20.glTexParameterf(textureTarget, 10240, (float) '\u2601');
        GLES20.glTexParameteri(textureTarget, 10242, '\u812f');
        GLES20.glTexParameteri(textureTarget, 10243, '\u812f');
        // Passing null data allocates storage only, so the pixels are undefined until drawn into
        // or uploaded.
        GLES20.glTexImage2D(textureTarget, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        checkGlError("glTexParameter");
        GLES20.glBindTexture(textureTarget, 0);
        return texture_id;
    }

    /**
     * Each call reads one queued error, and any others stay for later calls. The message goes to
     * System.err without a newline, and the code is returned for the caller to act on.
     */
    public static int checkGlError(String op) {
        int error;
        if ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            System.err.print(msg);
            return error;
        }

        return GLES20.GL_NO_ERROR;
    }
}
