/*
 * A two-button confirmation dialog built entirely in its constructor: it inflates its layout on
 * the transparent theme, binds the title, message and two button labels, and reports the tapped
 * button through OnDialogConditionListener. A null title hides the text title and shows the
 * titleLogo frame instead, and null button texts keep the labels set in the layout. Either button
 * dismisses the dialog first and then calls the listener with true for the first button and false
 * for the second.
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

public class DialogCondition extends Dialog implements View.OnClickListener {
    private TextView TVtitle, TVmessage;
    private FrameLayout titleLogo;
    private TextView TVSatu, TVDua;
    private FrameLayout FLbtnSatu, FLbtnDua;
    private Context context;
    private DialogCondition.OnDialogConditionListener onCancelListener;

    public interface OnDialogConditionListener {
        void onDialogSelect(boolean pilihSatu);
    }

    /**
     * onCancelListener must be non-null, because onClick calls it without a check; message is set
     * as plain text, unlike DialogDefault, which parses HTML.
     */
    public DialogCondition(Context context, String title, String message, String satuText, String duaText, DialogCondition.OnDialogConditionListener onCancelListener) {
        super(context, R.style.TransparantDialogTheme);
        this.context = context;
        this.onCancelListener = onCancelListener;
        // Dims the activity behind the dialog window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_contition);

        TVtitle = (TextView) findViewById(R.id.dialogConditiontTitle);
        TVmessage = (TextView) findViewById(R.id.dialogConditionMessage);
        TVSatu = (TextView) findViewById(R.id.dialogConditionTxt1);
        TVDua = (TextView) findViewById(R.id.dialogConditionTxt2);
        FLbtnSatu = (FrameLayout) findViewById(R.id.dialogConditionBtn1);
        FLbtnDua = (FrameLayout) findViewById(R.id.dialogConditionBtn2);
        titleLogo = (FrameLayout) findViewById(R.id.titleLogo);
        FLbtnSatu.setOnClickListener(this);
        FLbtnDua.setOnClickListener(this);

        FontUtils.setRobotoFont(context, TVtitle);
        FontUtils.setRobotoFont(context, TVmessage);
        FontUtils.setRobotoFont(context, TVSatu);
        FontUtils.setRobotoFont(context, TVDua);

        if (title != null) {
            titleLogo.setVisibility(View.GONE);
            TVtitle.setVisibility(View.VISIBLE);
            TVtitle.setText(title);
        } else {
            titleLogo.setVisibility(View.VISIBLE);
            TVtitle.setVisibility(View.GONE);
        }
        if (satuText != null) {
            TVSatu.setText(satuText);
        }
        if (duaText != null) {
            TVDua.setText(duaText);
        }
        TVmessage.setText(message);
    }

    @Override
    public void onClick(View view) {
        // View identity decides which button fired, and a click from any other view is ignored;
        // dismiss runs before the callback, so the dialog is already closing when the listener
        // acts on the choice.
        if (view == FLbtnSatu) {
            dismiss();
            onCancelListener.onDialogSelect(true);
        } else if (view == FLbtnDua) {
            dismiss();
            onCancelListener.onDialogSelect(false);
        }
    }
}
