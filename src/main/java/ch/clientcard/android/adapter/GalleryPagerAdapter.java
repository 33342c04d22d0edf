/*
 * Feeds a ViewPager one full-size, center-cropped ImageView per URL, the page at position i
 * showing the image at mUrls.get(i). Each page's view is itself the key object the pager keeps, so
 * adding, matching and removing a page all act on that same view.
 */
package ch.clientcard.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.clientcard.android.utils.AsyncImageLoader;

import java.util.List;

/**
 * Pages of a gallery, one image per URL.
 */
public class GalleryPagerAdapter extends PagerAdapter {

    private final List<String> mUrls;
    private final Context mContext;

    public GalleryPagerAdapter(List<String> urls, Context context) {
        mUrls = urls;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AsyncImageLoader.getInstance(mContext).loadImage(mUrls.get(position), image, null);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the very view it added to the
        // container.
        return view == object;
    }
}
