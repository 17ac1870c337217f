/*
 * Shows RbtItem entries with their name and code, and turns each row's button into a shortcut that
 * opens an SMS through RecentUtils.goToSms with the item's rbtNumber and rbtContent. The list is
 * fixed at construction, and nothing here changes it afterwards.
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
import com.belrorix.zonamusikzm.data.model.RbtItem;
import com.dheina.utils.RecentUtils;

import java.util.ArrayList;

public class RbtListAdapter extends BaseAdapter {

    class ViewHolder {
        FrameLayout btnRbt;
        FrameLayout rootView;
        TextView TextViewRbtName;
        TextView TextViewRbtCode;
    }

    private Context context;
    private ArrayList<RbtItem> items;
    private LayoutInflater li;

    public RbtListAdapter(Context context, ArrayList<RbtItem> items) {
        this.context = context;
        // A non-empty list is kept as passed and an empty one is swapped for a new empty list; a
        // null list throws NullPointerException on this size check.
        if (items.size() > 0)
            this.items = items;
        else
            this.items = new ArrayList<RbtItem>();
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = li.inflate(R.layout.item_list_rbt, null);
            holder = new ViewHolder();
            holder.rootView = (FrameLayout) view.findViewById(R.id.rootView);
            holder.TextViewRbtName = (TextView) view.findViewById(R.id.TextViewRbtName);
            holder.TextViewRbtCode = (TextView) view.findViewById(R.id.TextViewRbtCode);
            holder.btnRbt = (FrameLayout) view.findViewById(R.id.btnRBT);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        holder.TextViewRbtName.setText(items.get(position).rbtName);
        holder.TextViewRbtCode.setText(items.get(position).rbtCode);
        // A new listener is set on every bind, so a recycled row's button sends the entry now at
        // this position, not the one the row first showed.
        holder.btnRbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // rbtNumber and rbtContent are read when the button is clicked, from the same list
                // the row was drawn from.
                RecentUtils.goToSms(context, items.get(position).rbtNumber, items.get(position).rbtContent);
            }
        });
        return view;
    }
}
