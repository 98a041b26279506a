/*
 * Keeps a search history in the search_history SharedPreferences file as one comma-terminated
 * string, such as "a,b,c,". getInstance must run first, because it stores the Context that every
 * other method reads. Adding moves an entry to the end, removing cuts it out, and getHistory
 * splits the string into entries.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

@TargetApi(9)
public class SearchHistory {

    public static final SearchHistory INSTANCE = new SearchHistory();
    private static final String SEARCH_HISTORY = "search_history";
    public static SharedPreferences prefs = null;
    public static Context appContext = null;

    public static SearchHistory getInstance(Context c) {
        // Each call replaces the stored Context, so the most recent caller's context is used from
        // then on.
        appContext = c;
        if (prefs == null) {
            prefs = appContext.getApplicationContext().getSharedPreferences(
                    "maigoo", Context.MODE_PRIVATE);
        }
        return INSTANCE;
    }

    public void clearHistory() {
        SharedPreferences preferences = appContext
                .getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.clear();
        editor.apply();
    }

    public void removeHistory(String input) {
        SharedPreferences preferences = appContext
                .getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        String history = preferences.getString("history", "");
        String result = history;
        StringBuilder toDelete = new StringBuilder();
        toDelete.append(input).append(",");
        String entry = toDelete.toString();
        // An entry at the start is cut off; elsewhere ",b," becomes ",". Removing "b" from
        // "a,b,c," gives "a,c,", and removing "a" gives "b,c,".
        if (history.indexOf(entry) == 0) {
            result = history.substring(entry.length());
        } else {
            result = history.replace("," + entry, ",");
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("history", result);
        editor.apply();
    }

    public void addHistory(String input) {
        SharedPreferences.Editor editor;
        SharedPreferences preferences = appContext
                .getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        String history = preferences.getString("history", "");
        StringBuilder result = new StringBuilder();
        String entry = input + ",";
        // contains is only a substring test, so the loop below drops exact matches alone. Adding
        // "a" to "b,a,c," gives "b,c,a,", with the newest entry last.
        if (history.contains(entry)) {
            String entries[] = history.split(",");

            for (int i = 0; i < entries.length; i++) {
                if (!input.equals(entries[i])) {
                    result.append(entries[i]).append(",");
                }
            }
        } else {
            result.append(history);
        }

        result.append((String.valueOf(input) + ","));

        editor = preferences.edit();
        editor.putString("history", result.toString());
        editor.apply();
    }

    public String[] getHistory() {
        SharedPreferences preferences = appContext
                .getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);

        String history = preferences.getString("history", "");
        // split drops the trailing empty piece, but an empty history yields one empty string. With
        // more than ten entries, only the first ten are returned, and these are the oldest.
        String[] result = history.split(",");
        if (result.length > 10) {
            String result2[] = new String[10];
            System.arraycopy(result, 0, result2, 0, result2.length);
            return result2;
        }

        return result;
    }

}
