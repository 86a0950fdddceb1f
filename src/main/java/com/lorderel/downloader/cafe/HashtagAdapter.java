/*
 * Lists hashtags as tappable rows and opens each one's link in whatever app handles ACTION_VIEW
 * for that URI. Rows reuse the image_item layout with its radio button hidden, and every row's
 * text uses the light.ttf font loaded once from the app's assets in the constructor.
 */
package com.lorderel.downloader.cafe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class HashtagAdapter extends RecyclerView.Adapter<HashtagAdapter.HashtagHolder> {
    ArrayList<Hashtag> hashtags;
    Context context;
    /**
     * Set in the constructor before any holder exists, because HashtagHolder's constructor reads
     * it to style the row text.
     */
    Typeface typeface;

    public HashtagAdapter(Context ctx, ArrayList<Hashtag> hashtags){
        this.hashtags=hashtags;
        this.context=ctx;
        typeface=Typeface.createFromAsset(ctx.getAssets(),"light.ttf");
    }

    @Override
    public int getItemCount() {
        return hashtags.size();
    }



    @Override
    public void onBindViewHolder(final HashtagHolder holder, final int position) {
        holder.text.setText(hashtags.get(position).text);


        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is started from the Context passed to the constructor, not from the
                // row's view.
                Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(hashtags.get(position).link));
                context.startActivity(intent);

            }
        });

    }

    @Override
    public HashtagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).
                inflate(R.layout.image_item,parent,false);
        return new HashtagHolder(itemView);
    }

    class HashtagHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        TextView text;
        RadioButton radioButton;
        public HashtagHolder(View itemView) {
            super(itemView);
            text=itemView.findViewById(R.id.image_resolution_text);
            layout=itemView.findViewById(R.id.image_layout);
            radioButton=itemView.findViewById(R.id.radioButton);
            // image_item is also used by ResolutionAdapter, whose rows need the radio button;
            // hashtag rows only show text, so it is hidden here.
            radioButton.setVisibility(View.GONE);
            text.setTypeface(typeface);
        }
    }

}
