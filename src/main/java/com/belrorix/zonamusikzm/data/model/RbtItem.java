/*
 * Holds one ring-back tone entry from server JSON. rbtList keeps the whole source object as text,
 * and RBT_CONTENT is optional.
 */
package com.belrorix.zonamusikzm.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RbtItem extends AbstractItem {

    public String rbtID;
    public String rbtName;
    public String rbtNumber;
    public String rbtCode;
    public String rbtContent;
    public String rbtList;

    public RbtItem(JSONObject jsonObject)
    {

        try {
            // Taken first, so the raw JSON is kept even when a later required key fails.
            rbtList = jsonObject.toString();
            rbtID = jsonObject.getString("RBT_ID");
            rbtName = jsonObject.getString("RBT_NAME");
            rbtCode = jsonObject.getString("RBT_CODE");
            rbtNumber = jsonObject.getString("RBT_NUMBER");
            // A missing RBT_CONTENT becomes an empty string instead of null.
            if(jsonObject.has("RBT_CONTENT")) {
                rbtContent = jsonObject.getString("RBT_CONTENT");
            } else
            {
                rbtContent = "";
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
