/*
 * Robolectric tests of the application object and several screens. They check that the application
 * instance is also the shared instance and context and that it has a disk executor. They check the
 * texts of the about screen, the content of the pay-info screen, and that the YiHuifuActivity
 * screen lists the files in the recovery folder. They check the defaults and clamping of the scan
 * settings, and that the user id is written to a file and read back from it. The user-id test
 * clears the cached static value through reflection, so each call has to go past the cache.
 */
package com.selvator.zhaopianhuifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvator.zhaopianhuifu.dao.PayViewDao;
import com.selvator.zhaopianhuifu.ui.ImageRecoverApplication;
import com.selvator.zhaopianhuifu.ui.activity.AboutActivity;
import com.selvator.zhaopianhuifu.ui.activity.QueryPayInfoActivity;
import com.selvator.zhaopianhuifu.ui.activity.YiHuifuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStarts() {
        ImageRecoverApplication app = (ImageRecoverApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ImageRecoverApplication.getInstance());
        assertSame(app, ImageRecoverApplication.getContext());
        // The application has to build its executors when it is created, or diskIO would be null
        // here.
        assertNotNull(app.appExecutors().diskIO());
    }

    @Test
    public void aboutScreen() {
        AppCompatActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("关于我们", activity.getSupportActionBar().getTitle());
        // The version and app name are read from the screen's TextViews, so a change to either
        // text in the layout or resources breaks this test.
        assertEquals("1.0.1", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("照片恢复", ((TextView) activity.findViewById(R.id.tv_appname)).getText().toString());
    }

    @Test
    public void queryPayInfoScreen() {
        AppCompatActivity activity = Robolectric.setupActivity(QueryPayInfoActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A single child under android.R.id.content means the screen set one root content view.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void recoveredPhotosScreenListsTheRecoveryFolder() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), PayViewDao.SDIMAGE_RECOVER);
        // mkdirs returns true only when it creates the folder, so the test expects external
        // storage to start without the recovery folder.
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "img_0_1.jpg").createNewFile());
        ListView list = Robolectric.setupActivity(YiHuifuActivity.class).findViewById(R.id.lv_files);
        assertEquals(1, list.getAdapter().getCount());
        // The adapter's items are the bare file names as strings, not File objects or full paths.
        assertEquals("img_0_1.jpg", list.getAdapter().getItem(0));
    }

    @Test
    public void scanSettingsKeepTheirDefaultsAndClamp() {
        // The length filter starts at 10 before any call to setFilterLen.
        assertEquals(10, ImageRecoverApplication.filterLen());
        ImageRecoverApplication.setFilterLen(1500);
        // 1500 is above the upper bound, so it is clamped down to 999.
        assertEquals(999, ImageRecoverApplication.filterLen());
        ImageRecoverApplication.setFilterLen(0);
        // 0 does not clamp to a lower bound; the setting falls back to the default 10.
        assertEquals(10, ImageRecoverApplication.filterLen());
        ImageRecoverApplication.setFilterLen(25);
        // A value inside the range, such as 25, is kept as given.
        assertEquals(25, ImageRecoverApplication.filterLen());

        // The default type filters are JPEG on, PNG off and Tencent on; each setter then flips its
        // own flag independently.
        assertTrue(ImageRecoverApplication.filterJpg());
        assertFalse(ImageRecoverApplication.filterPng());
        assertTrue(ImageRecoverApplication.filterTencent());
        ImageRecoverApplication.setFilterJpg(false);
        ImageRecoverApplication.setFilterPng(true);
        ImageRecoverApplication.setFilterTencent(false);
        assertFalse(ImageRecoverApplication.filterJpg());
        assertTrue(ImageRecoverApplication.filterPng());
        assertFalse(ImageRecoverApplication.filterTencent());
    }

    @Test
    public void userIdIsKeptInItsFile() throws Exception {
        // The private static field "userid" is an AtomicReference that caches the id. Setting it
        // to "" makes the next userid() call read the file or create a new id.
        AtomicReference<String> cached = ReflectionHelpers.getStaticField(ImageRecoverApplication.class, "userid");
        cached.set("");
        String id = ImageRecoverApplication.userid();
        // The id is exactly 32 lowercase hex characters.
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(id, ImageRecoverApplication.userid());
        // The id is stored as the first line of "uid" in the app's external files folder
        // "imgrecover".
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("imgrecover"), "uid");
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            assertEquals(id, reader.readLine());
        }
        cached.set("");
        // With the cache cleared again, the same id comes back from the file, so the file takes
        // precedence over making a new id.
        assertEquals(id, ImageRecoverApplication.userid());
    }
}
