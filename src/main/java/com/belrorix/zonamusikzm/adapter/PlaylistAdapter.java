/*
 * Lists the names of all playlists from MusicManager, one title per row. The names are read from
 * MusicManager again on construction and on every notifyDataSetChanged, so calling that method
 * after the playlists change shows the current set.
 */
package com.belrorix.zonamusikzm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.MusicManager;
import com.dheina.utils.FontUtils;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter {

    public static class ViewHolder {
        FrameLayout rootView;
        TextView title;
    }

    private Context context;
    private LayoutInflater li;
    private ArrayList<String>list;

    /**
     * Callback that takes a row position and a view; it is supplied by the owner of the adapter
     * and kept in listener.
     */
    public interface OnEditPlaylist {
        public void onEditPlaylist(int pos, View v);
    }

    private OnEditPlaylist listener;

    public PlaylistAdapter(Context context, OnEditPlaylist listener) {
        this.context = context;
        this.listener = listener;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        list = MusicManager.getInstance().getAllPlaylist();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // Fetching the list again here lets callers refresh without passing in the new names.
        list = MusicManager.getInstance().getAllPlaylist();
        super.notifyDataSetChanged();
    }

    @Override
    public String getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0; a row is known by its position and its name.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = li.inflate(R.layout.item_list_playlist, null);
            holder = new ViewHolder();
            holder.rootView = (FrameLayout) view.findViewById(R.id.rootView);
            holder.title = (TextView) view.findViewById(R.id.title);
            FontUtils.setRobotoFont(context, holder.rootView);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        holder.title.setText(list.get(i));
        return view;
    }
}
