// Stand-in for youth Banner 1.4 (com.youth.banner.Banner): only the members the app calls.
// start() shows the images in a ViewPager, one page per image: the page is made by the image
// loader's createImageView and filled by its displayImage. Without an image loader nothing is
// shown (as in Banner 1.4). No indicator, no auto-play.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager mViewPager;
    private final List<Object> mImageUrls = new ArrayList<>();
    private ImageLoader mImageLoader;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> imageUrls) {
        mImageUrls.clear();
        if (imageUrls != null) {
            mImageUrls.addAll(imageUrls);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner start() {
        final List<ImageView> pages = new ArrayList<>();
        if (mImageLoader != null) {
            for (Object url : mImageUrls) {
                ImageView imageView = mImageLoader.createImageView(getContext());
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                }
                // The scale type is always CENTER_CROP, whereas Banner 1.4 takes it from its
                // image_scale_type layout attribute.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageLoader.displayImage(getContext(), url, imageView);
                pages.add(imageView);
            }
        }
        // Each image gets exactly one page, starting at position 0. Banner 1.4 itself adds two
        // wrap-around pages for its endless loop and starts on the first real one.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }
}
