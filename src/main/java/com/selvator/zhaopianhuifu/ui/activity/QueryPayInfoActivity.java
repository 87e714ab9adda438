/*
 * Screen that only inflates activity_query_pay_info; it has no state and no logic of its own.
 */
package com.selvator.zhaopianhuifu.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selvator.zhaopianhuifu.R;

public class QueryPayInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_pay_info);
    }
}
