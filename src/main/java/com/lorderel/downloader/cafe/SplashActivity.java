/*
 * Full-screen splash that fades its root layout in and, 2000 ms after creation, starts
 * Main2Activity and finishes, so pressing back from the main screen does not return here.
 */
package com.lorderel.downloader.cafe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        LinearLayout background = findViewById(R.id.activity_splash);

        // The fade runs to full opacity over 800 ms from whatever alpha the layout starts with,
        // and it starts on its own without a start call.
        background.animate().alpha(1f).setDuration(800);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                finish();
            }
        }, 2000);

    }
}
