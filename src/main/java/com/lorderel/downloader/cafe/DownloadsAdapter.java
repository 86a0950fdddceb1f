package com.lorderel.downloader.cafe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.DownloadsHolder> {
    Context context;
    ArrayList<String> paths;
    /**
     * Shared by all rows; each click handler resets it from its own row before use, so a later
     * bind of another row does not change what a tap sends.
     */
    String selectedMimeType;

    public DownloadsAdapter(Context context,ArrayList<String> paths) {
        this.paths=paths;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(DownloadsHolder holder,final int position) {
        Boolean image=false;
        // Matched anywhere in the path, e.g. "/x/clip.mp4" is a video, while "/x/pic.jpg" or any
        // path lacking these three substrings is treated as an image.
        if(paths.get(position).contains(".mp4")||
             paths.get(position).contains(".mov")||
                paths.get(position).contains(".3gp")) {
            selectedMimeType="video/*";
            holder.playIcon.setVisibility(View.VISIBLE);
        }
        else{

            image=true;
            // The play icon is hidden for images and shown again above when a recycled holder
            // binds a video row.
            holder.playIcon.setVisibility(View.GONE);
        }
        Log.e("imae",image.toString());

        Glide.with(context).load(paths.get(position)).into(holder.thumbnail);
        // Copied into a final variable so the anonymous listener can read this row's image flag.
        final Boolean image2=image;
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 selectedMimeType= image2?"image/*":"video/*";
                 try{
                     File file = new File(paths.get(position));
                     Intent intent = new Intent(Intent.ACTION_VIEW);
                     intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()), selectedMimeType );
                     context.startActivity(intent);
                 }catch(Exception e){
                     // Reached if the first start throws; the raw path string becomes the URI and
                     // FLAG_ACTIVITY_NEW_TASK is added so the viewer can start even when context
                     // is not an Activity.
                     Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(paths.get(position)));
                     intent.setDataAndType(Uri.parse(paths.get(position)), selectedMimeType);
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     context.startActivity(intent);
                 }

            }
        });
    }

    @Override
    public DownloadsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).
                inflate(R.layout.downloads_item,parent,false);
        return new DownloadsHolder(itemView);
    }

    class DownloadsHolder extends RecyclerView.ViewHolder{
        ImageView thumbnail;
        ImageView playIcon;
        public DownloadsHolder(View itemView) {
            super(itemView);
            thumbnail=itemView.findViewById(R.id.download_thumbnail);
            playIcon=itemView.findViewById(R.id.play_icon);
        }
    }
}
