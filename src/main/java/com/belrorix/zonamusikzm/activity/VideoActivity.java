/*
 * Plays a video in a WebView from the YouTube embed page for the code given in the intent, with
 * its title and HTML description shown above. The back button closes it.
 */
package com.belrorix.zonamusikzm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.model.VideoItem;
import com.androidquery.AQuery;
import com.dheina.utils.FontUtils;

public class VideoActivity extends BaseUIActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);
        rootView = (FrameLayout) findViewById(R.id.rootView);
        FontUtils.setRobotoFont(context, rootView);

        AQuery aq = new AQuery(this);
        aq.id(R.id.txtTitle).text(getIntent().getStringExtra("title"));
        // desc is parsed as HTML, so tags in the video description render as formatting rather
        // than as text.
        aq.id(R.id.txtDesc).text(Html.fromHtml(getIntent().getStringExtra("desc")));
        aq.id(R.id.btnBack).clicked(this);

        webView = (WebView) findViewById(R.id.webView);
        // The embed player needs JavaScript, and a WebChromeClient is set to handle the page's
        // browser-level calls.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The code is appended as it is, so it must be the bare video ID, which createIntent takes
        // from videoCode.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("code"));
    }

    public static Intent createIntent(Context context, VideoItem item) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("code", item.videoCode);
        intent.putExtra("title", item.videoTitle);
        intent.putExtra("desc", item.videoDesc);
        return intent;
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so that its playback and resources end
        // with the screen.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
