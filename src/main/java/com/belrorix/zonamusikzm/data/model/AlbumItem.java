/*
 * Builds an album from server JSON. Spaces in both image URLs become %20, and each entry of the
 * MUSIC array becomes a MusicItem. If any required key is missing or of the wrong type, a
 * JSONException stops parsing at that field and the stack trace is printed. Fields after that
 * point stay null, including albumlistMusic.
 */
package com.belrorix.zonamusikzm.data.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumItem extends AbstractItem {

    public String albumID;
    public String albumName;
    public String albumDesc;
    public String albumImage;
    public String albumImageLow;

    public ArrayList<MusicItem> albumlistMusic;

    public AlbumItem(JSONObject jsonObject)
    {
        super();
        try {
            albumID = jsonObject.getString("ALBUM_ID");
            albumName = jsonObject.getString("ALBUM_NAME");
            albumDesc = jsonObject.getString("ALBUM_DESC");
            albumImage = jsonObject.getString("ALBUM_IMAGE");
            // Encodes spaces only. For example, "a b.jpg" becomes "a%20b.jpg".
            albumImage = albumImage.replace(" ", "%20");
            albumImageLow = jsonObject.getString("ALBUM_IMAGE_LOW");
            albumImageLow = albumImageLow.replace(" ", "%20");

            JSONArray arr = jsonObject.getJSONArray("MUSIC");
            // Created only after every album field has parsed, so an earlier failure leaves the
            // list null.
            albumlistMusic = new ArrayList<MusicItem>();
            for(int i = 0; i < arr.length(); i++)
            {

                MusicItem item = new MusicItem(arr.getJSONObject(i));
                // Called for its side effect: on a match it sets the track's price to the
                // purchased marker "-1". The boolean it returns is ignored.
                item.isInPurchaseList();
                albumlistMusic.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
