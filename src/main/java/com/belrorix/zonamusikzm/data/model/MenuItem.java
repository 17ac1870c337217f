/*
 * Describes one menu entry: a display name, an API string and a MenuType. It is built either
 * directly from values or from server JSON.
 */
package com.belrorix.zonamusikzm.data.model;

import com.belrorix.zonamusikzm.data.AppConstans;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuItem {

    public String menuName;
    public String menuAPI;
    public AppConstans.MenuType menuType;

    /**
     * Direct constructor; it stores the three values as given.
     */
    public MenuItem(String name, String api, AppConstans.MenuType type)
    {
        menuName = name;
        menuAPI = api;
        menuType = type;
    }
    /**
     * Parses MENU_NAME, MENU_API and MENU_TYPE. A missing key prints the stack trace and leaves
     * the later fields null.
     */
    public MenuItem(JSONObject jsonObject)
    {
        try {
            menuName = jsonObject.getString("MENU_NAME");
            menuAPI = jsonObject.getString("MENU_API");

            // Matching is exact and case-sensitive. A type outside MUSIC, ALBUM, SINGER and
            // SLIDING, such as "music", leaves menuType null.
            if(jsonObject.getString("MENU_TYPE").equals("MUSIC"))
            {
                menuType = AppConstans.MenuType.MUSIC;
            } else if(jsonObject.getString("MENU_TYPE").equals("ALBUM"))
            {
                menuType = AppConstans.MenuType.ALBUM;
            } else if(jsonObject.getString("MENU_TYPE").equals("SINGER"))
            {
                menuType = AppConstans.MenuType.SINGER;
            }
            else if(jsonObject.getString("MENU_TYPE").equals("SLIDING"))
            {
                menuType = AppConstans.MenuType.SLIDING;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
