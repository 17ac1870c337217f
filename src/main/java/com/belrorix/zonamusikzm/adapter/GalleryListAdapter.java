/*
 * Lists gallery entries with a title and a thumbnail, and lets them be narrowed by a text filter.
 * The adapter keeps two references: filterItem, the full list passed to the constructor, and list,
 * the rows now shown; both start as the same list. getFilter hands out one lazily created
 * ValueFilter. Its performFiltering builds a matching subset from filterItem, and its
 * publishResults swaps that subset into list and refreshes, so getCount, getItem and getView read
 * the current filtered rows.
 */
package com.belrorix.zonamusikzm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.model.GalleryItem;
import com.androidquery.AQuery;
import com.dheina.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryListAdapter extends BaseAdapter implements Filterable {
    public static class ViewHolder {
        FrameLayout rootView;
        TextView    title;
        ImageView   thumb;
    }

    /**
     * The unfiltered source; every filter run starts from this list, so an empty query brings
     * every entry back.
     */
    private List<GalleryItem> filterItem;
    /**
     * The rows on display; after a filter run this points either to a new subset list or back to
     * filterItem itself.
     */
    private List<GalleryItem> list = new ArrayList<>();
    private LayoutInflater li;
    private Context context;

    private ValueFilter valueFilter;

    public GalleryListAdapter(Context context,List<GalleryItem> filterItem) {
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.filterItem = filterItem;
        list         = filterItem;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = li.inflate(R.layout.item_list_gallery, null);

            holder = new ViewHolder();
            holder.rootView             = (FrameLayout) convertView.findViewById(R.id.rootView);
            holder.thumb                = (ImageView)   convertView.findViewById(R.id.thumb);
            holder.title                = (TextView)    convertView.findViewById(R.id.title);


            FontUtils.setRobotoFont(context, holder.rootView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        holder.title.setText(list.get(position).galleryTitle);

        AQuery aq = new AQuery(convertView);
        // Spaces in the image URL become %20 before the request; 0 and img_album_default are
        // passed to AQuery as the target width and the fallback image.
        aq.id(R.id.thumb).image(list.get(position).galleryImage.replaceAll(" ", "%20"), true, true, 0, R.drawable.img_album_default);


        return convertView;
    }

    public Filter getFilter() {
        if(valueFilter==null) {
            valueFilter=new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results=new FilterResults();
            // Matching is a case-insensitive substring test on galleryTitle, so "rock" matches a
            // title "Classic ROCK Live". A null or empty constraint returns filterItem itself
            // rather than a copy.
            if(constraint!=null && constraint.length()>0){
                List<GalleryItem> filterList = new ArrayList<>();
                for(int i=0;i<filterItem.size();i++){
                    if( ( filterItem.get(i).galleryTitle.toLowerCase() ).contains(constraint.toString().toLowerCase()) ){
                        filterList.add(filterItem.get(i));
                    }
                }
                results.count=filterList.size();
                results.values=filterList;
            }else{
                results.count=filterItem.size();
                results.values=filterItem;
            }
            return results;
        }
        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            list= (List<GalleryItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
