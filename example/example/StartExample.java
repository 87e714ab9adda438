// Start example: Robolectric plays the Android host. It starts the stand-in server, lets
// Robolectric create ImageRecoverApplication, opens the About screen and the photo preview with two
// photos it writes itself, and prints what each screen shows.
// Run: mvn -q test -Dtest=StartExample
package example;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.selvator.zhaopianhuifu.R;
import com.selvator.zhaopianhuifu.TestSupport;
import com.selvator.zhaopianhuifu.entity.ImageInfo;
import com.selvator.zhaopianhuifu.ui.activity.AboutActivity;
import com.selvator.zhaopianhuifu.ui.activity.ImgYulanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.StubServer;

/**
 * The Robolectric runner runs the test on the JVM against a simulated Android framework, with the
 * app's resources available through R.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The server is started before any activity below is created, so a request made during
        // setup has something to reach.
        StubServer.start();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());

        // setupActivity runs create, start and resume, so the layout and action bar exist before
        // the views are read.
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        System.out.println("About screen: " + about.getSupportActionBar().getTitle()
                + " | " + ((TextView) about.findViewById(R.id.tv_appname)).getText()
                + " | " + ((TextView) about.findViewById(R.id.tv_version)).getText());

        // The preview gets both photos as the list to page through, and only the second as the
        // photo to open on.
        ArrayList<ImageInfo> photos = new ArrayList<>();
        photos.add(TestSupport.photo("photo1.jpg", 64, 48, false));
        photos.add(TestSupport.photo("photo2.jpg", 128, 96, false));
        ArrayList<ImageInfo> start = new ArrayList<>();
        start.add(photos.get(1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgYulanActivity.class)
                .putParcelableArrayListExtra(ImgYulanActivity.EXTRA_IMAGEINFO, start)
                .putParcelableArrayListExtra(ImgYulanActivity.EXTRA_IMAGEINFO_ARRAYS, photos);
        // buildActivity with the intent, then setup(), runs the same lifecycle as setupActivity
        // but lets the activity read the extras from getIntent().
        ImgYulanActivity preview = Robolectric.buildActivity(ImgYulanActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.viewPager);
        // The page index is looked up in the test's own list; the hint check only finds whether a
        // view with id btn_zhidao is in the hierarchy, not whether it is visible.
        System.out.println("Photo preview: " + preview.getSupportActionBar().getTitle()
                + " | page " + pager.getCurrentItem() + " of " + pager.getAdapter().getCount()
                + " | " + photos.get(pager.getCurrentItem()).getImgPath()
                + " | hint shown: " + (preview.findViewById(R.id.btn_zhidao) != null));
    }
}
