/*
 * Adapter for the singer grid, backed by DataManager's singer list rather than a copy of its own.
 * It reads that list on every call, so calling refreshList after DataManager.setListSinger is
 * enough to redraw. Rows use the same layout as albums, showing the singer's name and
 * low-resolution picture.
 */
package com.belrorix.zonamusikzm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.DataManager;
import com.belrorix.zonamusikzm.data.model.SingerItem;
import com.androidquery.AQuery;
import com.dheina.utils.FontUtils;

public class SingerListAdapter extends BaseAdapter {
    private LayoutInflater li;
    private Context context;

    public SingerListAdapter(Context context) {
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return DataManager.getInstance().getListSinger().size();
    }

    @Override
    public SingerItem getItem(int position) {
        // position must be below getCount(). DataManager keeps one list object, so the index stays
        // valid until that list is refilled.
        return DataManager.getInstance().getListSinger().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets the font once; rows handed back for reuse are only refilled below.
        if (convertView == null) {
            convertView = li.inflate(R.layout.item_list_gallery, null);
            FontUtils.setRobotoFont(context, convertView);
        }

        AQuery aq = new AQuery(convertView);
        aq.id(R.id.title).text(getItem(position).singerName);
        // The image is cached in memory and on file, and the default album drawable stands in when
        // no picture loads.
        aq.id(R.id.thumb).image(getItem(position).singerImageLow, true, true, 0, R.drawable.img_album_default);
        return convertView;
    }
}
