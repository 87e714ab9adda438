/*
 * Every screen that extends this class reports each resume and pause to MobclickAgent, after the
 * superclass call, so the two calls stay paired per activity.
 */
package com.selvator.zhaopianhuifu.ui.activity;

import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * Each screen reports its page to Umeng (E_UM_NORMAL scenario).
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
