/*
 * Serves recently used market items of one type from the app database through one lazily created
 * instance. Each call queries again.
 */
package market.usage;

import com.cydalin.edit.business.database.AppDatabase;

import java.util.ArrayList;

import app.base.AppDelegate;

/**
 * The recently used market items of each type, newest first, from the market_use table.
 */
public final class MarketUsageManager {

    public static volatile MarketUsageManager instance;

    public static MarketUsageManager getInstance() {
        if (instance == null) {
            synchronized (MarketUsageManager.class) {
                // Rechecked under the lock, so threads that passed the first check together create
                // only one instance.
                if (instance == null) {
                    instance = new MarketUsageManager();
                }
            }
        }
        return instance;
    }

    public ArrayList<LocalEffect> getUsedItems(int type) {
        // Copies the DAO's result, so callers may change the returned list.
        return new ArrayList<>(AppDatabase.getInstance(AppDelegate.getInstance().getContext()).getMarketUseDao().getByType(type));
    }
}
