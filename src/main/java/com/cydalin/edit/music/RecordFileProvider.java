package com.cydalin.edit.music;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.storage.StoragePaths;

/** Where a voice-over recording goes: a new file in the app's audio folder, named by the time. */
public final class RecordFileProvider {
    private RecordFileProvider() {
    }

    public static String newRecordFile() {
        File dir = new File(StoragePaths.getExtraAudioDir(), "record");
        dir.mkdirs();
        String name = "REC_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".m4a";
        return new File(dir, name).getPath();
    }
}
