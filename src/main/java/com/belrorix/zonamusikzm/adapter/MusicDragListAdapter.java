/*
 * Backs a reorderable playlist view. Its rows come from MusicManager's playlist for a key and are
 * drawn with a drag-row layout whose root is a LinearLayout. moveMusicTo and removeMusic edit the
 * adapter's list, store the whole list back under keyTemp with addPlaylist, then refresh, so the
 * stored playlist follows each edit in order. The only way to change the rows from outside is
 * setList by key, which also moves keyTemp.
 */
package com.belrorix.zonamusikzm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.MusicManager;
import com.belrorix.zonamusikzm.data.model.MusicItemDownloaded;
import com.androidquery.AQuery;
import com.dheina.utils.FontUtils;

import java.util.ArrayList;
import java.util.Collections;

public class MusicDragListAdapter extends BaseAdapter {
    public static class ViewHolder {
        LinearLayout rootView;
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
     * Key under which edits are saved; only the constructor, given a non-null key, and
     * setList(String) change it.
     */
    private String                         keyTemp = "";

    public MusicDragListAdapter(Context context, String keyTemp) {
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (keyTemp != null){
            this.list = MusicManager.getInstance().getPlaylist(keyTemp);
            this.keyTemp = keyTemp;
        }
    }

    public void setList(String keyTemp) {
        if (list != null) {
            // Reloading by key drops the current rows and makes the new key the save target for
            // later moves and removals.
            this.list = MusicManager.getInstance().getPlaylist(keyTemp);
            this.keyTemp = keyTemp;
        }
        else {
            this.list.clear();
        }

        notifyDataSetChanged();
    }

    public void moveMusicTo(int oldPosition, int newPosition){
        // Swaps rather than inserts: with [A,B,C], moving 2 to 0 gives [C,B,A], and that order is
        // what addPlaylist receives.
        Collections.swap(list, oldPosition, newPosition);
        MusicManager.getInstance().addPlaylist(keyTemp, list);
        notifyDataSetChanged();
    }

    public void removeMusic(int removePosition){
        // Both edits pass the same list object to addPlaylist before notifyDataSetChanged, so the
        // rows redraw from the state just stored.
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
            convertView = li.inflate(R.layout.item_list_drag, null);

            holder = new ViewHolder();
            // The root is cast to LinearLayout here, so item_list_drag must use one for rootView
            // or the cast fails.
            holder.rootView             = (LinearLayout) convertView.findViewById(R.id.rootView);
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

        holder.title.setText(list.get(position).musicItem.musicTitle);
        holder.singer.setText(list.get(position).musicItem.musicSingerName);
        holder.duration.setText(list.get(position).musicItem.musicDuration);
        holder.record.setText(list.get(position).musicItem.musicRecord);

        AQuery aq = new AQuery(convertView);
        // Each bind reloads the thumbnail into the recycled view, with img_album_default as the
        // fallback image.
        aq.id(R.id.thumb).image(list.get(position).musicItem.musicImageLow, true, true, 0, R.drawable.img_album_default);

        return convertView;
    }
}
