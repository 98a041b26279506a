/*
 * Wraps one GL framebuffer object. create generates its name, and attachTexture binds it and
 * attaches a 2D texture as colour attachment 0. runBound binds it around a callback, then rebinds
 * the default framebuffer 0. Every call needs a current GL context.
 */
package app.gl.egl;

import android.opengl.GLES20;
import android.opengl.GLException;

public class Framebuffer {
    /**
     * -1 means not yet created, and attachTexture does nothing while id is negative.
     */
    public int id = -1;

    public void create() {
        int[] result = new int[1];
        GLES20.glGenFramebuffers(1, result, 0);
        // checkGlError only reports, so result[0] is stored even if generation failed.
        GlUtil.checkGlError("glGenFramebuffers");
        this.id = result[0];
    }

    public void delete() {
        GLES20.glDeleteFramebuffers(1, new int[]{id}, 0);
    }

    public void attachTexture(int textureId) {
        if (this.id >= 0 && textureId >= 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.id);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textureId, 0);
            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            // An incomplete framebuffer throws GLException with the status in hex, and the
            // framebuffer is left bound.
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                throw new GLException(status, "glFramebufferTexture2D - Frame buffer is not " +
                        "complete, err: " + Integer.toHexString(status));
            }
        }
    }

    public void runBound(int textureId, Runnable r) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id);
        r.run();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
