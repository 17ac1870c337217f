/*
 * Shows a list of strings, one title per row, and can hide the first entry. When withAll is false
 * every position is shifted by one, so row 0 shows and returns list entry 1; getCount, getItem and
 * getView all apply the same shift.
 */
package com.belrorix.zonamusikzm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.belrorix.zonamusikzm.R;
import com.androidquery.AQuery;
import com.dheina.utils.FontUtils;

import java.util.ArrayList;

public class SelectListAdapter extends BaseAdapter {

    public static class ViewHolder {
        FrameLayout rootView;
    }

    private ArrayList<String> list;
    private Context context;
    private LayoutInflater li;
    private boolean withAll;

    public SelectListAdapter(Context context, ArrayList<String> list, boolean withAll) {
        this.context = context;
        li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null list is treated as empty, which gives no rows.
        if (list == null)
            this.list = new ArrayList<String>();
        else
            this.list = list;
        this.withAll = withAll;
    }

    @Override
    public int getCount() {
        // With withAll false, a list of n entries gives n-1 rows, e.g. 5 entries show 4; an empty
        // list gives none.
        if (withAll)
            return list.size();
        return Math.max(list.size()-1, 0);
    }

    @Override
    public String getItem(int position) {
        if (withAll)
            return list.get(position);
        // Without withAll, position 2 maps to list entry 3.
        return list.get(position+1);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = li.inflate(R.layout.item_select_list, null);
            holder = new ViewHolder();
            holder.rootView = (FrameLayout) view.findViewById(R.id.rootView);
            FontUtils.setRobotoFont(context, holder.rootView);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        // The title is set through AQuery on each bind; the holder only keeps the root view, which
        // the font setup needs.
        AQuery aq = new AQuery(view);
        if (withAll)
            aq.id(R.id.title).text(list.get(pos));
        else
            aq.id(R.id.title).text(list.get(pos+1));
        return view;
    }
}
