/*
 * Serves ready-made category feed fragments as pages, labelled from a parallel list of titles.
 */
package hr.ralvelix.vijesti.home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import hr.ralvelix.vijesti.home.CategoryFeedFragment;

import java.util.List;

public final class HomePagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    public List<CategoryFeedFragment> fragments;

    public HomePagerAdapter(FragmentManager fm, List<String> titles, List<CategoryFeedFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance; FragmentPagerAdapter calls this only when no fragment for
        // that position is already in the manager.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from titles, so fragments needs at least as many entries, matched
        // by index.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
