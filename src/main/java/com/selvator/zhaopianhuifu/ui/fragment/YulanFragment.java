/*
 * Each page gets its photo and its pager index through fragment arguments, so the fragment can be
 * rebuilt from its Bundle alone. onCreateView decodes the photo at once, at full size: from a byte
 * range of a cache file for IMAGECACHE, otherwise from the file path. Ticking the box reports the
 * new state and index to the host activity, which must implement OnYulanFragmentListener. The
 * activity can push a state back through updateChecked.
 */
package com.selvator.zhaopianhuifu.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.selvator.zhaopianhuifu.R;
import com.selvator.zhaopianhuifu.entity.ImageInfo;
import com.selvator.zhaopianhuifu.util.ImageCache;
import com.selvator.zhaopianhuifu.util.ImageType;

/**
 * One page of the preview: the photo and its selection check.
 */
public class YulanFragment extends Fragment {
    private static final String ARG_IMAGEINFO = "imageinfo";
    private static final String ARG_POSITION = "position";

    /**
     * Set only when the view is created and null before that, which updateChecked checks for.
     */
    private CheckBox cb_select;

    public static YulanFragment newInstance(ImageInfo imageInfo, int position) {
        YulanFragment fragment = new YulanFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_IMAGEINFO, imageInfo);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yulan, container, false);
        ImageInfo imageInfo = getArguments().getParcelable(ARG_IMAGEINFO);
        final int position = getArguments().getInt(ARG_POSITION);
        // inSampleSize 1 means no downscaling, and RGB_565 uses two bytes per pixel. Both decode
        // paths can return null, which leaves the ImageView empty.
        Bitmap bitmap = imageInfo.getImageType() == ImageType.IMAGECACHE
                ? ImageCache.getBitmapByImageCache(imageInfo.getImgPath(), imageInfo.getHeadIndex(),
                imageInfo.getTailIndex(), Bitmap.Config.RGB_565, 1)
                : BitmapFactory.decodeFile(imageInfo.getImgPath());
        ((ImageView) view.findViewById(R.id.iv_image)).setImageBitmap(bitmap);
        cb_select = view.findViewById(R.id.cb_select);
        cb_select.setChecked(imageInfo.isSelect());
        // The box has already toggled when onClick runs, so isChecked is the new state; a host
        // without the interface throws ClassCastException on the first click.
        cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnYulanFragmentListener) getActivity()).onYulanSelect(cb_select.isChecked(), position);
            }
        });
        return view;
    }

    public void updateChecked(boolean select) {
        if (cb_select != null) {
            cb_select.setChecked(select);
        }
    }

    /**
     * position is the index that was passed to newInstance.
     */
    public interface OnYulanFragmentListener {
        void onYulanSelect(boolean select, int position);
    }
}
