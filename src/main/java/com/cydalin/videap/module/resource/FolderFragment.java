/*
 * Shows a list of album folders in a RecyclerView and forwards the position of a tapped folder to
 * the hosting AddResourceActivity. The owner first calls setFolderData to fill albumFolderList and
 * to set the media type and selected position. onCreateView then binds the view, and initData
 * builds the adapter from that state. A tap calls selectPhotoAlbum when the type is 2 and
 * selectVideoAlbum when it is 1; any other type does nothing.
 */
package com.cydalin.videap.module.resource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.videap.R;
import com.cydalin.videap.module.resource.adapter.FolderAdapter;
import com.cydalin.videap.module.resource.resource.Album;

import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends Fragment {

    private static final String TAG = FolderFragment.class.getSimpleName();
    /**
     * Assigned by ButterKnife.bind in onCreateView and null before that, so initData must not run
     * earlier.
     */
    RecyclerView rvResourceFolder;
    //文件夹列表
    private List<Album> albumFolderList = new ArrayList<>();
    /**
     * Media type set by setFolderData: 2 sends taps to selectPhotoAlbum, 1 sends them to
     * selectVideoAlbum, and it is 0 until setFolderData is called.
     */
    private int mType;
    /**
     * Selected position that initData hands to FolderAdapter when it builds the adapter.
     */
    private int mPosition;

    public void initData() {
        // Assumes the host is an AddResourceActivity; getActivity returns null once the fragment
        // is detached, which the click handler checks before calling it.
        AddResourceActivity activity = (AddResourceActivity) getActivity();
        // mPosition is read only here, so a position passed to setFolderData after the view exists
        // is not seen unless initData runs again.
        FolderAdapter folderAdapter = new FolderAdapter(getContext(), albumFolderList, mPosition);
        rvResourceFolder.setAdapter(folderAdapter);
        folderAdapter.setOnItemClickListener(position -> {
            if (activity != null) {
                if (mType == 2) {
                    activity.selectPhotoAlbum(position);
                } else if (mType == 1) {
                    activity.selectVideoAlbum(position);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and without attaching; the fragment manager attaches the
        // returned view itself.
        View contentView = inflater.inflate(R.layout.dialog_resource_folder, null, false);
        ButterKnife.bind(this, contentView);
        initData();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置数据
     *
     * @param folderList
     * @param type       media type of the folders
     */
    void setFolderData(List<Album> folderList, int type, int position) {
        // The list is cleared and refilled in place rather than replaced, so albumFolderList stays
        // the same instance; a null or empty folderList leaves it empty.
        albumFolderList.clear();
        if (folderList != null && folderList.size() > 0) {
            albumFolderList.addAll(folderList);
        }
        mType = type;
        mPosition = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
