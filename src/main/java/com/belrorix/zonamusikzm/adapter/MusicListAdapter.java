/*
 * Shows music tracks with title, singer, duration, price and thumbnail, and draws a single
 * placeholder row when the list is empty. The list comes either from DataManager's current music
 * list or from a caller. Every replacement goes through notifyDataSetChanged, which calls
 * isInPurchaseList on each item before the rows are redrawn. getCount, getItemViewType and getView
 * agree on the empty case: one row of type 1, drawn as a no-item view or a loading view depending
 * on isLoading. getPositionForSection maps a letter to the first title that starts with it.
 */
package com.belrorix.zonamusikzm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.DataManager;
import com.belrorix.zonamusikzm.data.model.MusicItem;
import com.androidquery.AQuery;
import com.dheina.utils.FontUtils;
import com.dheina.utils.RecentUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseAdapter implements SectionIndexer {
    public static class ViewHolder {
        FrameLayout rootView;
        TextView    title;
        TextView    singer;
        TextView    duration;
        TextView    price;
        TextView    record;
        ImageView   thumb;
    }

    private List<MusicItem> list = new ArrayList<>();
    private LayoutInflater li;
    private Context        context;
    /**
     * Chooses the placeholder for an empty list: false gives the no-item layout and true the
     * loading layout; only the three-argument constructor sets it.
     */
    private boolean isLoading = false;

    public MusicListAdapter(Context context) {
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Takes DataManager's list itself; refreshList() later reads it again from DataManager.
        list = DataManager.getInstance().getListMusic();
    }

    public MusicListAdapter(Context context, ArrayList<MusicItem> list) {
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        if (this.list == null)
            this.list = new ArrayList<>();

        // isInPurchaseList() is called on every item and its result ignored: it marks the bought
        // items as bought.
        for(int index = 0; index < this.list.size(); index++){
            this.list.get(index).isInPurchaseList();
        }
    }

    public MusicListAdapter(Context context, ArrayList<MusicItem> list, boolean isLoading) {
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        if (this.list == null)
            this.list = new ArrayList<>();

        for(int index = 0; index < this.list.size(); index++){
            this.list.get(index).isInPurchaseList();
        }

        this.isLoading = isLoading;
    }

    public void refreshList() {
        list = DataManager.getInstance().getListMusic();
        notifyDataSetChanged();
    }

    public void refreshList(ArrayList<MusicItem> list) {
        // A null argument clears the current list in place, so a list handed in earlier by a
        // caller is emptied as well; setList below behaves the same way.
        if (list != null)
            this.list = list;
        else
            this.list.clear();

        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {

        // Every refresh calls isInPurchaseList() on all items again before the views are rebuilt.
        for(int index = 0; index < list.size(); index++){
            list.get(index).isInPurchaseList();
        }

        super.notifyDataSetChanged();
    }

    public void setList(ArrayList<MusicItem> list) {
        if (list != null)
            this.list = list;
        else
            this.list.clear();

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, so the placeholder row can be drawn; getItem(0)
        // gives null for it.
        if(list.size() == 0)
            return 1;
        else
            return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.size() == 0 ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Placeholder and music rows are two view types, so a placeholder row is never handed back
        // as a music row's convertView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 applies only when the list is empty, which given getCount means only position 0.
        return list.size() == 0 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The empty case returns before the holder logic and inflates a fresh placeholder on each
        // call, ignoring convertView.
        if(list.size() == 0){
            if (!isLoading)
                convertView = li.inflate(R.layout.item_no_item, null);
            else {
                convertView = li.inflate(R.layout.item_loading, null);


                TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
                TextView txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);

                // While loading, the loading row's texts are replaced by an error message when
                // RecentUtils reports no connection; otherwise the layout's own texts stay.
                if (!RecentUtils.isNetworkConnected()) {
                    txtTitle.setText("ERROR");
                    txtMessage.setText("Please Check Your Internet Connection");
                }

            }

            FrameLayout rootView = (FrameLayout) convertView.findViewById(R.id.rootView);

            FontUtils.setRobotoFont(context, rootView);

            return convertView;
        }

        if (convertView == null) {
            convertView = li.inflate(R.layout.item_list_music, null);

            holder = new ViewHolder();
            holder.rootView             = (FrameLayout) convertView.findViewById(R.id.rootView);
            holder.thumb                = (ImageView)   convertView.findViewById(R.id.thumb);
            holder.title                = (TextView)    convertView.findViewById(R.id.title);
            holder.singer               = (TextView)    convertView.findViewById(R.id.singer);
            holder.duration             = (TextView)    convertView.findViewById(R.id.duration);
            holder.price                = (TextView)    convertView.findViewById(R.id.price);
            holder.record               = (TextView)    convertView.findViewById(R.id.txtRecord);

            FontUtils.setRobotoFont(context, holder.rootView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(list.get(position).musicTitle);
        holder.singer.setText(list.get(position).musicSingerName);
        holder.duration.setText(list.get(position).musicDuration);
        // The price comes from getPrice() rather than a field and is read after
        // notifyDataSetChanged has run isInPurchaseList on each item.
        holder.price.setText(list.get(position).getPrice());
        holder.record.setText(list.get(position).musicRecord);

        AQuery aq = new AQuery(convertView);
        aq.id(R.id.thumb).image(list.get(position).musicImageLow, true, true, 0, R.drawable.img_album_default);

        return convertView;
    }

    private void setSection(LinearLayout header, String label) {
        TextView text = new TextView(context);
        header.setBackgroundColor(0xffAABBCC);

        text.setTextColor(Color.WHITE);
        text.setText(label.substring(0, 1).toUpperCase());
        text.setTextSize(20);
        text.setPadding(5, 0, 0, 0);
        text.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(text);
    }

    @Override
    public int getPositionForSection(int section) {
        // '#' maps to the top of the list. Otherwise the first title whose upper-cased first
        // character equals the section code is returned: section 'B' with titles "alpha", "beat"
        // gives 1, and -1 means no title starts with it.
        if (section == '#'){
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).musicTitle.toUpperCase().charAt(0) == section){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
