/*
 * Shows the feed of one news category as a list or grid, with a row of three subcategory tabs
 * above it. The category comes from the "title_key" argument and goes, with the default
 * subcategory "Sve", to an RssFeedViewModel built through ViewModelFactory. The fragment observes
 * the ViewModel's items LiveData and loading flag and pushes the items into RssFeedAdapter. Any
 * change of subcategory, from a tab here or from HomeFragment, goes through selectSubcategory,
 * which swaps the ViewModel's LiveData and observes the new one. The host activity must implement
 * ScrollStateListener, and swipe-to-refresh reloads the feed through the ViewModel when a network
 * is available.
 */
package hr.ralvelix.vijesti.home;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.data.NewsRepository;
import hr.ralvelix.vijesti.data.models.RssFeedItem;
import hr.ralvelix.vijesti.data.remote.FeedCallback;
import hr.ralvelix.vijesti.home.adapter.RssFeedAdapter;
import hr.ralvelix.vijesti.utils.GridSpacingDecoration;
import hr.ralvelix.vijesti.utils.NetworkUtils;
import hr.ralvelix.vijesti.utils.PageViewTracker;
import hr.ralvelix.vijesti.viewmodel.RssFeedViewModel;
import hr.ralvelix.vijesti.viewmodel.ViewModelFactory;

import java.util.List;

public final class CategoryFeedFragment extends Fragment {
    /**
     * Package-visible because HomeFragment selects its first tab after a subcategory change.
     */
    TabLayout tabLayout;
    /**
     * Set in onAttach from the host activity; the cast throws ClassCastException if the host
     * doesn't implement ScrollStateListener.
     */
    ScrollStateListener scrollListener;
    /**
     * Read once in onCreate and used in onCreateView to choose, on phones, between a list and a
     * two-column grid.
     */
    private int screenOrientation;
    private View rootView;
    private TextView subcategoryTitle;
    /**
     * Category name, passed to ViewModelFactory as the category.
     */
    private String title;
    private RecyclerView feedList;
    private RssFeedAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ContentLoadingProgressBar progressBar;
    private RssFeedViewModel viewModel;
    private LinearLayoutManager layoutManager;
    private DividerItemDecoration itemDecoration;
    /**
     * Index of the highlighted subcategory tab, saved in onSaveInstanceState and restored in
     * onCreateView.
     */
    private int selectedTab = 0;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        scrollListener = (ScrollStateListener) context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the configuration at creation rather than at each view build.
        screenOrientation = requireContext().getResources().getConfiguration().orientation;

        Bundle args = getArguments();
        // Without the key, title stays null and a null category reaches the ViewModel.
        if (args != null && args.containsKey("title_key")) {
            title = args.getString("title_key");
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_content, container, false);
        NewsRepository newsRepository = new NewsRepository(getActivity());
        ViewModelFactory viewModelFactory = new ViewModelFactory(newsRepository, title, "Sve");
        // The provider is scoped to this fragment, so a rebuilt view gets the same ViewModel back
        // and the factory is used only when none exists yet.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(RssFeedViewModel.class);
        subcategoryTitle = rootView.findViewById(R.id.subcategory_title);
        feedList = rootView.findViewById(R.id.rss_feed_list);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_container);
        progressBar = rootView.findViewById(R.id.progress_bar);
        tabLayout = rootView.findViewById(R.id.subcategory_tab);

        // Phone portrait gives a vertical list with dividers, phone landscape a two-column grid
        // with spacing 20, and a tablet a grid whose column count follows the screen width.
        if (!requireContext().getResources().getBoolean(R.bool.is_tablet)) {
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutManager = new LinearLayoutManager(requireContext());
                feedList.setLayoutManager(layoutManager);

                itemDecoration = new DividerItemDecoration(feedList.getContext(), layoutManager.getOrientation());
                if (getActivity() != null){
                    // Throws at once when the divider drawable can't be resolved, rather than
                    // adding a decoration without one.
                    Drawable divider = getActivity().getResources().getDrawable(R.drawable.divider);
                    if (divider == null) {
                        throw new IllegalArgumentException("Drawable cannot be null.");
                    }
                    itemDecoration.setDrawable(divider);
                }
                feedList.addItemDecoration(itemDecoration);
            } else {
                // Two columns fixed for landscape phones, matched by the span count given to
                // GridSpacingDecoration.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 2);
                feedList.setLayoutManager(gridLayoutManager);
                feedList.addItemDecoration(new GridSpacingDecoration(2, 20));
            }
        } else {
            // Whole-screen width in dp divided by 300, truncated: 1280 px at density 2.0 is 640
            // dp, giving 2 columns, and 1920 px at density 1.5 is 1280 dp, giving 4.
            int tabletColumnCount = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / Resources.getSystem().getDisplayMetrics().density / 300);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), tabletColumnCount);
            feedList.setLayoutManager(gridLayoutManager);
            feedList.addItemDecoration(new GridSpacingDecoration(tabletColumnCount, 30));
        }

        // The RecyclerView's size doesn't depend on its contents, so adapter changes don't force a
        // relayout of the list itself.
        feedList.setHasFixedSize(true);

        // The adapter is created only while the activity is alive; otherwise it stays null.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            adapter = new RssFeedAdapter(getActivity());
            feedList.setAdapter(adapter);
        }

        feedList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Dragging and settling both count as active, so the host hears true for the whole
                // scroll and false once it stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollListener.onScrollActiveChanged(false);
                } else {
                    scrollListener.onScrollActiveChanged(true);
                }
            }
        });

        // Tabs are built before the restore below reads them, and observeViewModel sets the title
        // from the ViewModel's current subcategory.
        setupTabs();
        observeViewModel();

        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState.
            selectedTab = savedInstanceState.getInt("selected_tab_position");
            // select() moves the highlight and fires the tab listener from setupTabs, which writes
            // selectedTab again; the feed shown still follows the ViewModel's subcategory.
            tabLayout.getTabAt(selectedTab).select();
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, or with no activity, nothing is cleared and the spinner stops in the
                // else branch.
                if (getActivity() != null && NetworkUtils.isNetworkAvailable(getActivity())) {
                    adapter.clear();
                    // Set before loading so the isLoading observer hides the centre progress bar
                    // while the swipe spinner is already showing.
                    viewModel.isRefreshing = true;
                    viewModel.loadFeed(new FeedCallback() {
                        @Override
                        public void onSuccess() {
                            refreshLayout.setRefreshing(false);
                            viewModel.isRefreshing = false;
                        }

                        @Override
                        public void onFailure() {
                            refreshLayout.setRefreshing(false);
                            viewModel.isRefreshing = false;
                        }
                    });
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        return rootView;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // selectedTab is kept current by the OnTabSelectedListener in setupTabs.
        outState.putInt("selected_tab_position", selectedTab);
    }

    // Called from HomeFragment when the active category has been changed
    public final void selectSubcategory(String subcategory) {
        adapter.clear(); // Empty the list while loading new content

        // Removing must come before the LiveData is replaced, or the old LiveData would keep
        // pushing the previous subcategory's items into the adapter.
        if (viewModel.items.hasObservers()) {
            // Detach this fragment's observers from the previous LiveData
            viewModel.items.removeObservers(this);
        }

        viewModel.subcategory = subcategory;

        // A new LiveData for the ViewModel's category and the chosen subcategory, taken straight
        // from its repository.
        viewModel.items = viewModel.repository.getFeedItems(viewModel.category, subcategory);

        // Lets the ViewModel decide whether this subcategory needs a fresh download.
        viewModel.refreshIfStale();

        // Observes the new LiveData and updates the title to the new subcategory.
        observeViewModel();
    }

    private void observeViewModel() {
        // The heading shows the subcategory name, not the category.
        subcategoryTitle.setText(viewModel.subcategory);
        viewModel.items.observe(this, new Observer<List<RssFeedItem>>() {

            @Override
            public final void onChanged(List<RssFeedItem> items) {
                // Updates are ignored until the list, category and subcategory are all set.
                if (items != null && viewModel.subcategory != null && viewModel.category !=  null) {
                    adapter.subcategory = viewModel.subcategory;
                    adapter.category = viewModel.category;
                    // An empty list still updates the adapter's category and subcategory but keeps its
                    // current items.
                    if (items.size() == 0) {
                        return;
                    }

                    // The adapter's whole list is replaced, so every row is redrawn.
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        viewModel.isLoading.observe(this, new Observer<Boolean>() {

            @Override
            public final void onChanged(Boolean loading) {
                // Only one spinner shows at a time: the centre bar for ordinary loads, the swipe
                // spinner during a refresh.
                if (loading && !viewModel.isRefreshing) {
                    progressBar.show();
                } else {
                    progressBar.hide();
                }
            }
        });
    }

    private void setupTabs() {
        // The Video category hides the tab row, but the three tabs are still built below.
        if (viewModel.category.equals("Video")) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }

        // Tab order fixes the mapping used below: index 0 is "Sve", 1 "Najnovije" and 2
        // "Najčitanije"; each tab view's click listener calls selectSubcategory with its own name
        // and records a page view as category/subcategory.
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(requireContext().getResources().getString(R.string.button_category_all));
        tab.setIcon(requireContext().getResources().getDrawable(R.drawable.all));
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText(requireContext().getResources().getString(R.string.button_category_latest));
        tab.setIcon(requireContext().getResources().getDrawable(R.drawable.newest));
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText(requireContext().getResources().getString(R.string.button_category_mostread));
        tab.setIcon(requireContext().getResources().getDrawable(R.drawable.popular));
        tabLayout.addTab(tab);
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                String subcategory = "Sve";
                selectSubcategory(subcategory);
                PageViewTracker.trackPageView(getActivity(), "ekran", viewModel.category + "/" + subcategory);
            }
        });
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                String subcategory = "Najnovije";
                selectSubcategory(subcategory);
                PageViewTracker.trackPageView(getActivity(), "ekran", viewModel.category + "/" + subcategory);
            }
        });
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                String subcategory = "Najčitanije";
                selectSubcategory(subcategory);
                PageViewTracker.trackPageView(getActivity(), "ekran", viewModel.category + "/" + subcategory);
            }
        });
        // With 3 tabs, tabs 0 and 1 get an end margin and the last gets none, so the spacing
        // appears only between tabs.
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; ++i) {
            // The first child of the TabLayout is the strip that holds one view per tab; each tab
            // view is cast to LinearLayout.
            final ViewGroup tabContainer = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            if (i < tabLayout.getTabCount() - 1) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabContainer.getLayoutParams();
                int spaceBetweenTabs = requireContext().getResources().getDimensionPixelSize(R.dimen.subcategory_tab_space);
                layoutParams.setMargins(0, 0, spaceBetweenTabs, 0);
            }
            tabContainer.setPadding(0, 0, 0, 0);
            // Remove the margin after the icon
            final ImageView imageView = (ImageView) tabContainer.getChildAt(0);
            // The icon is the tab view's first child; its end margin is set to 0 so the text sits
            // right next to it.
            ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            iconParams.setMarginEnd(0);
            imageView.setLayoutParams(iconParams);
            tabContainer.requestLayout();
        }

        // Only the index is recorded, for saving state in onSaveInstanceState.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Implemented by the host activity, which gets true while the feed is scrolling and false when
     * it is idle.
     */
    public interface ScrollStateListener {
        void onScrollActiveChanged(boolean isScrollActive);
    }
}
