package com.jalritor.rapidrepost;

import android.os.Bundle;
import android.view.View;

/**
 * Launcher: goes straight home with a stored session, otherwise offers to sign in.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void preload() {
        movetohome();
    }

    @Override
    protected void initGui(Bundle savedInstanceState) {
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWebActivity();
            }
        });
    }
}
