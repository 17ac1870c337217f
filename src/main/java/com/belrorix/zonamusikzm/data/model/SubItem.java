/*
 * Holds one subscription option (type ID, name and price) read from server JSON. A missing key
 * prints the stack trace and leaves the later fields null.
 */
package com.belrorix.zonamusikzm.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SubItem {

    public String subID;
    public String subName;
    public String subPrice;
    public SubItem(JSONObject json)
    {
        try {
            subID = json.getString("SUBSCRIBE_TYPE_ID");
            subName = json.getString("SUBSCRIBE_TYPE_NAME");
            subPrice = json.getString("SUBSCRIBE_PRICE");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
