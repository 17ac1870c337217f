/*
 * A single-button notice the user must acknowledge: the constructor inflates dialog_reminder, dims
 * the window behind it, sets fonts and the title or titleLogo, and turns off closing by an outside
 * touch. Tapping the button dismisses the dialog and then calls OnDialogConditionListener with
 * true. No path in this class passes false. Pressing back, which Dialog still allows, closes the
 * dialog without calling the listener.
 */
package com.belrorix.zonamusikzm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.dheina.utils.FontUtils;

public class DialogReminder extends Dialog implements View.OnClickListener {
    private TextView TVtitle, TVmessage;
    private FrameLayout titleLogo;
    private FrameLayout FLbtnSatu;
    private Context context;
    private OnDialogConditionListener onCancelListener;

    public interface OnDialogConditionListener {
        void onDialogSelect(boolean pilihSatu);
    }

    /**
     * onCancelListener must be non-null because onClick calls it unchecked; message is set as
     * plain text with no HTML parsing.
     */
    public DialogReminder(Context context, String title, String message, OnDialogConditionListener onCancelListener) {
        super(context, R.style.TransparantDialogTheme);
        this.context = context;
        this.onCancelListener = onCancelListener;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_reminder);

        TVtitle = (TextView) findViewById(R.id.dialogConditiontTitle);
        TVmessage = (TextView) findViewById(R.id.dialogConditionMessage);
        FLbtnSatu = (FrameLayout) findViewById(R.id.dialogConditionBtn1);
        titleLogo = (FrameLayout) findViewById(R.id.titleLogo);
        FLbtnSatu.setOnClickListener(this);

        FontUtils.setRobotoFont(context, TVtitle);
        FontUtils.setRobotoFont(context, TVmessage);
        
        if (title != null) {
            titleLogo.setVisibility(View.GONE);
            TVtitle.setVisibility(View.VISIBLE);
            TVtitle.setText(title);
        } else {
            titleLogo.setVisibility(View.VISIBLE);
            TVtitle.setVisibility(View.GONE);
        }
        TVmessage.setText(message);
        // Only outside touches are blocked; the back key can still cancel, and that path skips the
        // listener.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        // Only the one button is wired, so this branch is the single source of a result.
        if (view == FLbtnSatu) {
            dismiss();
            onCancelListener.onDialogSelect(true);
        }
    }
}
