/*
 * Shows a list of album folders and passes the chosen folder to the hosting AddResourceActivity,
 * as a video or an image folder pick depending on the type given with the data. setFolderData
 * supplies the list, type and selected position, and onCreateView builds the adapter from them.
 * The ButterKnife binding sends taps on the outer layout to OnClick, which asks the activity to
 * hide this fragment.
 */
package com.cydalin.resource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.cydalin.resource.bean.AlbumFolder;

import app.resource.editor.adapter.FolderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源文件夹选择
 */
public class FolderFragment extends Fragment {
    public static final String TAG = FolderFragment.class.getSimpleName();

    public RecyclerView rvResourceFolder;
    public List<AlbumFolder> albumFolderList = new ArrayList<>();

    /**
     * Type code from the caller: 2 sends picks to the video folders, 1 to the image folders, and
     * any other value ignores picks.
     */
    public int mType;
    public int mPosition;

    public AddResourceActivity activity;

    public void OnClick(View view) {
        if (view.getId() == R.id.cl_folder_layout) {
            activity.hideFolderFragment();
        }
    }

    public void initData() {
        activity = (AddResourceActivity) getActivity();

        // mPosition is copied into the adapter when it is built, so a later setFolderData call
        // changes the list contents but not this position, while mType is read at tap time.
        FolderAdapter folderAdapter = new FolderAdapter(getContext(), albumFolderList, mPosition);
        rvResourceFolder.setAdapter(folderAdapter);
        folderAdapter.setFolderListener(position -> {
            if (activity != null) {
                if (mType == 2) {
                    activity.selectVideoFolder(position);
                } else if (mType == 1) {
                    activity.selectImageFolder(position);
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_resource_dialog_resource_folder, null, false);
        rvResourceFolder = view.findViewById(R.id.rv_resource_folder);
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setFolderData(List<AlbumFolder> dataList, int fromType, int position) {
        albumFolderList.clear();
        if (dataList != null) {
            if (dataList.size() > 0) {
                albumFolderList.addAll(dataList);
            }
        }
        mType = fromType;
        mPosition = position;
    }
}
