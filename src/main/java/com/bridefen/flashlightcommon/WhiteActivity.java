package com.bridefen.flashlightcommon;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.bridefen.cuteflashlight_.R;

public class WhiteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Full brightness for this window only, overriding the system setting while it is shown.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(params);
    }
}
