/*
 * Shows a subscription message passed in the intent under a fixed title, with a checkbox for not
 * showing it again. The screen fades in on each start. Both the OK button and the back key store
 * the checkbox in DataManager and close the screen, and the back key is handled on key up. If the
 * user has already opted out, onCreate closes the screen at once.
 */
package com.belrorix.zonamusikzm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.DataManager;
import com.dheina.utils.FontUtils;

public class ReminderActivity extends BaseUIActivity implements View.OnClickListener {

    private FrameLayout btnOK;
    private CheckBox radioDont;
    private TextView txtAgreement;
    private TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() only schedules closing, so the rest of onCreate still runs and builds the
        // layout.
        if (DataManager.getInstance().isDontShowReminder()) finish();

        setContentView(R.layout.activity_broadcast);
        rootView = (FrameLayout)findViewById(R.id.rootView);
        FontUtils.setRobotoFont(context, rootView);
        txtAgreement = (TextView) findViewById(R.id.txtAgreement);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnOK = (FrameLayout) findViewById(R.id.btnOK);
        radioDont = (CheckBox) findViewById(R.id.radioButtonDont);

        // The checkbox starts from the stored flag.
        radioDont.setChecked(DataManager.getInstance().isDontShowReminder());

        btnOK.setOnClickListener(this);

        // Reads the message extra, which createIntent does not set, so callers add it themselves.
        txtAgreement.setText(getIntent().getStringExtra("message"));
        txtTitle.setText("LANGGANAN");
    }

    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, ReminderActivity.class);
        return i;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fades the whole layout from transparent to opaque over 1000 ms, and setFillAfter keeps
        // it opaque afterwards.
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(1000);
        anim.setFillAfter(true);

        rootView.startAnimation(anim);
    }

    private void finishWithAnim() {
        // Saves the checkbox choice before closing, so the next onCreate can skip the screen.
        DataManager.getInstance().setDontShowReminder(radioDont.isChecked());
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back on key down so the default back handling, which would close without saving
        // the choice, never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is acted on at key up, going through the same save-and-close path as the OK
            // button.
            onBackPress();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    private void onBackPress() {
        finishWithAnim();
    }

    @Override
    public void onClick(View view) {
        if (view == btnOK) {
            finishWithAnim();
        }
    }
}
