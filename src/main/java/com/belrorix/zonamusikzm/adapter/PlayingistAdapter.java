/*
 * Shows MusicManager's current play queue and marks the row at MusicManager's current position
 * with an animated bar while media is playing. The list is taken from MusicManager at construction
 * and again on every notifyDataSetChanged, so callers refresh the rows after the queue or the
 * playback state changes by calling that method. Each row also loads its thumbnail through AQuery.
 */
package com.belrorix.zonamusikzm.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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

public class PlayingistAdapter extends BaseAdapter {

    public static class ViewHolder {
        FrameLayout rootView;
        ImageView thumb, anim;
        TextView title, singer, duration, record;
    }

    private Context context;
    private LayoutInflater li;
    /**
     * This empty initial list is replaced in the constructor.
     */
    private ArrayList<MusicItemDownloaded>list = new ArrayList<MusicItemDownloaded>();

    public PlayingistAdapter(Context context) {
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        list = MusicManager.getInstance().getCurrentPlaylistList();
    }

    @Override
    public void notifyDataSetChanged() {
        // The queue is read again before the refresh, so a list replaced inside MusicManager is
        // picked up and row positions follow the new list.
        list = MusicManager.getInstance().getCurrentPlaylistList();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = li.inflate(R.layout.item_list_playing, null);
            holder = new ViewHolder();
            holder.rootView = (FrameLayout) view.findViewById(R.id.rootView);
            holder.thumb = (ImageView) view.findViewById(R.id.thumb);
            holder.anim = (ImageView) view.findViewById(R.id.img_bar);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.singer = (TextView) view.findViewById(R.id.singer);
            holder.duration = (TextView) view.findViewById(R.id.duration);
            holder.record = (TextView) view.findViewById(R.id.txtRecord);
            FontUtils.setRobotoFont(context, holder.rootView);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        holder.title.setText(list.get(i).musicItem.musicTitle);
        holder.singer.setText(list.get(i).musicItem.musicSingerName);
        holder.duration.setText(list.get(i).musicItem.musicDuration);
        holder.record.setText(list.get(i).musicItem.musicRecord);

        // A recycled view may still show the bar from another row, so every branch sets the
        // visibility explicitly.
        if (MusicManager.getInstance().getPos() == i) {
            if (MusicManager.getInstance().isMediaPlaying()) {
                settingBarAnim(holder.anim);
                holder.anim.setVisibility(View.VISIBLE);
            } else
                holder.anim.setVisibility(View.GONE);
        } else
            holder.anim.setVisibility(View.GONE);
        // Loads the low-resolution image with memory and file caching and no target width, using
        // the default album drawable as the fallback.
        new AQuery(view).id(R.id.thumb).image(list.get(i).musicItem.musicImageLow, true, true, 0, R.drawable.img_album_default);
        return view;
    }

    /**
     * Sets the frame animation as the background and starts it from a posted Runnable, so start
     * runs from the view's message queue after getView returns; a null view is ignored.
     */
    private void settingBarAnim(final ImageView imgBar) {
        if (imgBar == null)
            return;
        imgBar.setBackgroundResource(R.drawable.anim_bar);
        imgBar.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable animation = (AnimationDrawable) imgBar.getBackground();
                animation.start();
            }
        });
    }
}
