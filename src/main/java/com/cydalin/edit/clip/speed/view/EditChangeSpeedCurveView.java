/*
 * Inflates a curve-speed editing panel and relays events between its bezier speed view and an
 * external CurveListener. showCurve loads a ChangeSpeedCurveInfo's points, name and durations into
 * the child views. The bezier view's callbacks record the selected point, restyle the add/remove
 * button, and pass time and speed changes on to the listener. Speed changes are forwarded only
 * while playing is true, which setPlayState toggles. Listener events are dropped until setListener
 * has been called.
 */
package com.cydalin.edit.clip.speed.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.cydalin.edit.R;
import com.cydalin.edit.clip.speed.bean.ChangeSpeedCurveInfo;

import app.common.TimeFormatUtils;
import app.core.track.EventTracker;
import java.util.List;

/**
 * 变速
 */
public class EditChangeSpeedCurveView extends RelativeLayout {

    public TextView fromTimeView;
    public TextView toTimeView;
    public NvBezierSpeedView speedView;
    public AppCompatButton addPointButton;
    public TextView curveNameView;
    public TextView resetView;
    public ImageView confirmButton;
    /**
     * Written by onPointSelected and read by the add-point button, so the button always acts on
     * the latest selection.
     */
    public int selectedPoint = -1;//选中的点 -1表示未选中
    public CurveListener listener;
    /**
     * Starts true, so speed changes reach the listener until setPlayState(false) is called.
     */
    public boolean playing = true;

    public EditChangeSpeedCurveView(Context context) {
        this(context, null);

    }

    public EditChangeSpeedCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditChangeSpeedCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run first, because bindListeners attaches listeners to the views it looks
        // up.
        initViews();
        bindListeners();

    }

    public EditChangeSpeedCurveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
        bindListeners();
    }

    public void initViews() {
        // Inflating with this as the root attaches the layout's children to this RelativeLayout,
        // so the returned contentView is this view itself.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_chang_speed_curve, this);
        fromTimeView = contentView.findViewById(R.id.tv_from_time);
        toTimeView = contentView.findViewById(R.id.tv_to_time);
        speedView = contentView.findViewById(R.id.speed_view);
        addPointButton = contentView.findViewById(R.id.btn_add_point);
        curveNameView = contentView.findViewById(R.id.tv_curve_name);
        resetView = contentView.findViewById(R.id.tv_reset);
        confirmButton = contentView.findViewById(R.id.iv_confirm);
    }

    public void bindListeners() {
        addPointButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current selection index, which is -1 when no point is selected, to
                // addOrRemovePoint.
                speedView.addOrRemovePoint(selectedPoint);
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The confirm callback always receives true from this button.
                    listener.onConfirm(true);
                }
            }
        });
        resetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speedView.reset();
                // The reset is applied first, and the tracking event is recorded after it.
                EventTracker.track("speed_data","speed_reset","","");
            }
        });
        speedView.setOnBezierListener(new NvBezierSpeedView.OnBezierListener() {
            @Override
            public void onSpeedChanged(String info, long inpoint) {
                // While not playing, speed changes are discarded rather than queued, and the
                // inpoint argument is never forwarded.
                if (playing) {
                    if (listener != null) {
                        listener.onSpeedChanged(info);
                    }
                }
            }

            @Override
            public void onTimeChanged(long time) {
                if (listener != null) {
                    listener.onTimeChanged(time);
                }
            }

            @Override
            public void onPointSelected(int index) {
                selectedPoint = index;
                // The point list is fetched here so the branch below can find the last index.
                List<NvBezierSpeedView.SpeedPoint> list = speedView.getList();
                // With no point selected, the button becomes an enabled "add point" button with
                // the add icon.
                if (index == -1) {
                    addPointButton.setEnabled(true);
                    addPointButton.setText(getResources().getString(R.string.add_point));
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_icon24_curved_speed_add);
                    // setCompoundDrawables draws nothing for a drawable without bounds, so its
                    // minimum size is applied here.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    addPointButton.setCompoundDrawables(drawable, null, null, null);
                } else {
                    // The first and last points cannot be removed. For example, with 5 points,
                    // indices 0 and 4 disable the button, while indices 1 to 3 enable it.
                    if (index == 0 || index == list.size() - 1) {
                        addPointButton.setEnabled(false);
                    } else {
                        addPointButton.setEnabled(true);
                    }
                    addPointButton.setText(getResources().getString(R.string.remove_point));
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_icon24_curved_speed_cut);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    addPointButton.setCompoundDrawables(drawable, null, null, null);

                }
            }
        });
    }

    public void showCurve(long during, long maxDuring, ChangeSpeedCurveInfo item) {
        // The "from" label shows maxDuring through the time_format string, and the "to" label
        // shows during.
        fromTimeView.setText(String.format(getResources().getString(R.string.time_format), com.media.core.util.TimeFormatter.formatDuration(maxDuring)));
        speedView.setDuring(maxDuring);
        setToTime(during);
        // getSpeed supplies the edited points, or the original points if none are set. The
        // original points are also passed separately.
        speedView.setSpeedPoint(item.getSpeed());
        speedView.setSpeedOriginal(item.getSpeedOriginal());
        curveNameView.setText(item.getName());
    }

    public void setToTime(long during) {
        toTimeView.setText(com.media.core.util.TimeFormatter.formatDuration(during));
    }

    /**
     * Because the class is abstract, a listener must implement all three callbacks, even ones it
     * does not need.
     */
    public abstract static class CurveListener {

        public abstract void onTimeChanged(long time);

        public abstract void onSpeedChanged(String curveSpeedInfo);

        public abstract void onConfirm(boolean isSelected);
    }

    public void setListener(CurveListener listener) {
        this.listener = listener;
    }

    public void updateBaseLine(long time) {
        // Forwards the time to the speed view's setUpdateBaseLine without any checks.
        speedView.setUpdateBaseLine(time);
    }

    public void setPlayState(boolean state) {
        playing = state;
    }
}
