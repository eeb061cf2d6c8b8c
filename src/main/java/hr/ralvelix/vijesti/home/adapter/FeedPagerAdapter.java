/*
 * Pages through article detail screens, one per URL in the list, each told its own URL and index.
 * A null list gives a single page built from the title instead.
 */
package hr.ralvelix.vijesti.home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import hr.ralvelix.vijesti.home.ArticleDetailFragment;

import java.util.ArrayList;

public final class FeedPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> urls;
    private String title;

    public FeedPagerAdapter(FragmentManager fm, ArrayList<String> urls, String title) {
        // With this behavior only the page on screen reaches resumed; its neighbours stop at
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.urls = urls;
        this.title = title;
    }

    @Override
    public Fragment getItem(int position) {
        if (urls == null || urls.isEmpty()) {
            return ArticleDetailFragment.newSingleUrlInstance(title);
        }

        return ArticleDetailFragment.newInstance(urls, urls.get(position), position);
    }

    @Override
    public int getCount() {
        return (urls != null) ? urls.size() : 1;
    }

}
