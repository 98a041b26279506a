/*
 * Compiles a vertex and a fragment shader from source and links them into a program. All three GL
 * names are kept so that bind, location lookups and release act on them. create must run before
 * bind or any lookup. release deletes each nonzero name and resets it to 0, which lets create run
 * again.
 */
package app.gl.egl;

import android.opengl.GLES20;
import android.opengl.GLException;
import android.util.Log;

public class GlProgram {
    public int vertexShader;
    public int fragmentShader;
    public int program;

    /**
     * Returns 0 both when glCreateShader gives 0 and when compilation fails. A failed shader is
     * deleted and its compiler log written to the Android log, so callers only test for 0.
     */
    public static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, 35713, compiled, 0);
            if (compiled[0] == 0) {
                Log.e("CoreGl-GlProgram", "Could not compile shader:" + shaderType +
                        ", error:" + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }

        return shader;
    }

    /**
     * Returns 0 on any failure. A vertex shader that compiled stays in its field even if the
     * fragment shader fails, and release later frees it. If glCreateProgram returns 0, that 0 is
     * returned.
     */
    public final int linkProgram(String vertexSource, String fragmentSource) {
        this.vertexShader = compileShader(35633, vertexSource);
        if (this.vertexShader == 0) {
            return 0;
        } else {
            this.fragmentShader = compileShader(35632, fragmentSource);
            if (this.fragmentShader == 0) {
                return 0;
            } else {
                int program = GLES20.glCreateProgram();
                if (program != 0) {
                    GLES20.glAttachShader(program, this.vertexShader);
                    GLES20.glAttachShader(program, this.fragmentShader);
                    GLES20.glLinkProgram(program);
                    int[] linkStatus = new int[1];
                    GLES20.glGetProgramiv(program, 35714, linkStatus, 0);
                    // A failed link logs the program info log and deletes the program. The shader
                    // names stay in the fields for release.
                    if (linkStatus[0] != 1) {
                        Log.e("CoreGl-GlProgram", "Could not link program: " +
                                GLES20.glGetProgramInfoLog(program));
                        GLES20.glDeleteProgram(program);
                        return 0;
                    }
                }
                return program;
            }
        }
    }

    public void create(String vertexSource, String fragmentSource) {
        // A failed create leaves program at 0, so this guard does not block another attempt.
        if(this.program != 0) {
            throw new GLException(-1, "Program has already been created!");
        } else {
            this.program = this.linkProgram(vertexSource, fragmentSource);
        }
    }

    public void bind() {
        GLES20.glUseProgram(this.program);
    }

    public void unbind() {
        GLES20.glUseProgram(0);
    }

    public int getAttribLocation(String name) {
        return GLES20.glGetAttribLocation(this.program, name);
    }

    public int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(this.program, name);
    }

    public final void release() {
        if(this.vertexShader != 0) {
            GLES20.glDeleteShader(this.vertexShader);
            this.vertexShader = 0;
        }

        if(this.fragmentShader != 0) {
            GLES20.glDeleteShader(this.fragmentShader);
            this.fragmentShader = 0;
        }

        if(this.program != 0) {
            GLES20.glDeleteProgram(this.program);
            this.program = 0;
        }

    }

}
