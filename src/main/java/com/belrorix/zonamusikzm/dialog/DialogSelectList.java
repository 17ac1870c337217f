/*
 * Presents a list of names and returns the chosen entry's id and name through
 * OnDialogMusicSelectCloseListener. listID and listName are parallel lists: the adapter shows the
 * names, and the clicked position indexes into listID. Every way out reports to the listener. An
 * item tap sends the id and the adapter's name, while the close button, an outside touch or the
 * back key send null for both.
 */
package com.belrorix.zonamusikzm.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.adapter.SelectListAdapter;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class DialogSelectList extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener{
    private ListView listView;
    private TextView dialogInputTextTitle;
    private FrameLayout FLbtnSatu;
    private OnDialogMusicSelectCloseListener listener;
    private SelectListAdapter adapter;
    private boolean withAll;
    private String title;
    private ArrayList<String> listID;

    /**
     * listID needs an entry at every position the list shows, or listID.get(i) throws on a tap;
     * withAll is only handed to SelectListAdapter.
     */
    public DialogSelectList(Context context, String title, ArrayList<String> listID, ArrayList<String> listName, OnDialogMusicSelectCloseListener listener, boolean withAll) {
        super(context, R.style.TransparantDialogTheme);
        this.listener=listener;
        this.title=title;
        this.listID=listID;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_select_list);

        FLbtnSatu=(FrameLayout)findViewById(R.id.dialogInputTextBtn1);
        listView=(ListView)findViewById(R.id.listViewDialog);
        dialogInputTextTitle=(TextView)findViewById(R.id.dialogInputTextTitle);
        dialogInputTextTitle.setText(title);
        FLbtnSatu.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        adapter=new SelectListAdapter(context, listName, withAll);
        listView.setAdapter(adapter);

        setCanceledOnTouchOutside(true);
        // Outside touches and the back key go through cancel, so this handler reports null for
        // both values in those cases; the plain dismiss calls in onClick and onItemClick do not
        // reach it.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listener.onDialogMusicCloseListener(null, null);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == FLbtnSatu) {
            dismiss();
            listener.onDialogMusicCloseListener(null, null);
        }
    }

    public interface OnDialogMusicSelectCloseListener {
        void onDialogMusicCloseListener(String id, String name);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // The name comes from adapter.getItem(i), not from listName directly, and is paired with
        // listID.get(i) at the same position; the listener runs before dismiss.
        listener.onDialogMusicCloseListener(listID.get(i), adapter.getItem(i));
        dismiss();
    }
}
