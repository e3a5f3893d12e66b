/*
 * Lists the device's external videos in a three-column grid, each cell showing the title and
 * length in whole seconds. Videos are queried from MediaStore in its default sort order. A tap
 * returns the video's file path as "path" and its length in seconds as "dur" with RESULT_OK, then
 * finishes the host activity. Grid cells are added in the same order as mVideos, so a tapped
 * position indexes mVideos directly.
 */
package com.bu54.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.bu54.bean.VideoEntity;

import java.util.ArrayList;

/**
 * Grid of the videos on the device; the tapped one goes back to the activity's caller as "path"
 * and "dur" (seconds).
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ArrayList<VideoEntity> mVideos = new ArrayList<VideoEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadVideos();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        for (VideoEntity video : mVideos) {
            // Duration is in milliseconds and integer division drops the rest, so 65432 is shown
            // as 65".
            adapter.add(video.title + "\n" + video.duration / 1000 + "\"");
        }
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        return grid;
    }

    private void loadVideos() {
        // Cleared first so that building the view again does not add every video a second time.
        mVideos.clear();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
        // A null cursor leaves the list empty, so the grid shows nothing.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            VideoEntity video = new VideoEntity();
            video.ID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            video.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
            video.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            video.size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
            video.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            mVideos.add(video);
        }
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoEntity video = mVideos.get(position);
        Intent data = new Intent();
        data.putExtra("path", video.filePath);
        // Same whole-second truncation as the cell label, so the returned value matches what was
        // shown.
        data.putExtra("dur", video.duration / 1000);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
