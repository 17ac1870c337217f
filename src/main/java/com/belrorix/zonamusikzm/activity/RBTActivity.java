package com.belrorix.zonamusikzm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.adapter.RbtListAdapter;
import com.belrorix.zonamusikzm.data.APIManager;
import com.belrorix.zonamusikzm.data.OnApiListener;

import java.util.ArrayList;

/**
 * Lists the ringback tones offered for one song.
 */
public class RBTActivity extends BaseUIActivity implements View.OnClickListener {
    /**
     * Static, so the id set in createIntent survives until onCreate. If two intents are created,
     * the later id wins, and the value stays behind after this screen closes.
     */
    private static String music_id = "";
    private FrameLayout btnBack;
    private ListView RbtListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rbt);

        RbtListView = (ListView) findViewById(R.id.RbtListView);

        // The request is sent before the back button is wired up. Its result is shown only on
        // success; a failure leaves the list empty.
        loadRbtList();

        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
    }

    private void loadRbtList(){

        String URL = "http://musicportal.example/portal/api/get_rbt?MUSIC_ID="+music_id;

        Log.d("URL : ",URL);

        APIManager.loadListRbt(this, new OnApiListener() {
            @Override
            public void onApiStartLoad(String api) {

            }

            @Override
            public void onApiErrorLoad(String api, String message) {

            }

            @Override
            public void onApiSuccessLoad(String api, String message, Object internalObject, int purchaseCode) {
                ArrayList listRbt = (ArrayList) internalObject;
                RbtListAdapter adapter = new RbtListAdapter(RBTActivity.this.context, listRbt);
                RbtListView.setAdapter(adapter);
            }
        }, URL);
    }

    /**
     * Stores the id in a static field instead of an intent extra. Call this right before starting
     * the screen.
     */
    public static Intent createIntent(Context context , String id){
        Intent i = new Intent(context, RBTActivity.class);
        music_id = id;
        return i;
    }

    @Override
    public void onClick(View view) {
        if(view == btnBack){
            finish();
        }
    }
}
