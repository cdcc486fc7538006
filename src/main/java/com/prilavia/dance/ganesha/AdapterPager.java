/*
 * Supplies ViewPager pages from an array of drawable resource ids. instantiateItem creates one
 * ImageView per page and adds it to the pager, and destroyItem removes it when the page leaves the
 * pager's kept range.
 */
package com.prilavia.dance.ganesha;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

public class AdapterPager extends PagerAdapter
{
    private Context mContext;
    /**
     * The page count and the images both come from this array, so its length sets the number of
     * pages.
     */
    int[] mBackgroundArray;

    public AdapterPager(Context context,int[] pics)
    {
        mContext = context;
        mBackgroundArray=pics;
    }

    @Override
    public int getCount() {
        return mBackgroundArray.length;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // Identity comparison works because instantiateItem returns the ImageView itself as the
        // page key.
        return v == o;
    }

    @Override
    public Object instantiateItem(View container, int position)
    {
        ImageView selected = new ImageView(mContext);
        selected.setImageResource(mBackgroundArray[position]);

        ((ViewPager) container).addView(selected);

        return selected;
    }

    @Override
    public void destroyItem(View container, int position, Object o)
    {
        ((ViewPager) container).removeView((ImageView) o);
    }

    public int getItem(int position) {
        // Returns the drawable resource id at that position, not a view.
        return mBackgroundArray[position];
    }

    public long getItemId(int position) {
        return position;
    }
}
