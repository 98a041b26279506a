package crypto;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the in-house "Sparrow" tracker SDK (not served anywhere): it keeps the data
 * directory, the user info and the properties the app hands it, and a device id kept in the data
 * directory. EventReporter queues the events there. Nothing is uploaded.
 */
public final class SparrowApi {

    static File dataDir;
    static final Map<String, Object> userInfo = new LinkedHashMap<>();

    private SparrowApi() {
    }

    public static synchronized void initDataDir(String dir, String appName) {
        dataDir = new File(dir);
        dataDir.mkdirs();
        userInfo.put("app", appName);
    }

    public static synchronized void initUserInfo(String trackId, long pid, String version, int timeZone, String ip,
                                                 String language, String osName, String osVersion, int osBit,
                                                 String osLanguage, long installTime, String userId, String channel) {
        userInfo.put("trackid", trackId);
        userInfo.put("pid", pid);
        userInfo.put("pver", version);
        userInfo.put("tzone", timeZone);
        userInfo.put("ip", ip);
        userInfo.put("lang", language);
        userInfo.put("os_name", osName);
        userInfo.put("os_ver", osVersion);
        userInfo.put("os_bit", osBit);
        userInfo.put("os_lang", osLanguage);
        userInfo.put("install_time", installTime);
        userInfo.put("uid", userId);
        userInfo.put("channel", channel);
    }

    public static synchronized void setProperty(String key, String value) {
        userInfo.put(key, value);
    }

    /** A random id made once and kept in the data directory. */
    public static synchronized String deviceId() throws IOException {
        if (dataDir == null) {
            throw new IOException("data dir not set");
        }
        File file = new File(dataDir, "device_id");
        if (file.exists()) {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        String id = UUID.randomUUID().toString();
        Files.write(file.toPath(), id.getBytes(StandardCharsets.UTF_8));
        return id;
    }

    public static synchronized void shutdown(long timeoutMillis) {
        dataDir = null;
    }

    /** Where EventReporter queues the events; null before initDataDir and after shutdown. */
    public static synchronized File queueFile() {
        return dataDir == null ? null : new File(dataDir, "events.jsonl");
    }
}
