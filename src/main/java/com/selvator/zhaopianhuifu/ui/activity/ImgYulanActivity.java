/*
 * Shows a swipeable preview of images passed in by intent. onCreate takes the first ImageInfo of
 * EXTRA_IMAGEINFO as the current image. If that image reports isPrice, it hides the bottom bar,
 * loads EXTRA_IMAGEINFO_ARRAYS into the pager and jumps to the matching page; otherwise it closes.
 * Page swipes keep currentPosition, currentImageInfo and the "n/total(张)" title in step. Selection
 * changes arriving from a YulanFragment through onYulanSelect set the flag on the current
 * ImageInfo and are pushed to the fragment the adapter has cached for that page.
 */
package com.selvator.zhaopianhuifu.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvator.zhaopianhuifu.R;
import com.selvator.zhaopianhuifu.entity.ImageInfo;
import com.selvator.zhaopianhuifu.itf.Filter;
import com.selvator.zhaopianhuifu.ui.fragment.YulanFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 照片预览
 */
public class ImgYulanActivity extends BaseActivity implements YulanFragment.OnYulanFragmentListener {
    /**
     * Intent key for a parcelable ArrayList whose first element is the image to open on.
     */
    public static final String EXTRA_IMAGEINFO = "EXTRA_IMAGEINFO";
    /**
     * Intent key for the full list to page through; it is read only when the first image's isPrice
     * is true.
     */
    public static final String EXTRA_IMAGEINFO_ARRAYS = "EXTRA_IMAGEINFO_ARRAYS";

    private View cell_recover_bottom;
    private View cell_recover_loading_bottom;//底部loading

    private AppCompatActivity context;
    private RelativeLayout rl_root;
    private LinearLayout ll_bottom;//底部栏
    private LinearLayout ll_huifu;
    private LinearLayout ll_xuanzhe;
    private TextView tv_xuanzhe;
    private TextView tv_yixuanzhe;
    private ImageView iv_xuanzhe;

    private YulanPagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * currentPosition and currentImageInfo always describe the page on screen; select and unselect
     * act on them rather than on any position passed in.
     */
    private AtomicInteger currentPosition = new AtomicInteger(0);
    private AtomicReference<ImageInfo> currentImageInfo = new AtomicReference<>();
    /**
     * Backing list for the adapter's getCount and getItem; it is refilled in place by
     * showCurrentPager, so the adapter never needs a new reference.
     */
    private List<ImageInfo> imageInfos = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_yulan);
        context = this;
        getSupportActionBar().setTitle("照片预览");

        if (getIntent() != null) {
            ArrayList<ImageInfo> imageinfos = getIntent().getParcelableArrayListExtra(EXTRA_IMAGEINFO);
            // Only element 0 is used here; findPosition later locates this object in the full list
            // by equals.
            currentImageInfo.set(imageinfos.get(0));
        }

        initView();
        showRecoveryView();

        if (getIntent() != null) {
            // A missing current image or a false isPrice takes the else branch, which ends the
            // activity.
            if (currentImageInfo.get() != null && currentImageInfo.get().isPrice()) {
                ll_bottom.setVisibility(View.GONE);
                ArrayList<ImageInfo> imageInfos = getIntent().getParcelableArrayListExtra(EXTRA_IMAGEINFO_ARRAYS);
                showCurrentPager(imageInfos);
            } else {
                ll_bottom.setVisibility(View.VISIBLE);
                finish();
            }
        } else {
            finish();
        }
    }

    private void initView() {
        rl_root = findViewById(R.id.rl_root);
        ll_bottom = findViewById(R.id.ll_bottom);

        viewPager = findViewById(R.id.viewPager);
        adapter = new YulanPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position and image are updated before the title, so the title and the select
                // button always refer to the newly shown page.
                currentPosition.set(position);
                currentImageInfo.set(imageInfos.get(position));
                getSupportActionBar().setTitle((currentPosition.get() + 1) + "/" + imageInfos.size() + "(张)");

                //根据当前图片的选中状态更新选择按钮
                if (currentImageInfo.get().isSelect()) {
                    uiSelect();
                } else {
                    uiUnselect();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The "yulan_first" flag is written as false before the hint is built, so the overlay
        // appears only on the first preview ever opened.
        SharedPreferences sp = context.getSharedPreferences("img_recover_config", MODE_PRIVATE);
        if (sp.getBoolean("yulan_first", true)) {
            sp.edit().putBoolean("yulan_first", false).apply();
            final View tishi = LayoutInflater.from(context).inflate(R.layout.yulan_tishi, null);
            View btn_zhidao = tishi.findViewById(R.id.btn_zhidao);
            btn_zhidao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_root.removeView(tishi);
                }
            });
            // Returning true swallows every touch on the overlay, so the pager below cannot be
            // swiped until the user taps the dismiss button.
            tishi.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            rl_root.addView(tishi, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 显示当前图片
     */
    private void showCurrentPager(@Nullable List<ImageInfo> imageInfos) {
        // A null or empty list leaves the pager and imageInfos as they were.
        if (imageInfos == null || imageInfos.size() == 0) return;

        // The list is replaced and the adapter notified before setCurrentItem, so getCount already
        // covers the target position.
        this.imageInfos.clear();
        this.imageInfos.addAll(imageInfos);
        adapter.notifyDataSetChanged();
        // Example: 5 images with the current one third gives position 2 and the title "3/5(张)". If
        // there is no match (-1), the pager stays on page 0 and the title is left unchanged.
        int position = findPosition(this.imageInfos, currentImageInfo.get());
        if (position >= 0) {
            viewPager.setCurrentItem(position);
            currentPosition.set(position);
            getSupportActionBar().setTitle((currentPosition.get() + 1) + "/" + this.imageInfos.size() + "(张)");
        }
    }

    private int findPosition(List<ImageInfo> imageInfos, ImageInfo imageInfo) {
        if (imageInfos == null || imageInfos.size() == 0) return -1;
        for (int index = 0; index < imageInfos.size(); index++) {
            // Matching relies on ImageInfo.equals, because the current image and the list elements
            // are separately unparcelled objects.
            if (imageInfos.get(index).equals(imageInfo)) return index;
        }
        return -1;
    }

    /**
     * 选择图片
     */
    private void selectImage() {
        // The button label holds the state: "选择" means the image is unselected, so tapping selects
        // it; any other label unselects it.
        if ("选择".equals(tv_xuanzhe.getText().toString())) {
            select();
        } else {
            unselect();
        }
    }

    private void unselect() {
        // The model flag is changed first, then the cached fragment for the current page is told
        // to redraw its check state.
        currentImageInfo.get().setSelect(false);
        adapter.updateChecked(false, currentPosition.get());
    }

    private void uiUnselect() {
        // Guard for when the select button has not been bound; nothing is updated in that case.
        if (tv_xuanzhe == null) return;
        tv_xuanzhe.setText("选择");

        iv_xuanzhe.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_select_all));
    }

    private void select() {
        currentImageInfo.get().setSelect(true);
        adapter.updateChecked(true, currentPosition.get());
    }

    private void uiSelect() {
        if (tv_xuanzhe == null) return;
        tv_xuanzhe.setText("不选");
        iv_xuanzhe.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_unselect_all));
        adapter.notifyDataSetChanged();
    }

    private void showRecoveryView() {

    }

    private void showLoadingView() {
        if (cell_recover_loading_bottom == null) {
            cell_recover_loading_bottom = LayoutInflater.from(context).inflate(R.layout.cell_recover_loading_bottom, null);
        }
        ll_bottom.removeAllViews();
        ll_bottom.addView(cell_recover_loading_bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public AppCompatActivity activity() {
        return this;
    }

    public void showSelectPhotoCount() {
    }

    /**
     * Counts the elements the filter accepts, returning 0 for a null or empty list. For example, 4
     * images with 2 selected under a "selected" filter gives 2.
     */
    private int listCount(List<ImageInfo> list, Filter<ImageInfo> filter) {
        int count = 0;
        if (list == null || list.isEmpty()) return count;

        for (ImageInfo imageInfo : list) {
            if (filter.accept(imageInfo)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onYulanSelect(boolean select, int position) {
        if (select) {
            select();
        } else {
            unselect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class YulanPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Cache of live fragments keyed by page position. destroyItem removes entries, so
         * updateChecked only reaches pages that are currently attached.
         */
        private Map<Integer, YulanFragment> fragments = new HashMap<>();

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public YulanPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A cached fragment is reused so that repeated getItem calls for the same page return
            // the instance updateChecked talks to.
            YulanFragment fragment = fragments.get(position);
            if (fragment != null) {
                return fragment;
            }
            fragment = YulanFragment.newInstance(imageInfos.get(position), position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The base class is called first to detach the fragment, and then the cache entry is
            // dropped so a later getItem builds a fresh one.
            fragments.remove(position);
        }

        @Override
        public int getCount() {
            if (null == imageInfos || imageInfos.size() == 0) return 0;
            return imageInfos.size();
        }

        public void updateChecked(boolean select, int currentPosition) {
            YulanFragment fragment = fragments.get(currentPosition);
            // If the page's fragment is not cached, only the ImageInfo flag changes, and the
            // fragment picks up the state when it is next created from that ImageInfo.
            if (fragment != null) {
                fragment.updateChecked(select);
            }
        }
    }
}
