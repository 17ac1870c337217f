/*
 * Shows the agreement text, loaded as HTML from a raw resource, and fades the screen in over one
 * second when it starts. Pressing OK or releasing the back key fades it out over 500 ms. When the
 * fade ends, the first-install flag is cleared and the activity finishes. Back key-down is
 * swallowed so that the default back action never closes the screen before this sequence runs.
 */
package com.belrorix.zonamusikzm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.DataManager;
import com.dheina.utils.FontUtils;

import java.io.IOException;
import java.io.InputStream;

public class AgreementActivity extends BaseUIActivity implements View.OnClickListener {

    private TextView txtAgreement;
    private FrameLayout btnOK;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agreement);
        rootView = (FrameLayout)findViewById(R.id.rootView);
        FontUtils.setRobotoFont(context, rootView);

        txtAgreement = (TextView) findViewById(R.id.txtAgreement);
        btnOK = (FrameLayout) findViewById(R.id.btnOK);

        // The whole resource is read into a buffer sized by available(), then decoded with the
        // platform default charset and rendered through Html.fromHtml.
        InputStream is = getResources().openRawResource(R.raw.agreement);
        byte[] buffer;
        try {
            buffer = new byte[is.available()];
            is.read(buffer);
            is.close();

            String text = new String(buffer);
            txtAgreement.setText(Html.fromHtml(text));
        } catch (IOException e) {
            e.printStackTrace();
        }

        btnOK.setOnClickListener(this);
    }
    public static Intent createIntent(Context context) {

        Intent intent = new Intent(context, AgreementActivity.class);

        return intent;
    }

    @Override
    protected void onStart() {
        super.onStart();

        AlphaAnimation alph = new AlphaAnimation(0f, 1f);
        alph.setDuration(1000);
        // setFillAfter keeps the view at the animation's final alpha instead of snapping back when
        // it ends.
        alph.setFillAfter(true);
        rootView.startAnimation(alph);
    }

    @SuppressWarnings("deprecation")
    private void finishWithAnim() {
        AlphaAnimation alph = new AlphaAnimation(1f, 0f);
        alph.setDuration(500);
        alph.setFillAfter(true);
        alph.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Every exit route passes through here, so leaving by back counts the same as
                // pressing OK for the first-install flag.
                DataManager.getInstance().setFirstInstall(false);
                AgreementActivity.this.finish();
            }
        });
        rootView.startAnimation(alph);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the key-down stops the default back handling; the action happens on key-up
            // instead.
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
