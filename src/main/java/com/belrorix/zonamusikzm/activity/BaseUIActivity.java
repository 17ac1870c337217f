/*
 * Base for the app's screens. At creation it records the display size in pixels, loads the shake
 * animation for subclasses and registers with ActivityManager, which is told again on destroy.
 * isActive is true only between onResume and onPause. The subclasses shown set their layout in
 * their own onCreate after calling super.onCreate, and resettingView then runs from onPostCreate,
 * once that layout exists.
 */
package com.belrorix.zonamusikzm.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.belrorix.zonamusikzm.R;

public class BaseUIActivity extends Activity {

    protected FrameLayout rootView;
    protected Context context;
    protected boolean isActive = false;
    protected int viewWidth, viewHeight;
    protected Animation shake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        viewWidth = metrics.widthPixels;
        viewHeight = metrics.heightPixels;
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        ActivityManager.getInstance().onCreate(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after every subclass onCreate has finished, so overrides can rely on the views
        // found there.
        resettingView();
    }

    protected void resettingView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().onDestroy(this);
    }
}
