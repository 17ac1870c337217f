/*
 * Builds a singer profile from server JSON. Both image URLs are optional: they default to "" and
 * have spaces encoded. The optional GALLERY array is parsed into SingerGallery entries. The track
 * list starts empty and is filled later through setListMusic. A missing required key prints the
 * stack trace and leaves later fields at their defaults.
 */
package com.belrorix.zonamusikzm.data.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerItem extends AbstractItem {

    public String singerID;
    public String singerName;
    public String singerImage;
    public String singerImageLow;
    public boolean isMale;
    public String singerFacebook;
    public String singerTwitter;
    /**
     * Initialized here so the list is non-null even when GALLERY is absent or parsing fails early.
     */
    public ArrayList<SingerGallery> singerGallery = new ArrayList<SingerGallery>();

    public ArrayList<MusicItem> singerListMusic = new ArrayList<MusicItem>();


    public SingerItem(JSONObject jsonObject)
    {
        super();

        try {
                singerID = jsonObject.getString("SINGER_ID");
                singerName = jsonObject.getString("SINGER_NAME");

                // True only for the exact value "M"; any other gender code gives false.
                isMale = jsonObject.getString("SINGER_GENDER").equals("M");
                singerFacebook = jsonObject.getString("SINGER_FACEBOOK");
                singerTwitter = jsonObject.getString("SINGER_TWITTER");
                // The inner catch covers a missing image, so the replace below never sees null.
                try {
                    singerImage = jsonObject.getString("SINGER_IMAGE");
                } catch(Exception ex)
                {
                    singerImage = "";
                }
                singerImage = singerImage.replace(" ", "%20");
                try {
                    singerImageLow = jsonObject.getString("SINGER_IMAGE_LOW");
                } catch(Exception ex)
                {
                    singerImageLow = "";

                }
            singerImageLow = singerImageLow.replace(" ", "%20");

                if(jsonObject.has("GALLERY")) {
                    singerGallery = new ArrayList<SingerGallery>();

                    // An entry missing IMAGE_URL or IMAGE_DESC ends the loop. Entries added before
                    // it are kept, and the rest are dropped without a log.
                    try {

                        JSONArray gallery = jsonObject.getJSONArray("GALLERY");

                        for (int i = 0; i < gallery.length(); i++) {
                            String url, desc;

                            JSONObject gal = gallery.getJSONObject(i);
                            url = gal.getString("IMAGE_URL");
                            desc = gal.getString("IMAGE_DESC");
                            SingerGallery sg = new SingerGallery(url, desc);
                            singerGallery.add(sg);

                        }
                    } catch(Exception ex)
                    {

                    }
                }


            // Replaced with a fresh empty list; the tracks arrive later through setListMusic.
            singerListMusic = new ArrayList<MusicItem>();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the given references into the existing list. Passing singerListMusic itself leaves it
     * empty, since clear runs before addAll.
     */
    public void setListMusic(ArrayList<MusicItem> list)
    {

        singerListMusic.clear();
        singerListMusic.addAll(list);
    }

    /**
     * An inner class, so each instance needs an enclosing SingerItem; the constructor above
     * provides one.
     */
    public class SingerGallery{
        public String imageURL;
        public String imageDesc;

        public SingerGallery(String url, String desc)
        {
            imageURL = url;
            imageDesc = desc;
        }
    };
}
