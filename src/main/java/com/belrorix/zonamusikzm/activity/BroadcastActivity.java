/*
 * Shows a title and an HTML body taken from DataManager's temporary JSON under "BROADCAST_TITLE"
 * and "BROADCAST_TEXT", with a checkbox to stop showing them. The activity closes before any
 * layout is set if either value is null or empty, or if the user already chose not to see them.
 * Pressing OK or releasing the back key saves the checkbox state as the don't-show flag and closes
 * at once. The fade-in on start only animates the appearance.
 */
package com.belrorix.zonamusikzm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.DataManager;
import com.dheina.utils.FontUtils;

public class BroadcastActivity extends BaseUIActivity implements View.OnClickListener {

    private TextView txtAgreement, txtTitle;
    private FrameLayout btnOK;
    private CheckBox radioDont;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys must hold at least one character; an empty string closes the screen just like
        // a missing value.
        if (DataManager.getInstance().getTempJSON("BROADCAST_TITLE") == null || DataManager.getInstance().getTempJSON("BROADCAST_TITLE").length() < 1) {
            finish();
            return;
        }
        if (DataManager.getInstance().getTempJSON("BROADCAST_TEXT") == null || DataManager.getInstance().getTempJSON("BROADCAST_TEXT").length() < 1) {
            finish();
            return;
        }
        // Once the don't-show flag has been saved as true, every later launch ends here before any
        // layout is created.
        if (DataManager.getInstance().isDontShow()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_broadcast);
        rootView = (FrameLayout) findViewById(R.id.rootView);
        FontUtils.setRobotoFont(context, rootView);

        txtAgreement = (TextView) findViewById(R.id.txtAgreement);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnOK = (FrameLayout) findViewById(R.id.btnOK);
        radioDont = (CheckBox) findViewById(R.id.radioButtonDont);
        // Execution only gets here when isDontShow() returned false above, so the box always
        // starts unchecked.
        radioDont.setChecked(DataManager.getInstance().isDontShow());

        btnOK.setOnClickListener(this);
        txtAgreement.setText(Html.fromHtml(DataManager.getInstance().getTempJSON("BROADCAST_TEXT")));
        txtTitle.setText(DataManager.getInstance().getTempJSON("BROADCAST_TITLE"));
    }

    public static Intent createIntent(Context context) {

        Intent intent = new Intent(context, BroadcastActivity.class);

        return intent;
    }

    @Override
    protected void onStart() {
        super.onStart();

        AlphaAnimation alph = new AlphaAnimation(0f, 1f);
        alph.setDuration(1000);
        alph.setFillAfter(true);
        rootView.startAnimation(alph);
    }

    @SuppressWarnings("deprecation")
    private void finishWithAnim() {
        // The checkbox state is saved before finishing, so unchecking it on a later showing would
        // also be saved; the method finishes immediately without a fade.
        DataManager.getInstance().setDontShow(radioDont.isChecked());
        BroadcastActivity.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key-down is consumed so that back is handled only on key-up, where the checkbox state is
        // saved.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPress();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void onBackPress() {
        finishWithAnim();
    }

    @Override
    public void onClick(View v) {
        if (v == btnOK) {
            finishWithAnim();
        }

    }

}
