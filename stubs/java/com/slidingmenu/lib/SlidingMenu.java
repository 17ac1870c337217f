// Working replacement of the SlidingMenu library (a menu behind the activity's window content, slid open from the left), not the real library.
package com.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int SLIDING_WINDOW = 0;

    private View content;
    private View menu;
    private boolean menuShowing;
    private int behindWidth;
    private float fadeDegree;
    private float behindScrollScale;

    public SlidingMenu(Activity activity) {
        super(activity);
        behindWidth = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
    }

    /**
     * The mode is ignored, so the menu is always on the left, unlike SlidingMenu, which also
     * offers right and two-sided menus.
     */
    public void setMode(int mode) {
    }

    /**
     * The slide style is ignored and the whole decor child is always moved, as SlidingMenu does
     * only for SLIDING_WINDOW.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(menu, 0, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
        slide(false);
    }

    public View getMenu() {
        return menu;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        slide(false);
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
        slide(false);
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        menu.getLayoutParams().width = width;
        requestLayout();
        slide(false);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        menuShowing = true;
        slide(animate);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        slide(animate);
    }

    private void slide(boolean animate) {
        content.animate().cancel();
        menu.animate().cancel();
        float contentX = menuShowing ? behindWidth : 0;
        float menuX = menuShowing ? 0 : -behindWidth * behindScrollScale;
        float menuAlpha = menuShowing ? 1 : 1 - fadeDegree;
        if (menuShowing) menu.setVisibility(VISIBLE);
        if (animate) {
            content.animate().translationX(contentX);
            menu.animate().translationX(menuX).alpha(menuAlpha).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!menuShowing) menu.setVisibility(INVISIBLE);
                }
            });
        } else {
            content.setTranslationX(contentX);
            menu.setTranslationX(menuX);
            menu.setAlpha(menuAlpha);
            if (!menuShowing) menu.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only a tap on the exposed content closes the menu; nothing is dragged open or closed, unlike
     * SlidingMenu's swipes.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuShowing && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() >= behindWidth) {
            showContent();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
