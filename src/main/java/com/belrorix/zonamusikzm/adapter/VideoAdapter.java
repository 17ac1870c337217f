/*
 * Feeds a list view with rows showing a video's title, its HTML description and a YouTube
 * thumbnail, and narrows them by a title search. A newly inflated row starts asynchronous
 * thumbnail initialization with the video code parked in the view's tag; the inner listener then
 * stores the ready loader per view and loads that code, while recycled rows reuse their loader
 * directly. The filter reads the untouched source list and swaps the list that getCount, getItem
 * and getView read.
 */
package com.belrorix.zonamusikzm.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.model.VideoItem;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAdapter extends BaseAdapter implements Filterable {
	
	/**
	 * List currently shown; starts as the constructor's list and is replaced by each published
	 * filter result.
	 */
	private List<VideoItem> entries;
	private final List<View> entryViews;
    /**
     * Entries are added only in onInitializationSuccess, so a missing entry in getView means that
     * view's initialization is still pending or failed.
     */
    private final Map<YouTubeThumbnailView, YouTubeThumbnailLoader> thumbnailViewToLoaderMap;
    private final LayoutInflater inflater;
    private final ThumbnailListener thumbnailListener;

    private boolean labelsVisible;

    /**
     * Unfiltered source, the same reference given to the constructor; every search reads from
     * here, so a narrower query never runs on already filtered results.
     */
    private List<VideoItem> filterItem = null;
    private ValueFilter valueFilter;

    public VideoAdapter(Context context, List<VideoItem> entries) {
        this.entries = entries;
        this.filterItem = entries;
        entryViews = new ArrayList<View>();
        thumbnailViewToLoaderMap = new HashMap<YouTubeThumbnailView, YouTubeThumbnailLoader>();
        inflater = LayoutInflater.from(context);
        thumbnailListener = new ThumbnailListener();

        labelsVisible = true;
    }

    public void releaseLoaders() {
        for (YouTubeThumbnailLoader loader : thumbnailViewToLoaderMap.values()) {
            loader.release();
        }
    }
    
	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
    public VideoItem getItem(int position) {
        return entries.get(position);
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        VideoItem entry = entries.get(position);

        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.video_list_item, parent, false);
            YouTubeThumbnailView thumbnailView = (YouTubeThumbnailView) view.findViewById(R.id.thumbnail);
            // The video code is kept in the tag until the loader has been initialized
            thumbnailView.setTag(entry.videoCode);
            thumbnailView.initialize("YOUR_YOUTUBE_API_KEY", thumbnailListener);
        } else {
            view = convertView;
            YouTubeThumbnailView thumbnailView = (YouTubeThumbnailView) view.findViewById(R.id.thumbnail);
            // A recycled row whose loader is not ready has no map entry; overwriting the tag makes
            // the pending success callback load this row's video instead of the one the view was
            // created for.
            YouTubeThumbnailLoader loader = thumbnailViewToLoaderMap.get(thumbnailView);
            if (loader == null) {
            	thumbnailView.setTag(entry.videoCode);
            } else {
                thumbnailView.setImageResource(R.drawable.loading_thumbnail);
                loader.setVideo(entry.videoCode);
            }
        }

        TextView title = (TextView) view.findViewById(R.id.textTitle);
        TextView uploader = (TextView) view.findViewById(R.id.textUploader);

        title.setText(entry.videoTitle);
        
        // videoDesc is parsed as HTML, so its markup is rendered as styled text rather than shown
        // literally.
        uploader.setText(Html.fromHtml(entry.videoDesc));
        
        return view;
    }
	
	private final class ThumbnailListener implements
            YouTubeThumbnailView.OnInitializedListener,
            YouTubeThumbnailLoader.OnThumbnailLoadedListener {
	
			@Override
            public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
                loader.setOnThumbnailLoadedListener(this);
                thumbnailViewToLoaderMap.put(view, loader);
                view.setImageResource(R.drawable.loading_thumbnail);
                // Reads the code getView last stored in the tag, which is the newest row bound to
                // this view if it was recycled before initialization finished.
                String videoId = (String) view.getTag();
                loader.setVideo(videoId);
            }
			
			@Override
	        public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
	        }
			
			@Override
	        public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
	            view.setImageResource(R.drawable.no_thumbnail);
	        }

	        @Override
	        public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult loader) {
	            view.setImageResource(R.drawable.no_thumbnail);
	        }
	}
	
	@Override
	public Filter getFilter() {
		if (valueFilter == null) {
			valueFilter = new ValueFilter();
		}
		return valueFilter;
	}
	
	private class ValueFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// Case-insensitive substring test on the title: with constraint "Love", the title
			// "Lovely Day" lowers to "lovely day", contains "love" and is kept. A null or empty
			// constraint returns the whole source list.
			if (constraint != null && constraint.length() > 0) {
				List<VideoItem> filterList = new ArrayList<VideoItem>();
				for (int i = 0; i < filterItem.size(); i++) {
					if (filterItem.get(i)	
							.videoTitle.toLowerCase().contains(constraint.toString().toLowerCase())) {
						filterList.add(filterItem.get(i));
					}
				}
				results.count = filterList.size();
				results.values = filterList;
			}
			else {
				results.count = filterItem.size();
				results.values = filterItem;
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Android's Filter delivers results here on the main thread, so entries is swapped and
			// the view notified where the list reads them.
			entries = (List<VideoItem>) results.values;
			notifyDataSetChanged();
			
		}
	}

}
