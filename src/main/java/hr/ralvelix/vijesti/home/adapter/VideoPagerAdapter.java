package hr.ralvelix.vijesti.home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import hr.ralvelix.vijesti.data.models.RssFeedItem;
import hr.ralvelix.vijesti.home.VideoFragment;

import java.util.List;

/**
 * A fresh VideoFragment is built for each page around its item. Only the visible page is resumed.
 */
public final class VideoPagerAdapter extends FragmentPagerAdapter {
    private List<RssFeedItem> items;

    public VideoPagerAdapter(FragmentManager fm, List<RssFeedItem> items) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return VideoFragment.newInstance(items.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

}
