/*
 * Holds one gallery entry parsed from server JSON. Unlike the album and track models, it leaves
 * the image URLs as received, without encoding spaces. A missing key stops parsing there, prints
 * the stack trace and leaves the remaining fields null.
 */
package com.belrorix.zonamusikzm.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryItem {

    public String galleryID;
    public String singerID;
    public String galleryTitle;
    public String galleryDesc;
    public String galleryImage;
    public String galleryImageLow;

    public GalleryItem(JSONObject jsonObject)
    {

        try {
            galleryID = jsonObject.getString("GALLERY_ID");
            singerID = jsonObject.getString("SINGER_ID");
            galleryTitle = jsonObject.getString("GALLERY_TITLE");
            galleryDesc = jsonObject.getString("GALLERY_DESC");
            galleryImageLow = jsonObject.getString("GALLERY_IMAGE_LOW");
            galleryImage = jsonObject.getString("GALLERY_IMAGE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
