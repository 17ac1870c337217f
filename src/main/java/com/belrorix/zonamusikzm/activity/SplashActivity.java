/*
 * Start-up screen. On first install it opens the agreement screen on top, and in every case it
 * asks APIManager.loadMenu for the menu. Once the call ends, whether it worked or not, it sets
 * HomeActivity.isSplashLoad and closes.
 */
package com.belrorix.zonamusikzm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.APIManager;
import com.belrorix.zonamusikzm.data.DataManager;
import com.belrorix.zonamusikzm.data.OnApiListener;
import com.dheina.utils.FontUtils;

public class SplashActivity extends BaseUIActivity implements OnApiListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        rootView = (FrameLayout) findViewById(R.id.rootView);
        FontUtils.setRobotoFont(context, rootView);

        // isFirstInstall stays true until something calls setFirstInstall(false); the menu load
        // below is not held back while the agreement is shown.
        if (DataManager.getInstance().isFirstInstall()) {
            startActivity(AgreementActivity.createIntent(context));
        }
        APIManager.loadMenu(this, this);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    @Override
    public void onApiStartLoad(String apiName) {
    }

    @Override
    public void onApiSuccessLoad(String apiName, String message, Object data, int status) {
        HomeActivity.isSplashLoad = true;
        finish();
    }

    @Override
    public void onApiErrorLoad(String apiName, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        onApiSuccessLoad(apiName, message, null, 0);
    }
}
