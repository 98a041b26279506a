/*
 * Keeps a concurrent count for each Long key and reports when a key's count has reached maxTries;
 * keys never seen count as zero.
 */
package app.video.frames;

import java.util.concurrent.ConcurrentHashMap;

public class HitCounter {
    private final int maxTries;
    private final ConcurrentHashMap<Long, Integer> counts;

    public HitCounter(int maxTries) {
        this.maxTries = maxTries;
        this.counts = new ConcurrentHashMap<>();
    }

    public void increment(Long key) {
        // merge stores 1 for an absent key and otherwise adds 1 atomically.
        counts.merge(key, 1, Integer::sum);
    }

    public int getCount(Long key) {
        Integer count = counts.get(key);
        return count == null ? 0 : count;
    }

    public boolean isExceeded(Long key) {
        if (key == null) {
            return false;
        }
        int count = getCount(key);
        return count >= maxTries;
    }
}
