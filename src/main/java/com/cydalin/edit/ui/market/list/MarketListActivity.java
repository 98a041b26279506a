/*
 * Shows the names of one resource type from the content server in a plain list. start passes the
 * type through the intent extras. onCreate attaches an adapter to the still empty names list and
 * fetches the list on the app executor. It then hands the result back to the UI thread, where
 * names is replaced and the adapter refreshed.
 */
package com.cydalin.edit.ui.market.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cydalin.edit.R;
import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.business.api.bean.MarkCloudDetailBean;
import com.cydalin.edit.business.api.bean.MarkCloudListBean;

import java.util.ArrayList;
import java.util.List;

import app.base.AppDelegate;
import app.evribex.api.MarkCloudClient;
import retrofit2.Response;

/**
 * The market's list of one kind of resource (the content server's resource type), opened from the
 * store tab of the editor's panels. It lists the names of the server's resources of that type.
 */
public class MarketListActivity extends AppCompatActivity {
    public static final String EXTRA_TYPE = "market_type";
    public static final String EXTRA_FROM_EDIT = "market_from_edit";

    public final List<String> names = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    public static void start(Activity activity, int type, boolean fromEdit) {
        Intent intent = new Intent(activity, MarketListActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_FROM_EDIT, fromEdit);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_list);
        ((TextView) findViewById(R.id.tv_market_title)).setText(R.string.market_list_title);
        findViewById(R.id.iv_market_back).setOnClickListener(v -> finish());
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ((ListView) findViewById(R.id.lv_market_list)).setAdapter(adapter);
        // When the type extra is missing, the type falls back to 0.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        AppDelegate.getInstance().getExecutor().execute(() -> {
            // Results collect in a local list off the main thread, because names is the adapter's
            // backing list and is changed only inside runOnUiThread, where the adapter reads it.
            List<String> loaded = new ArrayList<>();
            try {
                Response<MarkCloudBaseRes<MarkCloudListBean>> response =
                        MarkCloudClient.getInstance().getResourceList(type, 0, 50).execute();
                MarkCloudBaseRes<MarkCloudListBean> body = response.body();
                // Any missing layer (a failed status, a null body, null data or a null inner list)
                // leaves loaded empty, so the screen then shows an empty list.
                if (response.isSuccessful() && body != null && body.getData() != null && body.getData().data != null) {
                    for (MarkCloudDetailBean bean : body.getData().data) {
                        loaded.add(bean.name);
                    }
                }
            } catch (Exception ignored) {
                // A failed request leaves the list empty.
            }
            runOnUiThread(() -> {
                // Clearing before adding replaces the contents instead of appending to them.
                names.clear();
                names.addAll(loaded);
                adapter.notifyDataSetChanged();
            });
        });
    }
}
