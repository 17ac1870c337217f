// Working replacement of the QuickAction library's ActionItem, not the real library.
package net.londatiga.android;

import android.graphics.drawable.Drawable;

public class ActionItem {
    int actionId;
    String title;
    Drawable icon;

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
