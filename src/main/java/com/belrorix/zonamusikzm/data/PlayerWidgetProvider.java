/*
 * Home-screen widget that mirrors and controls the shared MusicManager player. onUpdate builds one
 * RemoteViews from widget_player, fills its button icon and title through refreshRemote, and gives
 * the play, next and previous buttons broadcast PendingIntents that point back at this provider.
 * Each tap comes back into onReceive carrying a ServiceUpdate extra. If the user is logged in,
 * onReceive runs the matching pause, play, next or previous call on MusicManager and then
 * re-renders. Every read of the player state goes through MusicManager.getInstance(), so the
 * widget holds no state of its own.
 */
package com.belrorix.zonamusikzm.data;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.model.MusicItem;

public class PlayerWidgetProvider extends AppWidgetProvider {

    /**
     * Extra key for the request code that createPendingIntent attaches; onReceive does not read
     * it.
     */
    public static final String SERVICE_UPDATEPOS = "SERVICE_UPDATE_POS";
    /**
     * Player actions a widget tap can ask for. onReceive acts on TOGGLE, NEXT and PREV; NOTHING
     * matches no branch, so only the refresh runs.
     */
    public enum ServiceUpdate
    {
        NOTHING,
        TOGGLE,
        NEXT,
        PREV
    }


    /**
     * Extra key for the ServiceUpdate value. Enums are Serializable, so the value survives the
     * trip through the Intent extras.
     */
    public static final String SERVICE_UPDATE = "SERVICE_UPDATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The taps are sent as ACTION_APPWIDGET_UPDATE with widget ids, so this call hands them to
        // onUpdate first. That redraw therefore shows the player state before the action below is
        // applied.
        super.onReceive(context, intent);

        if(intent.getExtras() != null)
        {
            if(intent.getExtras().get(SERVICE_UPDATE)!= null)
            {
                // The cast relies on the extra being the ServiceUpdate that createPendingIntent
                // stored.
                ServiceUpdate service = (ServiceUpdate)intent.getExtras().get(SERVICE_UPDATE);
                // When the user is not logged in, a tap changes nothing in the player.
                if(AccountManager.getIsLogin()) {
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_player);

                    // The inner if/else takes the first else, so the else-if chain below binds to
                    // this TOGGLE test rather than to isPlaying.
                    if (service.equals(ServiceUpdate.TOGGLE))
                        if (MusicManager.getInstance().getPlayer().isPlaying()) {
                            MusicManager.getInstance().mediaPause();
                        } else {
                            MusicManager.getInstance().mediaPlay();
                        }


                    else if (service.equals(ServiceUpdate.NEXT))
                        MusicManager.getInstance().mediaNext();
                    else if (service.equals(ServiceUpdate.PREV))
                        MusicManager.getInstance().mediaPrev();

                    refreshRemote(remoteViews);
                }
            }
            else
            {

                // Reached by broadcasts that carry extras but no action, such as system update
                // broadcasts that include widget ids.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_player);
                if(remoteViews != null) {

                    remoteViews.setInt(R.id.btnPlay, "setBackgroundResource", R.drawable.btn_widget_play);
                    remoteViews.setTextViewText(R.id.title, "Play");
                    remoteViews.setTextViewText(R.id.title, "Please Login First");

                }


            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // The buttons are rebuilt on every widget of this provider, not only on the ids passed in.
        // The PendingIntents still carry the passed appWidgetIds.
        final int myWidgets[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, PlayerWidgetProvider.class));
        // A single RemoteViews is shared by all widgets, so all of them show the same title and
        // buttons.
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_player);

        refreshRemote(remoteViews);

        // Request codes 1, 2 and 3 keep the three PendingIntents apart. Intents that differ only
        // in their extras count as equal, so with one shared code and FLAG_UPDATE_CURRENT every
        // button would send the last action set.
        for (int widgetId : myWidgets) {
            // play/pause button
            remoteViews.setOnClickPendingIntent(R.id.btnPlay, createPendingIntent(context,
                    appWidgetIds, ServiceUpdate.TOGGLE, 1));

            // next button
            remoteViews.setOnClickPendingIntent(R.id.btnNext, createPendingIntent(context,
                    appWidgetIds, ServiceUpdate.NEXT, 2));

            remoteViews.setOnClickPendingIntent(R.id.btnPrev, createPendingIntent(context,
                    appWidgetIds, ServiceUpdate.PREV, 3));

            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }






    }

    /**
     * Shows the pause icon and "singer - title" while playing, and the play icon with "Paused"
     * otherwise. An empty playlist then replaces the title with "No Music Files" and asks
     * MusicManager to rescan downloaded files. It does nothing for a null RemoteViews.
     */
    private void refreshRemote(RemoteViews remoteViews)
    {

        if(remoteViews != null) {

            if (MusicManager.getInstance().getPlayer().isPlaying()) {
                remoteViews.setInt(R.id.btnPlay, "setBackgroundResource", R.drawable.btn_widget_pause);

                MusicItem item = MusicManager.getInstance().getMusicItemPlaying();
                remoteViews.setTextViewText(R.id.title, item.musicSingerName + " - " + item.musicTitle);
            } else {
                remoteViews.setInt(R.id.btnPlay, "setBackgroundResource", R.drawable.btn_widget_play);
                remoteViews.setTextViewText(R.id.title, "Paused");
            }


            // This check runs after the play-state block, so its title wins over the one set
            // there.
            if (MusicManager.getInstance().getCurrentPlaylistList().size() < 1) {
                remoteViews.setTextViewText(R.id.title, "No Music Files");
                MusicManager.getInstance().refreshFileDownloaded();
            }
        }

    }

    /**
     * Builds a broadcast back to this provider carrying the requested player action.
     *
     * @param context
     */
    private PendingIntent createPendingIntent(Context context, int[] appWidgetIds, ServiceUpdate action, int requestCode) {

        Intent intent = new Intent(context, PlayerWidgetProvider.class);
        // With this action, AppWidgetProvider.onReceive passes the tap to onUpdate whenever the
        // ids array is non-empty.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.putExtra(SERVICE_UPDATE, action);
        intent.putExtra(SERVICE_UPDATEPOS, requestCode);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
