/*
 * A one-button message dialog: the constructor inflates its layout, dims the window behind it,
 * applies the Roboto font to the title, message and button, and shows either the given title or,
 * when the title is null, the titleLogo frame. The message is parsed as HTML. The dialog closes on
 * its button or on a touch outside it without notifying any listener.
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

public class DialogDefault extends Dialog implements View.OnClickListener {
    private TextView TVtitle, TVmessage;
    private FrameLayout titleLogo;
    private TextView TVCancel;
    private FrameLayout FLbtnCancel;
    private Context context;

    public DialogDefault(Context context, String title, String message, String cancelText) {
        super(context,R.style.TransparantDialogTheme);
        this.context=context;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_default);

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

        // A null cancelText keeps the button label defined in the layout.
        if(cancelText!=null) {
            TVCancel.setText(cancelText);
        }
        // Html.fromHtml turns tags such as <br> or <b> into line breaks and styling; text without
        // markup shows as written.
        TVmessage.setText(Html.fromHtml(message));
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel frame has this listener, so any click simply closes the dialog.
        dismiss();
    }
}
