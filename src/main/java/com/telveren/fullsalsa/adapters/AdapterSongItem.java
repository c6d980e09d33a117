/*
 * Binds each Song of the list to an item_song row. On a tap it passes the whole list and the
 * tapped position to ActivityMain.setSmallPlayer, which copies the list into the player queue. The
 * holder looks up the row's two text views once, so binding only sets the texts and the click
 * listener.
 */
package com.telveren.fullsalsa.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telveren.fullsalsa.ActivityMain;
import com.telveren.fullsalsa.Pojo.Song;
import com.telveren.fullsalsa.R;

import java.util.ArrayList;

/**
 * One row a song (song and artist); tapping a row plays the list from that row.
 */
public class AdapterSongItem extends RecyclerView.Adapter<AdapterSongItem.SongViewHolder> {

    private ArrayList<Song> mData;
    private ActivityMain mActivity;

    public AdapterSongItem() {
        this(new ArrayList<Song>(), null);
    }

    /**
     * The list is kept as given, not copied; changes to it show once the caller notifies the
     * adapter.
     */
    public AdapterSongItem(ArrayList<Song> data, ActivityMain activity) {
        mData = data;
        mActivity = activity;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, int position) {
        Song song = mData.get(position);
        holder.mSong.setText(song.getSong());
        holder.mArtist.setText(song.getArtist());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition reads the row's position at the time of the tap, which stays
                // right even if rows moved after binding.
                mActivity.setSmallPlayer(mData, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the row's song and artist views, found once when the row is inflated.
     */
    static class SongViewHolder extends RecyclerView.ViewHolder {

        TextView mSong;
        TextView mArtist;

        SongViewHolder(View itemView) {
            super(itemView);
            mSong = itemView.findViewById(R.id.item_song);
            mArtist = itemView.findViewById(R.id.item_artist);
        }
    }
}
