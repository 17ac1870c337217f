/*
 * Feeds a ViewPager with image slides from APIManager and moves to the next page every eight
 * seconds. On construction it shows cached JSON if at least ten characters are stored, starts the
 * timer and requests fresh data. Results arrive through the OnApiListener callbacks, which replace
 * the list and refresh the pager. While no slides are held, the pager shows a single loading page
 * with a refresh button. The adapter also listens to page changes, so a manual swipe and the timer
 * share posPager and the countdown restarts from the page the user chose.
 */
package com.belrorix.zonamusikzm.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.activity.PreviewActivity;
import com.belrorix.zonamusikzm.data.APIManager;
import com.belrorix.zonamusikzm.data.DataManager;
import com.belrorix.zonamusikzm.data.OnApiListener;
import com.belrorix.zonamusikzm.data.model.SlidingItem;
import com.androidquery.AQuery;
import com.dheina.utils.RecentUtils;

import java.util.ArrayList;

public class SlidingAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, OnApiListener {

    private ViewPager pager;
    private Activity act;
    private Context context;
    private ArrayList<SlidingItem> list;
    private CountDownTimer timer;
    /**
     * Index of the page on screen; onPageSelected keeps it in step and changeSliding advances it.
     */
    private int posPager = 0;
    /**
     * Set while a request is in flight, between onApiStartLoad and the success or error callback.
     */
    private boolean isLoading = false;

    public SlidingAdapter(Activity act, ViewPager pager) {
        this.act = act;
        this.context = act.getApplicationContext();
        this.pager = pager;
        list = new ArrayList<SlidingItem>();
        // setOnPageChangeListener holds a single listener, so this replaces any listener set on
        // the pager before.
        this.pager.setOnPageChangeListener(this);
        // The cached response is parsed only if it has at least ten characters; shorter strings
        // are skipped and the loading page stays until the network call answers.
        if (DataManager.getInstance().getTempJSON("http://music.example/app/api2/sliding.php").length() >= 10)
            APIManager.parsingSliding(this, "http://music.example/app/api2/sliding.php", null, DataManager.getInstance().getTempJSON("http://music.example/app/api2/sliding.php"));
        startTimer();
        loadSliding();
    }

    @Override
    public int getCount() {
        // An empty list still reports one page, so that the loading page can be instantiated.
        if (list.size() < 1)
            return 1;
        return list.size();
    }

    private void loadSliding() {
        APIManager.loadSliding(act, this);
    }

    @Override
    public Object instantiateItem(View group, int position) {
        LayoutInflater inflater = (LayoutInflater) group.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        // The loading page is chosen whenever the list is empty, whatever the position.
        if (list.size() < 1) {
            view = inflater.inflate(R.layout.view_slide_loading, null);
            final ImageView imgBar = (ImageView) view.findViewById(R.id.img_bar);
            if (imgBar != null) {
                imgBar.setBackgroundResource(R.drawable.anim_bar);
                imgBar.post(new Runnable() {
                    @Override
                    public void run() {
                        AnimationDrawable animation = (AnimationDrawable) imgBar.getBackground();
                        animation.start();
                    }
                });
            }
            FrameLayout btnRefresh = (FrameLayout) view.findViewById(R.id.btnRefresh);
            btnRefresh.setEnabled(true);
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries the request; both the success and the error callback rebuild the
                    // pages.
                    loadSliding();
                }
            });
        } else {
            view = inflater.inflate(R.layout.view_slide_item, null);
            AQuery aq = new AQuery(view);
            aq.id(R.id.image).progress(R.id.progressBarKu).image(list.get(position).slidingImage, true, true, 0, R.drawable.img_default_sliding);
            aq.id(R.id.title).text(list.get(position).slidingName);
            aq.id(R.id.desc).text(list.get(position).slidingDesc);
            FrameLayout btnAction = (FrameLayout)view.findViewById(R.id.btnInv);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item when clicked: advertising slides open slidingUrl, and all
                    // others open PreviewActivity for slidingMusicItem.
                    if (list.get(position).isAdvertising)
                        RecentUtils.openURL(act.getApplicationContext(), list.get(position).slidingUrl);
                    else
                        act.startActivity(PreviewActivity.createIntent(context, list.get(position).slidingMusicItem));
                }
            });
        }
        ((ViewPager) group).addView(view, 0);
        // The view itself is the page key, which isViewFromObject compares by identity.
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all pages,
        // which is what replaces the loading page with the real slides.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    private void startTimer() {
        // Counts down eight seconds and ticks do nothing; the timer runs once, so changeSliding
        // restarts it for each next cycle.
        timer = new CountDownTimer(8000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                changeSliding();
            }
        };
        timer.start();
    }

    private void changeSliding() {
        // Once the hosting screen is closing the timer is not restarted, so it stops.
        if (act.isFinishing())
            return;
        if (timer != null) {
            timer.cancel();
            startTimer();
        }
        if (pager == null)
            return;
        // With three slides, posPager 2 becomes 3, which is not below getCount, so it goes back to
        // 0; with no slides getCount is 1 and posPager stays 0.
        posPager++;
        // Wraps back to page 0 after the last page.
        if (posPager >= getCount())
            posPager = 0;
        pager.setCurrentItem(posPager, true);
    }

    @Override
    public void onPageSelected(int i) {
        // A swipe moves posPager to the chosen page and restarts the eight-second wait, so the
        // next automatic move starts from there.
        posPager = i;
        if (timer != null) {
            timer.cancel();
            startTimer();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onApiStartLoad(String url) {
        isLoading = true;
    }

    @Override
    public void onApiSuccessLoad(String url, String response, Object result, int count) {
        isLoading = false;
        // The result is cast without a check, so it must be an ArrayList of SlidingItem.
        list = (ArrayList<SlidingItem>) result;
        notifyDataSetChanged();
    }

    @Override
    public void onApiErrorLoad(String url, String error) {
        isLoading = false;
        // Old slides are dropped before falling back to the cached JSON, which is parsed with the
        // url that failed; without a usable cache the loading page comes back.
        list.clear();
        if (DataManager.getInstance().getTempJSON("http://music.example/app/api2/sliding.php").length() >= 10)
            APIManager.parsingSliding(this, url, null, DataManager.getInstance().getTempJSON("http://music.example/app/api2/sliding.php"));
        notifyDataSetChanged();
    }
}
