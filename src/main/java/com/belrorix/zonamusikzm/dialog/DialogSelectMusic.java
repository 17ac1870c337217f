/*
 * Lets the user pick one downloaded track from a list backed by MusicDownloadedListAdapter and
 * returns it through OnDialogMusicSelectCloseListener, or returns null when the close button is
 * used. The constructor builds the adapter with the filter, and only for the filter "SEMUA LAGU"
 * does it load every downloaded item from MusicManager into the adapter; for other filters no list
 * is set here. Title handling matches the other dialogs: a null title shows titleLogo instead.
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
import com.belrorix.zonamusikzm.adapter.MusicDownloadedListAdapter;
import com.belrorix.zonamusikzm.data.MusicManager;
import com.belrorix.zonamusikzm.data.model.MusicItemDownloaded;
import com.dheina.utils.FontUtils;

public class DialogSelectMusic extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener{
    private TextView TVtitle;
    private TextView TVSatu;
    private FrameLayout titleLogo;
    private FrameLayout FLbtnSatu;
    private OnDialogMusicSelectCloseListener listener;
    private ListView listView;
    private MusicDownloadedListAdapter adapter;

    public DialogSelectMusic(Context context, String title, String filter, OnDialogMusicSelectCloseListener listener) {
        super(context, R.style.TransparantDialogTheme);
        this.listener=listener;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_select_music);

        TVtitle=(TextView)findViewById(R.id.dialogInputTextTitle);
        TVSatu=(TextView)findViewById(R.id.dialogInputTextTxt1);
        FLbtnSatu=(FrameLayout)findViewById(R.id.dialogInputTextBtn1);
        titleLogo = (FrameLayout) findViewById(R.id.titleLogo);
        listView=(ListView)findViewById(R.id.listViewDialog);
        FLbtnSatu.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        adapter=new MusicDownloadedListAdapter(context, filter);
        // Putting the constant first keeps a null filter from throwing; a null filter simply skips
        // the load.
        if("SEMUA LAGU".equals(filter))
            adapter.setList(MusicManager.getInstance().getAllDownloadedMusic());
        listView.setAdapter(adapter);

        FontUtils.setRobotoFont(context, TVtitle);
        FontUtils.setRobotoFont(context, TVSatu);

        if (title != null) {
            titleLogo.setVisibility(View.GONE);
            TVtitle.setVisibility(View.VISIBLE);
            TVtitle.setText(title);
        } else {
            titleLogo.setVisibility(View.VISIBLE);
            TVtitle.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Only this button reports null; the back key cancels the dialog without calling the
        // listener, because no cancel listener is registered here, unlike in DialogSelectList.
        if(view==FLbtnSatu){
            dismiss();
            listener.onDialogMusicCloseListener(null);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The picked item is passed on before dismiss, so the listener receives whatever
        // adapter.getItem returns at position i.
        listener.onDialogMusicCloseListener(adapter.getItem(i));
        dismiss();
    }

    public interface OnDialogMusicSelectCloseListener{
        void onDialogMusicCloseListener(MusicItemDownloaded mid);
    }
}
