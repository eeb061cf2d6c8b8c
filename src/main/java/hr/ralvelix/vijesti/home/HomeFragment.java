/*
 * Builds the home screen: a pager of four CategoryFeedFragment pages, one per category title,
 * linked to a top TabLayout, plus a CategoryFab that offers the current category's subcategories.
 * Choosing a tab records a page view, refills the FAB with that category's subcategories and hides
 * the FAB container on the "Video" tab. Choosing a subcategory in the FAB forwards it to the
 * current page's selectSubcategory and moves that page's own tab row back to its first tab. After
 * layout, the tab row is stretched to the full width in fixed mode.
 */
package hr.ralvelix.vijesti.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.home.adapter.HomePagerAdapter;
import hr.ralvelix.vijesti.utils.LocableViewPager;
import hr.ralvelix.vijesti.utils.PageViewTracker;
import hr.ralvelix.vijesti.utils.SectionCategories;

import java.util.ArrayList;
import java.util.List;

public final class HomeFragment extends Fragment {
    private View rootView;
    /**
     * Public, and created in onCreateView after the overlay listener that uses it, which only runs
     * on a later tap.
     */
    public CategoryFab navigator;
    private LocableViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private RelativeLayout overlayLayout;
    private RelativeLayout rootLayout;
    private List<String> tabTitles = new ArrayList<>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // A new list for each view, so a view made again for the same fragment gets the four
        // titles once.
        tabTitles = new ArrayList<>();
        tabTitles.add("Naslovnica");
        tabTitles.add("Sport");
        tabTitles.add("Magazin");
        tabTitles.add("Video");
        tabLayout = rootView.findViewById(R.id.tab);
        viewPager = rootView.findViewById(R.id.view_pager);
        rootLayout = rootView.findViewById(R.id.rlRoot);
        overlayLayout = rootView.findViewById(R.id.rlOverlay);
        // With four pages a limit of 3 keeps every page alive from any position (page 0 to page 3
        // is a distance of 3), so switching categories doesn't rebuild a feed.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setSwipeLocked(true);
        List<CategoryFeedFragment> fragments = new ArrayList<>();

        for (String category : tabTitles) {
            Bundle bundle = new Bundle();
            // CategoryFeedFragment reads this key in onCreate; each title is used both as a tab
            // label and as the category name.
            bundle.putString("title_key", category);
            CategoryFeedFragment fragment = new CategoryFeedFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        if (getActivity() != null) {
            // The child fragment manager makes the pages owned by this fragment rather than by the
            // activity.
            pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), tabTitles, fragments);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
        overlayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                navigator.setExpanded(true);
            }
        });

        navigator = new CategoryFab(rootLayout, getActivity());
        // The starting category matches the first tab, which is selected when the pager is
        // attached.
        navigator.showSubcategories("Naslovnica", SectionCategories.getCategories("Naslovnica"));
        navigator.listener = new CategoryFab.SubcategorySelectListener() {

            @Override
            public void onSubcategorySelected(String category, String subcategory) {

                // Without an adapter there is no page to forward the subcategory to, so the choice
                // is dropped.
                if (viewPager.getAdapter() != null) {
                    PageViewTracker.trackPageView(getActivity(), "ekran", category + "/" + subcategory);
                    // Tell the fragment
                    ((CategoryFeedFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).selectSubcategory(subcategory);

                    // The current page's own tab row is moved to its first tab; this changes only
                    // the highlight and its saved index.
                    CategoryFeedFragment fragment = (CategoryFeedFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                    if (fragment.tabLayout != null && fragment.tabLayout.getTabAt(0) != null) {
                        fragment.tabLayout.getTabAt(0).select();
                    }

                }
            }
        };

        // The listener below is added after the first tab is already selected, so the overlay for
        // that tab is set here by hand.
        TabLayout.Tab selectedTab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        updateOverlayForTab(selectedTab);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The tab text is used as the category key, so labels must match the names
                // SectionCategories and the "Video" check expect.
                if (tab != null && tab.getText() != null) {
                    PageViewTracker.trackPageView(getActivity(), "ekran", tab.getText().toString());
                    String category = tab.getText().toString();
                    navigator.showSubcategories(category, SectionCategories.getCategories(category));
                    updateOverlayForTab(tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return rootView;

    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so that it runs after layout, when the tab row's measured width is known.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                int tabWidth = tabLayout.getWidth();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                if (getActivity() != null) {
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                }

                // Both branches switch to full width and fixed mode; a row narrower than the
                // screen in portrait also loses the padding of every tab but the last (tabs 0 to 2
                // of 4), and a wider row fills the width instead. With no activity the metrics
                // width stays 0, which leads to the else branch.
                if (tabWidth < displayMetrics.widthPixels) {
                    tabLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    if (requireContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        for (int i = 0; i < tabLayout.getTabCount() - 1; ++i) {
                            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i).setPadding(0, 0, 0, 0);
                        }
                    }
                } else {
                    tabLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                }
            }
        });
    }

    private void updateOverlayForTab(TabLayout.Tab tab) {
        // The FAB container is hidden on "Video", the category whose feed page hides its
        // subcategory tabs too.
        if (tab.getText() != null && tab.getText().toString().equals("Video")) {
            navigator.setContainerVisible(false);
        } else {
            navigator.setContainerVisible(true);
        }
    }

}
