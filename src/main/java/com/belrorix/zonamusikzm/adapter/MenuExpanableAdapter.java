/*
 * Builds the expandable side menu from the root titles and the per-title child lists that
 * DataManager holds; both are read once, in the constructor. A group is found by its position in
 * listMenuRoot, and its children by using that title as a key into listMenuChild. The group count
 * depends on AccountManager's login flag, and child counts hide groups that have only one entry.
 * getGroupView picks an arrow and an icon from the group title, so together these methods decide
 * what the menu shows.
 */
package com.belrorix.zonamusikzm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.AccountManager;
import com.belrorix.zonamusikzm.data.DataManager;
import com.belrorix.zonamusikzm.data.model.MenuItem;
import com.dheina.utils.FontUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MenuExpanableAdapter extends BaseExpandableListAdapter {
    private Context         context;
    /**
     * Group titles in display order; each title is also the key into listMenuChild, so both
     * collections must use identical strings.
     */
    private List<String> listMenuRoot;
    private HashMap<String, List<MenuItem>> listMenuChild;

    public MenuExpanableAdapter(Context context) {
        this.context = context;
        this.listMenuRoot        = DataManager.getInstance().getListMenuRoot();
        this.listMenuChild       = DataManager.getInstance().getListMenuChild();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.listMenuChild.get(this.listMenuRoot.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The child row shows the menu name upper-cased with the default locale.
        final String childText = ((MenuItem) getChild(groupPosition, childPosition)).menuName;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_list_menu, null);
        }

        FrameLayout rootview = (FrameLayout) convertView.findViewById(R.id.rootView);
        FontUtils.setBoldRobotoFont(context, rootview);

        TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
        txtListChild.setText(childText.toUpperCase());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A title with no entry in the map counts as having no children, so the list never asks
        // for its children.
        if (this.listMenuChild.get(this.listMenuRoot.get(groupPosition)) == null) {
            return 0;
        }
        else {
            int i = this.listMenuChild.get(this.listMenuRoot.get(groupPosition)).size();
            // A group with exactly one child also reports 0, so it shows no child rows: a title
            // mapped to a one-item list behaves as a leaf, while a three-item list reports 3.
            if (i > 1) {
                return i;
            }
            else {
                return 0;
            }
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listMenuRoot.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // When logged out, the count drops by one, so whichever title is last in listMenuRoot is
        // never drawn.
        if (AccountManager.getIsLogin())
            return this.listMenuRoot.size();
        else
            return this.listMenuRoot.size() - 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_group_menu, null);
        }

        FrameLayout rootview = (FrameLayout) convertView.findViewById(R.id.rootView);
        FontUtils.setBoldRobotoFont(context, rootview);

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle.toUpperCase(Locale.getDefault()));

        ImageView indicatorMenu = (ImageView) convertView.findViewById(R.id.indicator);

        // getChildrenCount returns only 0 or a value above 1, so this test is true exactly when an
        // open group has any child rows.
        if (isExpanded && getChildrenCount(groupPosition) > 1)
            indicatorMenu.setImageResource(R.drawable.img_arrow_down_ungu);
        else
            indicatorMenu.setImageResource(R.drawable.img_arrow_right_putih);

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        // The icon is made visible on every bind because a recycled view may have been hidden by
        // the final else branch.
        icon.setVisibility(View.VISIBLE);
        // Titles are matched by keyword in the lower-cased title, in this order, and the first hit
        // wins; for example "Album Video" gets the album icon because "album" is tested before
        // "video". A title that matches nothing hides the icon.
        if (headerTitle.toLowerCase().contains("home")) {
            icon.setImageResource(R.drawable.img_ic_home);
        }
        else if (headerTitle.toLowerCase().contains("genre")) {
            icon.setImageResource(R.drawable.img_ic_genre);
        }
        else if (headerTitle.toLowerCase().contains("penyanyi")) {
            icon.setImageResource(R.drawable.img_ic_singer);
        }
        else if (headerTitle.toLowerCase().contains("language")) {
            icon.setImageResource(R.drawable.img_ic_language);
        }
        else if (headerTitle.toLowerCase().contains("judul")) {
            icon.setImageResource(R.drawable.img_ic_title);
        }
        else if (headerTitle.toLowerCase().contains("album")) {
            icon.setImageResource(R.drawable.img_ic_album);
        }
        else if (headerTitle.toLowerCase().contains("lainnya")) {
            icon.setImageResource(R.drawable.img_ic_others);
        }
        else if (headerTitle.toLowerCase().contains("daftar diunduh")) {
            icon.setImageResource(R.drawable.img_ic_purchased);
        }
        else if (headerTitle.toLowerCase().contains("daftar lagu")) {
            icon.setImageResource(R.drawable.img_home_top_playlist);
        }
        else if (headerTitle.toLowerCase().contains("video")) {
            icon.setImageResource(R.drawable.img_ic_youtube);
        }
        else if (headerTitle.toLowerCase().contains("galeri")) {
            icon.setImageResource(R.drawable.img_ic_album);
        }
        else if (headerTitle.toLowerCase().contains("label company")) {
            icon.setImageResource(R.drawable.img_ic_album);
        }
        else if (headerTitle.toLowerCase().contains("zona video")) {
            icon.setImageResource(R.drawable.img_ic_youtube);
        }
        else {
            icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
