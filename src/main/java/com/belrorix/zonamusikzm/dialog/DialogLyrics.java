/*
 * Shows HTML text in a one-button dialog that uses the dialog_lyrics layout with the same view IDs
 * as DialogDefault. That layout must define dialogDefaultTitle, dialogDefaultMessage,
 * dialogDefaultCancel, dialogDefaultBtnCancel and titleLogo, otherwise findViewById returns null
 * and the setup calls throw. A null title swaps in the titleLogo frame, a null cancelText keeps
 * the layout's label, and the button or a touch outside only closes the dialog, with no result
 * reported.
 */
package com.belrorix.zonamusikzm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.dheina.utils.FontUtils;

public class DialogLyrics extends Dialog implements View.OnClickListener {
    private TextView TVtitle, TVmessage;
    private FrameLayout titleLogo;
    private TextView TVCancel;
    private FrameLayout FLbtnCancel;
    private Context context;

    public DialogLyrics(Context context, String title, String message, String cancelText) {
        super(context,R.style.TransparantDialogTheme);
        this.context=context;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_lyrics);

        TVtitle=(TextView)findViewById(R.id.dialogDefaultTitle);
        TVmessage=(TextView)findViewById(R.id.dialogDefaultMessage);
        TVCancel=(TextView)findViewById(R.id.dialogDefaultCancel);
        FLbtnCancel=(FrameLayout)findViewById(R.id.dialogDefaultBtnCancel);
        titleLogo = (FrameLayout) findViewById(R.id.titleLogo);
        FLbtnCancel.setOnClickListener(this);

        FontUtils.setRobotoFont(context, TVtitle);
        FontUtils.setRobotoFont(context, TVmessage);
        FontUtils.setRobotoFont(context, TVCancel);

        if (title != null) {
            titleLogo.setVisibility(View.GONE);
            TVtitle.setVisibility(View.VISIBLE);
            TVtitle.setText(title);
        } else {
            titleLogo.setVisibility(View.VISIBLE);
            TVtitle.setVisibility(View.GONE);
        }

        if(cancelText!=null) {
            TVCancel.setText(cancelText);
        }
        // HTML tags in message become styling; the text is not escaped first, so a literal < in it
        // is read as markup.
        TVmessage.setText(Html.fromHtml(message));
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        // Dismissal is the only effect, because no listener is registered with this dialog.
        dismiss();
    }
}
