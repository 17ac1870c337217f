/*
 * Models one track parsed from server JSON, and its price logic. The first try block reads the
 * required fields. Any failure there prints the stack trace and returns early, so the album and
 * URL parsing after it never runs. Record, RBT flag, album and URL are optional, each in its own
 * try. Purchase state lives in musicPrice as the string "-1": isInPurchaseList and setAsPurchased
 * write it, while isPurchased, getPrice and getPriceWithLast read it. getJSONObject writes the
 * fields back out under the same keys.
 */
package com.belrorix.zonamusikzm.data.model;

import com.belrorix.zonamusikzm.data.AccountManager;
import com.belrorix.zonamusikzm.data.DataManager;
import com.belrorix.zonamusikzm.data.MusicManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicItem extends AbstractItem {

    public String musicID;
    public String musicTitle;
    public String musicSingerID;
    public String musicSingerName;
    public String musicPreview;
    public String musicRecord;
    public String musicURL;
    public String musicImage;
    public String musicImageLow;
    public String musicDuration;
    /**
     * Price as a string. "0" means free, and "-1" marks the track as purchased.
     */
    public String musicPrice;
    /**
     * Holds the price from before the track was marked purchased.
     */
    public String musicPriceLast;
    public String musicGenreID;
    public String musicGenreName;
    public String musicAlbumID;
    public String musicAlbumName;

    public String musicRBTID;
    public String musicRBTSendTo;

    public boolean musicRBT;


    public MusicItem(JSONObject jsonObject)
    {
        super();

        try {
            musicID = jsonObject.getString("MUSIC_ID");
            musicTitle = jsonObject.getString("MUSIC_TITLE");
            // replaceAll with \s turns every whitespace character, tabs and newlines included,
            // into %20. The image URLs below only replace plain spaces.
            musicPreview = jsonObject.getString("MUSIC_PREV").replaceAll("\\s", "%20");
            musicImage = jsonObject.getString("MUSIC_IMAGE");
            musicImage = musicImage.replace(" ", "%20");
            musicImageLow = jsonObject.getString("MUSIC_IMAGE_LOW");
            musicImageLow = musicImageLow.replace(" ", "%20");
            musicDuration = jsonObject.getString("MUSIC_DURATION");
            musicPrice = jsonObject.getString("MUSIC_PRICE");
            musicPriceLast = musicPrice;
            // Defaults to "-" when MUSIC_RECORD is absent or empty.
            musicRecord = "-";
            try {
                if(jsonObject.getString("MUSIC_RECORD").length() >= 1) {
                    musicRecord = jsonObject.getString("MUSIC_RECORD");
                }
            } catch (JSONException e)
            {
                musicRecord = "-";
            }


            // True only for the exact value "Y"; a missing key or any other value leaves it false.
            musicRBT = false;
            try {
                if(jsonObject.getString("RBT_FLAG").length() >= 1) {
                    if(jsonObject.getString("RBT_FLAG").equals("Y")) {
                        musicRBT = true;
                    }else
                    {
                        musicRBT = false;
                    }
                }
            } catch (JSONException e) {
            }


            // Android's getString returns an array's JSON text, so a value such as ["7","Name"]
            // passes this length check. An empty string skips the block and leaves the singer
            // fields null. An empty array "[]" passes the check, then getString(0) throws and the
            // constructor returns early.
            if(jsonObject.getString("MUSIC_SINGER").length() >= 1) {
                JSONArray singer = jsonObject.getJSONArray("MUSIC_SINGER");

                musicSingerID = singer.getString(0);
                musicSingerName = singer.getString(1);
            }
            if(jsonObject.getString("MUSIC_GENRE").length() >= 1) {
                JSONArray genre = jsonObject.getJSONArray("MUSIC_GENRE");
                musicGenreID = genre.getString(0);
                musicGenreName = genre.getString(1);
            }


        } catch (JSONException e) {

            e.printStackTrace();
            // Returning here skips the album and URL parsing, so those fields stay null.
            return;
        }
        try {
            // Same length check as singer and genre; a missing or malformed album is ignored.
            if (jsonObject.getString("MUSIC_ALBUM").length() >= 1) {
                JSONArray album = jsonObject.getJSONArray("MUSIC_ALBUM");
                musicAlbumID = album.getString(0);
                musicAlbumName = album.getString(1);
            }
        }
        catch (JSONException e) {}

        try {
            // Stays null when MUSIC_URL is absent.
            musicURL = jsonObject.getString("MUSIC_URL").replaceAll("\\s", "%20");

        } catch (JSONException e) {

        }


    }

    /**
     * Saves the current price and then applies the "-1" marker. Calling it twice also copies "-1"
     * into musicPriceLast. For example, "5000" first gives last "5000", but a second call gives
     * last "-1".
     */
    public void setAsPurchased()
    {
        musicPriceLast = musicPrice;
        musicPrice = "-1";
    }

    public boolean isPurchased()
    {
        // Both conditions must hold: the purchased marker and an active login. Logging out makes
        // purchased tracks read as not purchased.
        return musicPrice.equals("-1") && AccountManager.getIsLogin();
    }

    /**
     * Scans the purchased list from DataManager and compares musicID values. On the first match it
     * sets musicPrice to "-1" without saving musicPriceLast, then returns true. The list is
     * fetched again on every iteration.
     */
    public boolean isInPurchaseList()
    {

        for(int i = 0; i < DataManager.getInstance().getListMusicPurchased().size(); i++) {
            if(musicID.equals(DataManager.getInstance().getListMusicPurchased().get(i).musicID))
            {
                musicPrice = "-1";
                return true;
            }

        }
        return false;
    }

    /**
     * "0" gives "GRATIS", and any other value gives "RP. " plus the price, so "5000" shows as "RP.
     * 5000". The "-1" marker overrides both: "PLAY" if MusicManager reports the file downloaded,
     * "UNDUH ULANG" if not.
     */
    public String getPrice()
    {
        String price;
        if(musicPrice.equals("0"))
        {
            price = "GRATIS";
        } else
        {
            price = "RP. " + musicPrice;
        }


        if(musicPrice.equals("-1"))
        {
            if(MusicManager.getInstance().isDownloaded(musicID))
            {
                price = "PLAY";
            } else
            {
                price =  "UNDUH ULANG";
            }

        }
        return price;
    }
    public String getPriceWithLast()
    {
        String price;
        // The free test reads musicPriceLast, but the amount shown is still musicPrice. For
        // example, last "0" with price "3000" gives "GRATIS".
        if(musicPriceLast.equals("0"))
        {
            price = "GRATIS";
        } else
        {
            price = "RP. " + musicPrice;
        }


        if(musicPrice.equals("-1"))
        {
            if(MusicManager.getInstance().isDownloaded(musicID))
            {
                price = "PLAY";
            } else
            {
                price =  "UNDUH ULANG";
            }

        }
        return price;
    }

    /**
     * parseInt throws NumberFormatException for non-numeric text. A purchased track gives -1.
     */
    public int getPriceInt()
    {
        return Integer.parseInt(musicPrice);
    }

    public int getMusicIDInt()
    {
        // Throws NumberFormatException if the ID is not a plain integer.
        return Integer.parseInt(musicID);
    }

    /**
     * Writes singer, album and genre as two-element [id, name] arrays, the layout the constructor
     * reads back. The RBT flag is not written, and musicPrice is written as-is, so a purchased
     * track carries "-1". Returns null if a put fails.
     */
    public JSONObject getJSONObject()
    {
        try {
            JSONObject object = new JSONObject();
            object.put("MUSIC_ID", musicID);
            object.put("MUSIC_TITLE", musicTitle);
            JSONArray singer = new JSONArray();
            singer.put(0, musicSingerID);
            singer.put(1, musicSingerName);
            object.put("MUSIC_SINGER", singer);
            object.put("MUSIC_URL", musicURL);
            object.put("MUSIC_PREV", musicPreview);
            object.put("MUSIC_IMAGE", musicImage);
            object.put("MUSIC_IMAGE_LOW", musicImageLow);

            object.put("MUSIC_DURATION", musicDuration);
            object.put("MUSIC_PRICE", musicPrice);
            object.put("MUSIC_RECORD", musicRecord);

            JSONArray album = new JSONArray();
            album.put(0, musicAlbumID);
            album.put(1, musicAlbumName);
            object.put("MUSIC_ALBUM", album);

            JSONArray genre = new JSONArray();
            genre.put(0, musicGenreID);
            genre.put(1, musicGenreName);
            object.put("MUSIC_GENRE", genre);

            return object;
        } catch (JSONException e) {
            return null;
        }
    }
}
