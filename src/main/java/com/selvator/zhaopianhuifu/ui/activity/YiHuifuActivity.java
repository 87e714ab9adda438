/*
 * Lists by name whatever is in the PayViewDao.SDIMAGE_RECOVER folder on external storage, read
 * once in onCreate. File.list returns null when the folder is missing or unreadable; an empty
 * array is used then, so the list shows nothing.
 */
package com.selvator.zhaopianhuifu.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selvator.zhaopianhuifu.R;
import com.selvator.zhaopianhuifu.dao.PayViewDao;

import java.io.File;

/**
 * 已恢复: the recovered photos, the files in the recovery folder.
 */
public class YiHuifuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yi_huifu);
        String[] names = new File(Environment.getExternalStorageDirectory(), PayViewDao.SDIMAGE_RECOVER).list();
        ((ListView) findViewById(R.id.lv_files)).setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, names == null ? new String[0] : names));
    }
}
