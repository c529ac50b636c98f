/*
 * Feeds a ViewPager one ImageView per picture. Each page loads its image from the item's path
 * through the shared image manager, and the page is removed again when the pager drops it.
 */
package com.brilanor.supercleaner.module.picviewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.brilanor.supercleaner.base.util.ServiceProvider;
import com.brilanor.supercleaner.data.entity.MediaItem;

import java.io.File;
import java.util.List;

/**
 * One full-screen picture per page, loaded from its file.
 */
public class PicViewAdapter extends PagerAdapter {
    private Context context;
    private List<MediaItem> pictures;

    public PicViewAdapter(Context context, List<MediaItem> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        // One page per picture in the list given to the constructor.
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page's own ImageView, so a plain
        // identity check matches the two.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // Loading starts at once, with the picture's path turned into a File.
        ServiceProvider.getImageRequestManager(context).loadFromFile(new File(pictures.get(position).path)).into(imageView);
        // The view must be added to the container before it is returned, or the pager has nothing
        // to show.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same ImageView that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
