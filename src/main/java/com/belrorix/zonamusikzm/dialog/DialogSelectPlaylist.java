/*
 * Dialog that lets the user pick a playlist name from a list, or close it with its single button.
 * The choice goes to the listener given at construction: a tapped row passes the adapter's item
 * for that position, and the button passes null, so the listener must treat null as no choice. The
 * listener is called without a null check, so one must always be supplied.
 */
package com.belrorix.zonamusikzm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.adapter.PlaylistAdapter;
import com.dheina.utils.FontUtils;

public class DialogSelectPlaylist extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener{
    private FrameLayout FLbtnSatu;
    private OnDialogPlaylistSelectCloseListener listener;
    private PlaylistAdapter adapter;

    public DialogSelectPlaylist(Context context, String title, OnDialogPlaylistSelectCloseListener listener) {
        super(context, R.style.TransparantDialogTheme);
        this.listener=listener;
        // Dims the screen behind the transparent-themed dialog.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_select_list);

        TextView TVtitle=(TextView)findViewById(R.id.dialogInputTextTitle);
        FLbtnSatu=(FrameLayout)findViewById(R.id.dialogInputTextBtn1);
        ListView listView=(ListView)findViewById(R.id.listViewDialog);
        FLbtnSatu.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        adapter=new PlaylistAdapter(context, null);
        listView.setAdapter(adapter);

        FontUtils.setRobotoFont(context, TVtitle);
        TVtitle.setText(title);
    }

    @Override
    public void onClick(View view) {
        if(view==FLbtnSatu){
            dismiss();
            // Here the dialog is dismissed before the callback, while a row tap calls back first
            // and dismisses afterwards.
            listener.onDialogPleylistCloseListener(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        listener.onDialogPleylistCloseListener(adapter.getItem(i));
        dismiss();
    }

    public interface OnDialogPlaylistSelectCloseListener{
        void onDialogPleylistCloseListener(String playlist);
    }
}
