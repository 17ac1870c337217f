// Stand-in for the YouTube Android Player API (no network; thumbnails are a plain grey placeholder), not the real library.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
