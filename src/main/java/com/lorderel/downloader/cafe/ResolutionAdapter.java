/*
 * Binds each Resolution's label into an image_item row and keeps one row chosen at a time, like a
 * radio group. A tap updates three fields together: the chosen link, its position and the holder
 * whose button is checked.
 */
package com.lorderel.downloader.cafe;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Adapter for a single-choice list of resolutions; the chosen item's link is exposed through
 * getSelected().
 */
public class ResolutionAdapter extends RecyclerView.Adapter<ResolutionAdapter.ResolutionHolder> {
    ArrayList<Resolution> resolutions;
    /**
     * Holder whose radio button is currently checked; it starts as the row-0 holder once that row
     * binds, so a first tap has a holder to uncheck.
     */
    ResolutionHolder selectedHolder;
    /**
     * Stays "" until a row is chosen, which is what getSelected returns before any choice.
     */
    String selectedResolution="";
    /**
     * The chosen row, -1 until one is chosen; the bind-time setChecked below checks only that row.
     */
    private int selectedPosition = -1;
    Typeface typeface;

    public ResolutionAdapter(Context ctx, ArrayList<Resolution> resolutions){
        this.resolutions=resolutions;
        typeface=Typeface.createFromAsset(ctx.getAssets(),"light.ttf");
    }

    @Override
    public int getItemCount() {
        return resolutions.size();
    }



    @Override
    public void onBindViewHolder(final ResolutionHolder holder,final int position) {
        holder.resolutionText.setText(resolutions.get(position).label);

        if(position==0){
            selectedHolder=holder;
        }
        // With exactly one resolution it is chosen without a tap, so getSelected returns its link
        // at once.
        if(resolutions.size()==1) {
            holder.radioButton.setChecked(true);
            selectedResolution=resolutions.get(position).link;
            selectedPosition=position;
        }
        // Example with three rows: tapping row 2 stores its link and position, checks its button,
        // unchecks the previous holder (row 0's by default) and makes row 2's holder the selected
        // one.
        View.OnClickListener lnr=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedResolution=resolutions.get(position).link;
                selectedPosition=position;
                holder.radioButton.setChecked(true);
                if(selectedHolder!=holder){
                    selectedHolder.radioButton.setChecked(false);
                }
                selectedHolder=holder;
            }
        };
        holder.layout.setOnClickListener(lnr);
        // Set on the button as well, so tapping the button itself selects the row the same way as
        // tapping the layout.
        holder.radioButton.setOnClickListener(lnr);
        // Runs after the single-item check above; a recycled holder shows whether its row is the
        // chosen one.
        holder.radioButton.setChecked(selectedPosition == position);
    }

    @Override
    public ResolutionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).
                inflate(R.layout.image_item,parent,false);
        return new ResolutionHolder(itemView);
    }
    public String getSelected(){
        return this.selectedResolution;
    }

    class ResolutionHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        TextView resolutionText;
        RadioButton radioButton;
        public ResolutionHolder(View itemView) {
            super(itemView);
            resolutionText=itemView.findViewById(R.id.image_resolution_text);
            layout=itemView.findViewById(R.id.image_layout);
            radioButton=itemView.findViewById(R.id.radioButton);
            // Reads the adapter's typeface, which the constructor loads before any holder is
            // created.
            resolutionText.setTypeface(typeface);
        }
    }

}
