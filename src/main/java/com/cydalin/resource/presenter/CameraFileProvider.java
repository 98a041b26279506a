/*
 * FileProvider subclass; getFileProviderAuthority builds its authority by appending a fixed suffix
 * to the package name.
 */
package com.cydalin.resource.presenter;

import android.content.Context;

import androidx.core.content.FileProvider;

public class CameraFileProvider extends FileProvider {
    public static String getFileProviderAuthority(Context ctx){
        return ctx.getPackageName() + ".album.camera.file.provider";
    }
}
