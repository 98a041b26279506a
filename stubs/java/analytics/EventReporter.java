package analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Stand-in for the "Sparrow" tracker's reporter (not served anywhere): each report is queued as
 * one JSON line (category, event, its data as given, the delay) in the data directory that
 * SparrowApi.initDataDir set. Before that, reports are dropped.
 */
public final class EventReporter {

    private EventReporter() {
    }

    public static void report(String category, String event, String json, long delay) {
        File queue = crypto.SparrowApi.queueFile();
        if (queue == null) {
            return;
        }
        try {
            JSONObject line = new JSONObject();
            line.put("category", category);
            line.put("event", event);
            line.put("data", json);
            line.put("delay", delay);
            synchronized (EventReporter.class) {
                try (Writer out = new FileWriter(queue, true)) {
                    out.write(line + "\n");
                }
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }
}
