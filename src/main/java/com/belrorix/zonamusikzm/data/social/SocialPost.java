/*
 * Posts status messages to the user's Facebook feed through the Graph API and to Twitter through
 * the Twitter SDK's statuses service, for three events: using the app, downloading a song and
 * listening to a song. Each event has a combining method that calls the Facebook variant and then
 * the Twitter variant. Each variant checks its own gates, so either network can be skipped on its
 * own. Facebook posts need the link flag from DataManager, the auto-post setting from
 * SettingsManager and a Facebook login from AccountManager, while Twitter posts need only the link
 * flag and the auto-post setting. All requests run asynchronously, and their responses are only
 * logged or ignored, except that a completed Facebook listening post stores its message in the
 * static lastPost field.
 */
package com.belrorix.zonamusikzm.data.social;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.belrorix.zonamusikzm.data.AccountManager;
import com.belrorix.zonamusikzm.data.DataManager;
import com.belrorix.zonamusikzm.data.SettingsManager;
import com.belrorix.zonamusikzm.data.model.MusicItem;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

import retrofit2.Call;

public class SocialPost {
    private static String TAG = "SocialPost";
    /**
     * Written only from the Graph callback in postListeningMusicFacebook once that request
     * completes; being static, it is shared by every caller in the process.
     */
    private static String lastPost = "";

    /**
     * Fires the "using the app" post on both networks; the order only decides which request is
     * queued first, because neither call waits for its response.
     */
    public static void postUsingZonaMusik(Activity activity){
        postUsingZonaMusikFacebook(activity);
        postUsingZonaMusikTwitter();

    }

    public static void postUsingZonaMusikFacebook(Activity activity) {
        // All three conditions must hold; the Twitter variant has no login check, so this post can
        // be skipped while the matching tweet still goes out.
        if(DataManager.getInstance().isLinkFacebook() && SettingsManager.isAutoPostFacebook() && AccountManager.getIsFacebookLogin()) {
            Log.e("zonamusik", "publish facebook status");
            Bundle params = new Bundle();
            params.putString("message", "I'm using ZonaMusik Android Apps. Get it on Google Play!. #zonamusik @musicapp_example");
            params.putString("link", "https://play.google.com/store/apps/details?id=com.belrorix.zonamusikzm");
            // Posts to the feed edge of the user bound to the current access token, with the
            // Bundle entries sent as the POST parameters.
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/feed", params, HttpMethod.POST, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    Log.i("zonamusik", "publish facebook response : " + response.toString());
                }
            });

            // Returns at once; the callback above runs later and only logs the response.
            request.executeAsync();
        }
    }

    public static void postUsingZonaMusikTwitter() {
        // Relies on the session held by the TwitterCore singleton's API client; this class checks
        // no separate Twitter login state.
        if( DataManager.getInstance().isLinkTwitter() && SettingsManager.isAutoPostTwitter()) {
            StatusesService statusesService = TwitterCore.getInstance().getApiClient().getStatusesService();

            String message = "I'm using ZonaMusik Android Apps. Get it on Google Play!. #zonamusik @musicapp_example";
            // The link is appended after a space, so text and link go out together as one status
            // string.
            message += " https://play.google.com/store/apps/details?id=com.belrorix.zonamusikzm";
            // Only the status text is supplied; every other argument to update is null or false.
            Call<Tweet> call = statusesService.update(message, null, false, null, null, null, false, false, null);

            // enqueue runs the request off the calling thread; success and failure are both only
            // logged, so a failed tweet is neither retried nor shown to the user.
            call.enqueue(new Callback<Tweet>() {
                @Override
                public void success(Result<Tweet> result) {
                    Log.e(SocialPost.TAG, "success: ");
                }

                @Override
                public void failure(TwitterException exception) {
                    Log.e(SocialPost.TAG, "failure: " + exception.getMessage());
                }
            });
        }
    }

    /**
     * Same pairing as postUsingZonaMusik for a downloaded song: the Facebook post is requested
     * first, then the tweet, each behind its own gate checks.
     */
    public static void postDownloadMusic(MusicItem musicItem){
        postDownloadMusicFacebook(musicItem);
        postDownloadMusicTwitter(musicItem);
    }

    /**
     * musicItem and its price must be non-null, because getPrice().equals is evaluated before any
     * gate is checked.
     */
    public static void postDownloadMusicFacebook(MusicItem musicItem) {
        boolean paid = musicItem.getPrice().equals("PLAY");

        // Built before the gate check, so the text is assembled even when posting is off; a null
        // title or singer name is concatenated as the text null.
        final String messageNya = "I just downloaded song " + musicItem.musicTitle + " by " + musicItem.musicSingerName + " for FREE! #zonamusik @musicapp_example";
        if(DataManager.getInstance().isLinkFacebook() && SettingsManager.isAutoPostFacebook() && AccountManager.getIsFacebookLogin()) {
            Bundle params = new Bundle();
            params.putString("message", messageNya);
            params.putString("link", "https://play.google.com/store/apps/details?id=com.belrorix.zonamusikzm");
            // Adds the item's musicImage value as the picture parameter next to the link.
            params.putString("picture", musicItem.musicImage);
            // The callback body is empty, so neither success nor an error of this post is observed
            // anywhere.
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/feed", params, HttpMethod.POST, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {

                }
            });

            request.executeAsync();
        }
    }

    /**
     * As in the Facebook variant, getPrice() runs before the gate check, so a null price throws
     * even when Twitter posting is off.
     */
    public static void postDownloadMusicTwitter(MusicItem musicItem) {
        boolean paid = musicItem.getPrice().equals("PLAY");

        String message = "I just downloaded song " + musicItem.musicTitle + " by " + musicItem.musicSingerName + " for FREE! #zonamusik @musicapp_example";
        message += " https://play.google.com/store/apps/details?id=com.belrorix.zonamusikzm";
        if( DataManager.getInstance().isLinkTwitter() && SettingsManager.isAutoPostTwitter()) {
            StatusesService statusesService = TwitterCore.getInstance().getApiClient().getStatusesService();

            Call<Tweet> call = statusesService.update(message, null, false, null, null, null, false, false, null);

            call.enqueue(new Callback<Tweet>() {
                @Override
                public void success(Result<Tweet> result) {
                    Log.e(SocialPost.TAG, "success: ");
                }

                @Override
                public void failure(TwitterException exception) {
                    Log.e(SocialPost.TAG, "failure: " + exception.getMessage());
                }
            });
        }
    }

    /**
     * Listening variant of the same pair; unlike the other pairs, its Facebook half records the
     * posted text in lastPost.
     */
    public static void postListeningMusic(MusicItem musicItem){
        postListeningMusicFacebook(musicItem);
        postListeningMusicTwitter(musicItem);
    }

    private static String lastTweet ="";

    public static void postListeningMusicFacebook(MusicItem musicItem) {
        // Declared final so the anonymous callback below can capture it and copy it into lastPost.
        final String messageNya = "I'm Listening " + musicItem.musicTitle + " by " + musicItem.musicSingerName + " . #zonamusik @musicapp_example";
        if(DataManager.getInstance().isLinkFacebook() && SettingsManager.isAutoPostFacebook() && AccountManager.getIsFacebookLogin() ) {
            Bundle params = new Bundle();
            params.putString("message", messageNya);
            params.putString("link", "https://play.google.com/store/apps/details?id=com.belrorix.zonamusikzm");
            params.putString("picture", musicItem.musicImage);
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/feed", params, HttpMethod.POST, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    // Runs on completion whether the post succeeded or failed, because the
                    // response is never inspected; lastPost therefore holds the last message
                    // attempted.
                    lastPost = messageNya;
                }
            });

            request.executeAsync();

        }
    }

    public static void postListeningMusicTwitter(MusicItem musicItem) {
        // Text and link are joined before the gate check, as in the other Twitter methods, so the
        // string is built even when nothing is sent.
        String message = "I'm Listening " + musicItem.musicTitle + " by " + musicItem.musicSingerName + ". #zonamusik @musicapp_example";
        message += " https://play.google.com/store/apps/details?id=com.belrorix.zonamusikzm";
        if( DataManager.getInstance().isLinkTwitter() && SettingsManager.isAutoPostTwitter()) {
            StatusesService statusesService = TwitterCore.getInstance().getApiClient().getStatusesService();

            Call<Tweet> call = statusesService.update(message, null, false, null, null, null, false, false, null);

            // Same fire-and-forget pattern: the call is queued and its outcome is only logged
            // under TAG.
            call.enqueue(new Callback<Tweet>() {
                @Override
                public void success(Result<Tweet> result) {
                    Log.e(SocialPost.TAG, "success: ");
                }

                @Override
                public void failure(TwitterException exception) {
                    Log.e(SocialPost.TAG, "failure: " + exception.getMessage());
                }
            });
        }
    }

}
