/*
 * Holds one video entry (ID, title, code and description) read from server JSON. A missing key
 * prints the stack trace and leaves the fields after it null.
 */
package com.belrorix.zonamusikzm.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoItem {

    public String videoID;
    public String videoTitle;
    public String videoCode;
    public String videoDesc;

    public VideoItem(JSONObject jsonObject)
    {
        try {
            videoID = jsonObject.getString("VIDEO_ID");
            videoTitle = jsonObject.getString("VIDEO_TITLE");
            videoCode = jsonObject.getString("VIDEO_CODE");
            videoDesc = jsonObject.getString("VIDEO_DESC");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
