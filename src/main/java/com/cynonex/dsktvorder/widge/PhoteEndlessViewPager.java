package com.cynonex.dsktvorder.widge;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynonex.dsktvorder.R;
import com.external.photo.listeners.OnPhotoItemClick;
import com.external.photo.listeners.OnPhotoLoader;

import java.util.ArrayList;

/**
 * 图片浏览翻页: one page per photo url, each page an ImageView
 * with id R.id.ui_photo_iv that the OnPhotoLoader fills. With more than one photo the paging
 * wraps around (a large page count, page i shows photo i % size); one photo is a single page.
 */
public class PhoteEndlessViewPager extends ViewPager {

    // 循环倍数: pages = photos * LOOP_TIMES when there is more than one photo
    private static final int LOOP_TIMES = 1000;

    private ArrayList<String> photoUrls = new ArrayList<String>();
    private OnPhotoLoader photoLoader;
    private OnPhotoItemClick photoItemClick;

    public PhoteEndlessViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置图片数据. The pages are plain views, so the FragmentManager is not needed and not used.
     */
    public void setData(FragmentManager fm, ArrayList<String> photoUrls, OnPhotoLoader loader,
            OnPhotoItemClick click) {
        // A null list becomes empty, which gives 0 pages, so instantiateItem is never called.
        this.photoUrls = photoUrls != null ? photoUrls : new ArrayList<String>();
        this.photoLoader = loader;
        this.photoItemClick = click;
        // A new adapter on each call drops all the old pages.
        setAdapter(new PhotoPagerAdapter());
        // E.g. 3 photos give 3000 pages; the start is 3 * 500 = 1500, and 1500 % 3 = 0 is the
        // first photo.
        if (this.photoUrls.size() > 1) {
            // start in the middle, on the first photo, so both directions can wrap
            setCurrentItem(this.photoUrls.size() * (LOOP_TIMES / 2), false);
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int size = photoUrls.size();
            // One photo gives one page that cannot be swiped; no photos give 0 pages.
            return size > 1 ? size * LOOP_TIMES : size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // This maps the looped page to its photo, e.g. page 1501 with 3 photos shows photo 1.
            final int index = position % photoUrls.size();
            final String url = photoUrls.get(index);
            ImageView photoIV = new ImageView(container.getContext());
            photoIV.setId(R.id.ui_photo_iv);
            photoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoItemClick != null) {
                        // The click reports the photo index, not the looped page position.
                        photoItemClick.onItemClick(url, index);
                    }
                }
            });
            container.addView(photoIV, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (photoLoader != null) {
                photoLoader.loadImage(photoIV, url);
            }
            return photoIV;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed when they leave the cache and are built again on return, so the
            // loader runs again.
            container.removeView((View) object);
        }
    }
}
