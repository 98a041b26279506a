/*
 * Process-wide registry of string-keyed counts; removeCount changes counts only while holding
 * lock.
 */
package app.project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CounterRegistry {
    public final Map<String, Integer> counts = new HashMap<>();
    public final Object lock;

    public CounterRegistry() {
        new ArrayList<>();
        lock = new Object();
    }

    public static CounterRegistry getInstance() {
        return InstanceHolder.getInstance();
    }

    public void removeCount(String key) {
        synchronized (this.lock) {
            this.counts.remove(key);
        }
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialised, which the first getInstance() call
         * triggers; the JVM runs that initialisation once.
         */
        public static final CounterRegistry INSTANCE = new CounterRegistry();

        public static CounterRegistry getInstance() {
            return INSTANCE;
        }
    }
}
