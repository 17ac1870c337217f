/*
 * A text-input dialog with two buttons whose result reaches OnDialogCloseListener as a String or
 * null. The constructor inflates the layout, dims the window behind it, sets fonts, and fills in
 * the title (or shows titleLogo when the title is null), the button labels, and the edit field's
 * initial value and hint, skipping each one that is null. On a tap the dialog dismisses first and
 * then reports: the first button passes the typed text, and the second always passes null.
 */
package com.belrorix.zonamusikzm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.dheina.utils.FontUtils;

public class DialogInputText extends Dialog implements View.OnClickListener{
    private TextView TVtitle;
    private FrameLayout titleLogo;
    private TextView TVSatu, TVDua;
    private FrameLayout FLbtnSatu, FLbtnDua;
    private OnDialogCloseListener onCancelListener;

    private EditText editValue;

    /**
     * value pre-fills the field, and hint shows only while the field is empty; null for either
     * keeps the layout's own setting. onCancelListener must be non-null because onClick calls it
     * unchecked.
     */
    public DialogInputText(Context context, String title, String satuText, String duaText, OnDialogCloseListener onCancelListener, String value, String hint) {
        super(context,R.style.TransparantDialogTheme);
        this.onCancelListener=onCancelListener;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_inputtext);

        TVtitle=(TextView)findViewById(R.id.dialogInputTextTitle);
        TVSatu=(TextView)findViewById(R.id.dialogInputTextTxt1);
        TVDua=(TextView)findViewById(R.id.dialogInputTextTxt2);
        FLbtnSatu=(FrameLayout)findViewById(R.id.dialogInputTextBtn1);
        FLbtnDua=(FrameLayout)findViewById(R.id.dialogInputTextBtn2);
        titleLogo = (FrameLayout) findViewById(R.id.titleLogo);
        editValue=(EditText)findViewById(R.id.dialogInputTextEdit);

        FLbtnSatu.setOnClickListener(this);
        FLbtnDua.setOnClickListener(this);

        FontUtils.setRobotoFont(context, TVtitle);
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
        if(satuText!=null) {
            TVSatu.setText(satuText);
        }
        if(duaText!=null) {
            TVDua.setText(duaText);
        }

        if(value!=null) {
            editValue.setText(value);
        }

        if(hint!=null){
            editValue.setHint(hint);
        }



    }

    @Override
    public void onClick(View view) {
        if(view==FLbtnSatu){
            dismiss();
            // An empty field is reported as null, the same as the second button, so the listener
            // cannot tell an empty confirm from a cancel. Typing "abc" passes "abc", but
            // whitespace counts as input: a single space has length 1 and is passed on as " ".
            if(editValue.getText().length()<1)
                onCancelListener.onDialogInputCloseListener(null);
            else
                onCancelListener.onDialogInputCloseListener(editValue.getText().toString());
        }
        else
        if(view==FLbtnDua){
            dismiss();
            onCancelListener.onDialogInputCloseListener(null);
        }

    }

    public interface OnDialogCloseListener{
        /**
         * pilihReturn is null for a cancel or an empty field, otherwise the entered text.
         */
        void onDialogInputCloseListener(String pilihReturn);
    }
}
