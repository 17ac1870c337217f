/*
 * Lists the ring-back tone offers for one song. onCreate reads the song id from the intent into a
 * static field, loadRbtList builds the query from it and asks APIManager for the list, and a
 * successful result is shown through RbtListAdapter. The back button closes the screen.
 */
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

public class RBTActivity extends BaseUIActivity implements View.OnClickListener {
    /**
     * Read from the intent in onCreate, so a screen that Android recreates after the process was
     * killed still asks for its own song.
     */
    private static String music_id = "";
    private FrameLayout btnBack;
    private ListView RbtListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        music_id = getIntent().getStringExtra("MUSIC_ID");

        setContentView(R.layout.activity_rbt);

        RbtListView = (ListView) findViewById(R.id.RbtListView);

        loadRbtList();

        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
    }

    /**
     * The id goes into the query string exactly as given. The start and error callbacks are empty,
     * so a failed load shows no list and no message.
     */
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
                // The result is expected to be an ArrayList, and it becomes the adapter's data
                // with no further checks.
                ArrayList listRbt = (ArrayList) internalObject;
                RbtListAdapter adapter = new RbtListAdapter(RBTActivity.this.context, listRbt);
                RbtListView.setAdapter(adapter);
            }
        }, URL);
    }

    /**
     * Hands the id over in the intent, which onCreate reads into the static field.
     */
    public static Intent createIntent(Context context , String id){
        Intent i = new Intent(context, RBTActivity.class);
        i.putExtra("MUSIC_ID", id);
        return i;
    }

    @Override
    public void onClick(View view) {
        // The back button only finishes this screen.
        if(view == btnBack){
            finish();
        }
    }
}
