/*
 * Lists SubItem entries and shows each one's subName and subPrice through AQuery, on a row whose
 * fonts are set once when it is inflated. The list is kept as passed in, not copied, so changes
 * made by its owner show after notifyDataSetChanged.
 */
package com.belrorix.zonamusikzm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.model.SubItem;
import com.androidquery.AQuery;
import com.dheina.utils.FontUtils;

import java.util.ArrayList;

public class SubscriberAdapter extends BaseAdapter {

    public static class ViewHolder {
        FrameLayout rootView;
    }

    private Context context;
    private LayoutInflater li;
    private ArrayList<SubItem>items;

    public SubscriberAdapter(Context context, ArrayList<SubItem>items) {
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getCount calls size on this list, so a null list must not be passed in.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
            view = li.inflate(R.layout.item_sub, null);
            holder = new ViewHolder();
            holder.rootView = (FrameLayout) view.findViewById(R.id.rootView);
            FontUtils.setRobotoFont(context, holder.rootView);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        // Text is bound again on every call, so a recycled row shows the entry now at pos.
        AQuery aq = new AQuery(view);
        aq.id(R.id.txtTitleSub).text(items.get(pos).subName);
        aq.id(R.id.txtPriceSub).text(items.get(pos).subPrice);
        return view;
    }
}
