/*
 * Builds one slide from server JSON. The slide counts as an advertisement when IKLAN_URL has at
 * least six characters. A MUSIC value of ten or more characters is parsed as a nested MusicItem,
 * and if that parse fails the item is left null.
 */
package com.belrorix.zonamusikzm.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SlidingItem extends AbstractItem {

    public String slidingName;
    public String slidingDesc;
    public String slidingImage;
    public String slidingUrl;
    public MusicItem slidingMusicItem;

    public boolean isAdvertising;


    public SlidingItem(JSONObject jsonObject) {
        try {
            slidingName = jsonObject.getString("SLIDING_NAME");
            slidingDesc = jsonObject.getString("SLIDING_DESC");
            // The image comes from the ALBUM_IMAGE key.
            slidingImage = jsonObject.getString("ALBUM_IMAGE");
            slidingUrl = jsonObject.getString("IKLAN_URL");

            // Only the length decides. For example, "a.b/cd" (six characters) marks an ad, while
            // "" does not.
            if (slidingUrl.length() >= 6 &&  slidingUrl != null) {
                isAdvertising = true;
            } else {
                isAdvertising = false;
            }

            // MUSIC is read as text first. Short values such as "" or "null" skip the nested
            // parse, which leaves slidingMusicItem null.
            String music = jsonObject.getString("MUSIC");
            if (music.length() >= 10) {
                try {

                    slidingMusicItem = new MusicItem(jsonObject.getJSONObject("MUSIC"));

                } catch (Exception ex) {

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
