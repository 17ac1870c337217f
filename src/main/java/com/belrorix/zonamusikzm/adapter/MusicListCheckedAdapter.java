/*
 * Lists every downloaded song with a checkbox that shows and edits whether the song is in one
 * playlist held by MusicManager. setKey chooses the playlist, copies its current contents into
 * listBefore, and clears the change flag. Each checkbox toggle in getView then adds or removes
 * that row's song in MusicManager and sets the flag. Callers read getIsChange and
 * getPlaylistBefore to learn whether anything was edited and what the playlist held before.
 * changeTo swaps two rows of the displayed list and refreshes the view.
 */
package com.belrorix.zonamusikzm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.MusicManager;
import com.belrorix.zonamusikzm.data.model.MusicItemDownloaded;
import com.dheina.utils.FontUtils;

import java.util.ArrayList;
import java.util.Collections;

public class MusicListCheckedAdapter extends BaseAdapter {

    public static class ViewHolder {
        FrameLayout rootView;
        ImageView thumb;
        TextView title, singer, duration, record;
        CheckBox checkBox;
    }

    private Context context;
    private LayoutInflater li;
    private ArrayList<MusicItemDownloaded>list;
    /**
     * Playlist key used for the membership checks and the edits; this default applies until setKey
     * is called.
     */
    private String keyPlaylist = "SEMUA LAGU";
    /**
     * A separate list holding the chosen playlist's songs as of the last setKey; it stays empty
     * until setKey runs.
     */
    private ArrayList<MusicItemDownloaded> listBefore;
    /**
     * True once the user has toggled any checkbox since construction or since the last setKey.
     */
    private boolean isChange = false;

    /**
     * Swaps the two entries rather than moving one, so changeTo(0, 2) on A,B,C gives C,B,A.
     * Positions outside the list make Collections.swap throw IndexOutOfBoundsException.
     */
    public void changeTo(int fromPosition, int toPosition) {
        Collections.swap(list, fromPosition, toPosition);
        notifyDataSetChanged();
    }

    public MusicListCheckedAdapter(Context context) {
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        list = MusicManager.getInstance().getAllDownloadedMusic();
        listBefore = new ArrayList<MusicItemDownloaded>();
        isChange = false;
    }

    /**
     * Call this before the list is shown for a playlist, so that checkbox states and toggles refer
     * to that key and the before-copy matches it.
     */
    public void setKey(String keyPlaylist) {
        this.keyPlaylist = keyPlaylist;
        listBefore = new ArrayList<MusicItemDownloaded>();
        listBefore.addAll(MusicManager.getInstance().getPlaylist(keyPlaylist));
        isChange = false;
    }

    public void setIsChange(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean getIsChange() {
        return this.isChange;
    }

    public ArrayList<MusicItemDownloaded> getPlaylistBefore() {
        return this.listBefore;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MusicItemDownloaded getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = li.inflate(R.layout.item_list_music_checked, null);
            holder = new ViewHolder();
            holder.rootView = (FrameLayout) view.findViewById(R.id.rootView);
            holder.thumb = (ImageView) view.findViewById(R.id.thumb);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.singer = (TextView) view.findViewById(R.id.singer);
            holder.duration = (TextView) view.findViewById(R.id.duration);
            holder.record = (TextView) view.findViewById(R.id.txtRecord);
            holder.checkBox = (CheckBox) view.findViewById(R.id.chkBox);
            FontUtils.setRobotoFont(context, holder.rootView);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        holder.title.setText(list.get(pos).musicItem.musicTitle);
        holder.singer.setText(list.get(pos).musicItem.musicSingerName);
        holder.duration.setText(list.get(pos).musicItem.musicDuration);
        holder.record.setText(list.get(pos).musicItem.musicRecord);
        // Membership is looked up by song id, while the toggles pass the whole item.
        final String musicID = list.get(pos).musicItem.musicID;
        // The checkbox reflects MusicManager's stored membership on every bind, since recycled
        // views would otherwise keep the previous row's state. The old listener is cleared first,
        // so restoring the state is not taken as the user's change.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (MusicManager.getInstance().isInPlaylist(keyPlaylist, musicID))
            holder.checkBox.setChecked(true);
        else
            holder.checkBox.setChecked(false);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is set before the playlist edit, for both checking and unchecking, so
                // unchecking and then rechecking a row still counts as a change.
                isChange = true;
                if (isChecked)
                    MusicManager.getInstance().addMusicToPlaylist(keyPlaylist, list.get(pos));
                else
                    MusicManager.getInstance().deleteMusicFromPlaylist(keyPlaylist, list.get(pos));
            }
        });
        return view;
    }
}
