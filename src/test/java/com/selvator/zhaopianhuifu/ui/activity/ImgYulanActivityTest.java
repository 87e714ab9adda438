/*
 * Robolectric tests of the ImgYulanActivity photo preview. The intent carries the starting photo
 * and the full list. The screen pages through the list in a ViewPager with one fragment per photo
 * and shows the current position in the action bar title. Each page decodes its photo from its
 * file, and its checkbox toggles the photo's selection. A btn_zhidao hint is shown until it is
 * clicked once and stays gone in later openings.
 */
package com.selvator.zhaopianhuifu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.selvator.zhaopianhuifu.R;
import com.selvator.zhaopianhuifu.TestSupport;
import com.selvator.zhaopianhuifu.entity.ImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImgYulanActivityTest {

    private static ImgYulanActivity open(ImageInfo start, ImageInfo... all) {
        // Both extras are parcelable array lists, so the starting photo goes in as a one-element
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgYulanActivity.class)
                .putParcelableArrayListExtra(ImgYulanActivity.EXTRA_IMAGEINFO, new ArrayList<>(Arrays.asList(start)))
                .putParcelableArrayListExtra(ImgYulanActivity.EXTRA_IMAGEINFO_ARRAYS, new ArrayList<>(Arrays.asList(all)));
        return Robolectric.buildActivity(ImgYulanActivity.class, intent).setup().get();
    }

    private static Fragment page(ImgYulanActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Pages are found by their "position" argument, not by their order in the fragment
            // manager's list.
            if (fragment.getArguments().getInt("position") == position) return fragment;
        }
        throw new AssertionError("no page " + position);
    }

    private static int shownWidth(Fragment page) {
        ImageView image = page.getView().findViewById(R.id.iv_image);
        // The decoded width tells which photo a page shows: 40 for a.jpg and 20 for the cache
        // photo.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void previewOpensOnStartingPhotoAndTicksIt() throws Exception {
        ImageInfo first = TestSupport.photo("a.jpg", 40, 30, false);
        ImageInfo second = TestSupport.photo("b.cache", 20, 10, true);
        ImgYulanActivity activity = open(first, first, second);
        // The title is position + 1 over the list size, so page 0 of 2 reads "1/2".
        assertEquals("1/2(张)", activity.getSupportActionBar().getTitle());
        assertEquals(40, shownWidth(page(activity, 0)));

        activity.findViewById(R.id.btn_zhidao).performClick();
        // Clicking the hint removes its view from the layout.
        assertNull(activity.findViewById(R.id.btn_zhidao));

        CheckBox check = (CheckBox) page(activity, 0).getView().findViewById(R.id.cb_select);
        check.performClick();
        ImageInfo shown = page(activity, 0).getArguments().getParcelable("imageinfo");
        // The checkbox changes the ImageInfo held in the page's arguments, and a second click
        // reverts both it and the box.
        assertTrue(shown.isSelect());
        assertTrue(check.isChecked());
        check.performClick();
        assertFalse(shown.isSelect());
        assertFalse(check.isChecked());

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Moving the pager to page 1 updates the title to "2/2".
        assertEquals("2/2(张)", activity.getSupportActionBar().getTitle());
        assertEquals(20, shownWidth(page(activity, 1)));

        // A new activity opened on another photo has no hint, so the dismissal outlives the
        // activity instance.
        assertNull(open(second, first, second).findViewById(R.id.btn_zhidao));
    }

    @Test
    public void startingPhotoWithoutPriceCloses() throws Exception {
        ImageInfo photo = TestSupport.photo("a.jpg", 40, 30, false);
        // A copy of the photo with size 1, offsets 0 and 0 and the last constructor flag false
        // makes the activity finish at once when it is the starting photo.
        ImageInfo unpriced = new ImageInfo(photo.getImgPath(), 1, 40, 30, photo.getImageType(), photo.getImageSuffix(), 0, 0, false);
        assertTrue(open(unpriced, unpriced).isFinishing());
    }
}
