/*
 * Shows a stored playlist of downloaded tracks, loaded from MusicManager by key, and writes
 * reorders and removals back under that key. keyTemp records which playlist the rows came from.
 * moveMusicTo and removeMusic change the in-memory list, store the whole list again through
 * addPlaylist, then refresh. setList(ArrayList) swaps in a list without changing keyTemp, so later
 * edits are saved under the last key set by the constructor or by setList(String).
 */
package com.belrorix.zonamusikzm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.MusicManager;
import com.belrorix.zonamusikzm.data.model.MusicItemDownloaded;
import com.androidquery.AQuery;
import com.dheina.utils.FontUtils;

import java.util.ArrayList;
import java.util.Collections;

public class MusicDownloadedListAdapter extends BaseAdapter {
    public static class ViewHolder {
        FrameLayout rootView;
        TextView    title;
        TextView    singer;
        TextView    duration;
        TextView    record;
        ImageView   thumb;
    }
    private ArrayList<MusicItemDownloaded> list = new ArrayList<>();
    private LayoutInflater                 li;
    private Context                        context;
    /**
     * Key of the playlist the rows belong to; it keeps its initial value if the constructor
     * receives null.
     */
    private String                         keyTemp = "";

    public MusicDownloadedListAdapter(Context context, String keyTemp) {
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a null key the initial empty list stays in place and the adapter shows no rows.
        if (keyTemp != null){
            this.list = MusicManager.getInstance().getPlaylist(keyTemp);
            this.keyTemp = keyTemp;
        }
    }

    public void setList(String keyTemp) {
        if (list != null) {
            // Replaces the rows with the playlist stored under the given key and makes that key
            // the target of later saves.
            this.list = MusicManager.getInstance().getPlaylist(keyTemp);
            this.keyTemp = keyTemp;
        }
        else {
            this.list.clear();
        }

        notifyDataSetChanged();
    }

    public void setList(ArrayList<MusicItemDownloaded> list) {
        // A null argument empties the current list in place; keyTemp is left unchanged either way.
        if (list != null)
            this.list = list;
        else
            this.list.clear();

        notifyDataSetChanged();
    }

    public void moveMusicTo(int oldPosition, int newPosition){

        // Swaps the two positions instead of shifting the items between them: moving 0 to 3 in
        // [A,B,C,D] gives [D,B,C,A], and that order is what gets stored.
        Collections.swap(list, oldPosition, newPosition);
        MusicManager.getInstance().addPlaylist(keyTemp, list);
        notifyDataSetChanged();
    }

    public void removeMusic(int removePosition){
        // Removes by index, then stores the shortened list under keyTemp before the rows are
        // redrawn.
        list.remove(removePosition);
        MusicManager.getInstance().addPlaylist(keyTemp, list);
        notifyDataSetChanged();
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = li.inflate(R.layout.item_list_playing, null);

            holder = new ViewHolder();
            holder.rootView             = (FrameLayout) convertView.findViewById(R.id.rootView);
            holder.thumb                = (ImageView)   convertView.findViewById(R.id.thumb);
            holder.title                = (TextView)    convertView.findViewById(R.id.title);
            holder.singer               = (TextView)    convertView.findViewById(R.id.singer);
            holder.duration             = (TextView)    convertView.findViewById(R.id.duration);
            holder.record               = (TextView)    convertView.findViewById(R.id.txtRecord);

            FontUtils.setRobotoFont(context, holder.rootView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All four texts come from the nested musicItem of the downloaded entry.
        holder.title.setText(list.get(position).musicItem.musicTitle);
        holder.singer.setText(list.get(position).musicItem.musicSingerName);
        holder.duration.setText(list.get(position).musicItem.musicDuration);
        holder.record.setText(list.get(position).musicItem.musicRecord);

        AQuery aq = new AQuery(convertView);
        // The low-resolution image is requested with img_album_default passed as AQuery's fallback
        // image.
        aq.id(R.id.thumb).image(list.get(position).musicItem.musicImageLow, true, true, 0, R.drawable.img_album_default);

        return convertView;
    }
}
