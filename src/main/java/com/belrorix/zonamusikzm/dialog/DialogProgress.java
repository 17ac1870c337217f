/*
 * A progress dialog on the transparent theme that ignores touches outside it, so it stays up until
 * the caller dismisses it or the user presses back.
 */
package com.belrorix.zonamusikzm.dialog;

import android.app.Dialog;
import android.content.Context;

import com.belrorix.zonamusikzm.R;

public class DialogProgress extends Dialog{
    public DialogProgress(Context context) {
        super(context,R.style.TransparantDialogTheme);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
    }
}
