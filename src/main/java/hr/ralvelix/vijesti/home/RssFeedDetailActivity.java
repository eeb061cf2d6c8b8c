/*
 * Shows a ViewPager of articles whose starting data arrives as intent extras: a url, a list of
 * urls, the tapped position and a category for the toolbar title. These extras feed a
 * ViewModelFactory, and the resulting ListViewModel's items and title go to the pager adapter. The
 * ViewModel's position and title then follow the page: swipes update them through onPageSelected,
 * and the previous and next callbacks from article fragments update them before moving the pager.
 */
package hr.ralvelix.vijesti.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.home.adapter.FeedPagerAdapter;
import hr.ralvelix.vijesti.viewmodel.ListViewModel;
import hr.ralvelix.vijesti.viewmodel.ViewModelFactory;

import java.util.ArrayList;

public class RssFeedDetailActivity extends AppCompatActivity implements ArticleDetailFragment.ArticleNavigationListener {
    private String url;
    private int currentPosition = 0;

    private ArrayList<String> urlList;
    private ViewPager viewPager;
    private FeedPagerAdapter articleAdapter;
    private ListViewModel viewModel;

    private Toolbar toolbar;
    private String category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_feed_detail);

        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            urlList = getIntent().getStringArrayListExtra("url_list");
            // Defaults to 0 when the extra is missing.
            currentPosition = getIntent().getIntExtra("article_item_clicked_position", 0);
            category = getIntent().getStringExtra("article_category");
        }

        toolbar = findViewById(R.id.toolbar);
        // A null or empty category shows a single space as the title.
        toolbar.setTitle(TextUtils.isEmpty(category) ? " " : category);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        viewPager = findViewById(R.id.article_viewpager);
        ViewModelFactory factory = new ViewModelFactory(url, urlList, currentPosition);
        // The ViewModel is scoped to this activity, so a recreated activity gets the same instance
        // back from the provider.
        viewModel = new ViewModelProvider(this, factory).get(ListViewModel.class);
        articleAdapter = new FeedPagerAdapter(getSupportFragmentManager(), viewModel.items, viewModel.title);
        viewPager.setAdapter(articleAdapter);
        // The listener is added only after this call, so this first selection does not pass
        // through onPageSelected.
        viewPager.setCurrentItem(currentPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The empty check keeps items.get from running when there is nothing to show.
                if (viewModel.items != null && !viewModel.items.isEmpty()) {
                    viewModel.position = position;
                    viewModel.title = viewModel.items.get(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public final void onPreviousArticle() {
        if (viewModel != null) {
            if (viewModel.items != null && !viewModel.items.isEmpty()) {
                // Moves back one page only when not already on the first. At position 0, nothing
                // changes and setCurrentItem(0) keeps the pager where it is.
                if (viewModel.position > 0) {
                    viewModel.title = viewModel.items.get(viewModel.position - 1);
                    viewModel.position--;
                }
                viewPager.setCurrentItem(viewModel.position);
            }
        }
    }

    @Override
    public final void onNextArticle() {
        if (viewModel != null) {
            if (viewModel.items != null && !viewModel.items.isEmpty()) {
                // Moves forward only when a next item exists. With 3 items at position 2, 2 < 2
                // fails, so the position stays 2 and the pager does not move.
                if (viewModel.position < viewModel.items.size() - 1 && viewModel.position >= 0) {
                    viewModel.title = viewModel.items.get(viewModel.position + 1);
                    viewModel.position++;
                }
                // A changed position also fires onPageSelected, which writes the same position and
                // title again.
                viewPager.setCurrentItem(viewModel.position);
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rss_feed_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
