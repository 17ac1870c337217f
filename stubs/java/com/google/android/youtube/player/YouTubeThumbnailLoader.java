// Stand-in for the YouTube Android Player API (no network; thumbnails are a plain grey placeholder), not the real library.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class YouTubeThumbnailLoader {
    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    public enum ErrorReason {
    }

    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a grey placeholder and reports success at once, where the real loader fetches the
     * thumbnail over the network.
     */
    public void setVideo(String videoId) {
        view.setImageDrawable(new ColorDrawable(Color.GRAY));
        if (listener != null) listener.onThumbnailLoaded(view, videoId);
    }

    public void release() {
        listener = null;
    }
}
