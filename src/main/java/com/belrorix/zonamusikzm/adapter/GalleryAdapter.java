/*
 * Shows one image for each entry in a singer's gallery list. getCount reads the size of that list.
 * getView inflates a gallery cell only when there is no recycled view, applies the Roboto font,
 * then loads the entry's image URL into the cell through AQuery each time a row is bound.
 */
package com.belrorix.zonamusikzm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.model.SingerItem;
import com.androidquery.AQuery;
import com.dheina.utils.FontUtils;

public class GalleryAdapter extends BaseAdapter {
	public static class ViewHolder{
		FrameLayout	rootView;
	}

	private LayoutInflater li;
	private Context context;	
	private SingerItem singer;

	public GalleryAdapter(Context context,SingerItem singer) {
		this.context = context;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.singer = singer;
	}


	@Override
	public int getCount() {
		// Reads the singer's list on every call, so the row count is whatever that gallery list
		// holds at the moment.
		return singer.singerGallery.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = li.inflate(R.layout.view_gallery, null);

			holder = new ViewHolder();
			holder.rootView				 	= (FrameLayout) convertView.findViewById(R.id.rootView);

			FontUtils.setRobotoFont(context, holder.rootView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		
		// A new AQuery is wrapped around the possibly recycled view on every bind, so the image
		// slot is set to this position's entry; the two true flags are AQuery's memory-cache and
		// file-cache options.
		AQuery aq = new AQuery(convertView);
		aq.id(R.id.image).image(singer.singerGallery.get(position).imageURL, true, true);

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
