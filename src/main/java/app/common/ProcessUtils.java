/*
 * Reads this process's name from /proc and uses it to decide whether the app is in the foreground,
 * by matching it against the running processes that ActivityManager reports.
 */
package app.common;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class ProcessUtils {

    public static String getCurrentProcessName() {
        BufferedReader br = null;
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            br = new BufferedReader(new FileReader(file));
            // cmdline ends in NUL characters, and trim strips every character up to space, NUL
            // included, which leaves the bare name; any read failure returns null.
            return br.readLine().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String currentPackageName = getCurrentProcessName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only IMPORTANCE_FOREGROUND counts as foreground. A merely visible process, a null
            // process list or a null own name all count as background.
            if (appProcess.processName.equals(currentPackageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return false;
            }
        }
        return true;
    }


}
