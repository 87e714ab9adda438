package com.selvator.zhaopianhuifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.selvator.zhaopianhuifu.ui.ImageRecoverApplication;
import com.selvator.zhaopianhuifu.ui.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStarts() {
        ImageRecoverApplication app = (ImageRecoverApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ImageRecoverApplication.getInstance());
        assertSame(app, ImageRecoverApplication.getContext());
        assertNotNull(app.appExecutors().diskIO());
    }

    @Test
    public void aboutScreen() {
        AppCompatActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("关于我们", activity.getSupportActionBar().getTitle());
        assertEquals("1.0.1", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("照片恢复", ((TextView) activity.findViewById(R.id.tv_appname)).getText().toString());
    }
}
