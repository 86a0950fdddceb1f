/*
 * Shows the files saved in the app's download folder as a three-column grid. The folder path is
 * built from the public downloads directory and the folder name from ApiClient, and the folder is
 * created if it is missing. The full path of each file in it is then passed to DownloadsAdapter.
 */
package com.lorderel.downloader.cafe.ui.trends;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.lorderel.downloader.cafe.ApiClient;
import com.lorderel.downloader.cafe.DownloadsAdapter;
import com.lorderel.downloader.cafe.R;

import java.io.File;
import java.util.ArrayList;

public class DownloadsFragment extends Fragment {
    RecyclerView videosList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view   =   inflater.inflate(R.layout.fragment_downloads,container,false);
        videosList  =   view.findViewById(R.id.videos_recycerview);
        final ArrayList<String>  filePaths  =   new ArrayList<>();
        ApiClient apiClient =   new ApiClient(getActivity());
        String folderName   =   apiClient.getFolderName();
        // The path ends with "/", so names can be appended directly: folder name "X" and file
        // "a.mp4" give "<downloads>/X/a.mp4".
        String path=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+folderName+"/";
        File folder = new File(path);
        Log.e("path",path);

        if (folder.exists())
        {
            Log.e("ds","ere");
        }
        else
        {
            // On a first visit the folder is new and empty, so the grid starts with no items.
            folder.mkdirs();
        }
        File[] files = folder.listFiles();
        // listFiles() returns null when the folder cannot be read
        if (files != null)
        {
            // Files are listed in the order listFiles returns them, with no sorting applied.
            for( int i=0; i< files.length; i++)
            {
                filePaths.add(path+files[i].getName());

            }
        }
        videosList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        DownloadsAdapter adapter    =   new DownloadsAdapter(getActivity(),filePaths);
        videosList.setAdapter(adapter);

        return  view;
    }
}
