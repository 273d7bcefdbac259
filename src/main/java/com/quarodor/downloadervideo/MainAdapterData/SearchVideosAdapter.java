/*
 * Backs the search screen's RecyclerView, where each row is a bare TextView holding a title, and
 * setFilter swaps the whole backing list. A tap sends the list currently shown, the tapped item's
 * path and its position to VideoViewActivity. The player's indices therefore match the filtered
 * rows, not the full device list.
 */
package com.quarodor.downloadervideo.MainAdapterData;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarodor.downloadervideo.AllMediaCllass.Model_Video;
import com.quarodor.downloadervideo.DataActivityMain.VideoViewActivity;
import com.quarodor.downloadervideo.R;

import java.util.ArrayList;

/**
 * Shows each video's title. A tap opens the player on the shown list at that row.
 */
public class SearchVideosAdapter extends RecyclerView.Adapter<SearchVideosAdapter.ViewHolder>
{
    Context context;
    ArrayList<Model_Video> al_video;
    Activity activity;

    public SearchVideosAdapter(Context context, ArrayList<Model_Video> al_video, Activity activity)
    {
        this.context = context;
        this.al_video = al_video;
        this.activity = activity;
    }

    /**
     * Replaces the list reference rather than copying it, so later changes to filteredList show
     * here too; an empty list simply shows no rows.
     */
    public void setFilter(ArrayList<Model_Video> filteredList)
    {
        al_video = filteredList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The item layout's root must itself be a TextView, since the cast relies on it.
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_search_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        holder.tv_title.setText(al_video.get(position).getStr_title());
        holder.tv_title.setOnClickListener(v -> {
            // Read when the tap happens rather than using the bound position, because filtering
            // can shift rows after binding.
            int pos = holder.getAdapterPosition();
            Intent intent = new Intent(activity, VideoViewActivity.class);
            // The whole shown list goes along: with rows cat two and cat one, tapping cat one
            // sends pos 1 and cat one's path.
            intent.putExtra("videoList", al_video);
            intent.putExtra("videoItem", al_video.get(pos).getStr_path());
            intent.putExtra("posss", pos);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount()
    {
        return al_video.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_title;

        ViewHolder(TextView itemView)
        {
            super(itemView);
            tv_title = itemView;
        }
    }
}
