/*
 * Displays the app's name and version name, both taken from PublicUtil, under an action bar titled
 * "关于我们". The layout is set before the two TextViews are looked up and filled in.
 */
package com.selvator.zhaopianhuifu.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selvator.zhaopianhuifu.R;
import com.selvator.zhaopianhuifu.util.PublicUtil;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    private TextView tvVersion;
    private TextView tv_appname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setTitle("关于我们");

        // Both views come from activity_about, so setContentView must run before these lookups.
        tvVersion = findViewById(R.id.tv_version);
        tv_appname = findViewById(R.id.tv_appname);
        tvVersion.setText(PublicUtil.getAppVersionName());
        tv_appname.setText(PublicUtil.getAppName());
    }
}
