/*
 * Shows one news article in a retained WebView fragment, with previous/next arrows when it was
 * opened from a list of article URLs. The factory methods store the URL, list and position in the
 * arguments Bundle, and onCreateView reads them back, configures the WebView and its two clients,
 * loads the URL and sets the arrows from the position. Arrow taps go to the hosting activity,
 * which must implement ArticleNavigationListener. Swipe-to-refresh and the menu refresh item both
 * reload the page, and the WebViewClient clears the refresh spinner and progress bar when a page
 * finishes. The chrome client swaps the WebView for fullscreen custom views and restores it
 * afterwards.
 */
package hr.ralvelix.vijesti.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hr.ralvelix.vijesti.R;

import java.util.ArrayList;

public final class ArticleDetailFragment extends Fragment {
    private String articleUrl;
    /**
     * Null when the fragment was made by newSingleUrlInstance, which hides the arrows.
     */
    private ArrayList<String> articleUrls;
    /**
     * Index of articleUrl in articleUrls; it decides which arrows are shown.
     */
    private int articlePosition;
    private WebView webView;
    private ArticleWebViewClient webClient;
    private ArticleChromeClient chromeClient;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private LinearLayout arrowWrapper;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private FrameLayout customViewContainer;
    /**
     * Received in onShowCustomView and told the view is hidden in onHideCustomView.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null exactly while a fullscreen custom view is shown; onShowCustomView and
     * onHideCustomView both test it.
     */
    private View customView;
    private int arrowVisibility;
    private View rootView;
    private ArticleNavigationListener navigationListener;

    /**
     * The three keys must match those read in onCreateView; articlePosition is expected to index
     * articleUrls.
     */
    public static ArticleDetailFragment newInstance(ArrayList<String> articleUrls, String articleUrl, int articlePosition) {

        Bundle bundle = new Bundle();
        bundle.putString("article_url_key", articleUrl);
        bundle.putStringArrayList("article_url_list_key", articleUrls);
        bundle.putInt("article_position_key", articlePosition);
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Without a list or position, onCreateView reads a null list and position 0, so the arrow row
     * is GONE.
     */
    public static ArticleDetailFragment newSingleUrlInstance(String articleUrl) {

        Bundle bundle = new Bundle();
        bundle.putString("article_url_key", articleUrl);
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        fragment.setArguments(bundle);
        return fragment;

    }


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity doesn't implement
        // ArticleNavigationListener, and the arrow click listeners rely on this field.
        navigationListener = (ArticleNavigationListener) context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, but its view is still rebuilt, so
        // onCreateView runs again and reloads the URL from the arguments.
        setRetainInstance(true);
        // The refresh item of the host's menu reaches onOptionsItemSelected only with this set.
        setHasOptionsMenu(true);

    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.menu_refresh) {
            webView.reload();
            return true;
        } else {
            // Returning false leaves any other menu item to other handlers.
            return false;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_rss_feed_detail, container, false);
        // With no arguments the URL and list stay null and the position stays 0, which leads to
        // the toast below and hidden arrows.
        if (getArguments() != null) {
            articleUrl = getArguments().getString("article_url_key");
            articleUrls = getArguments().getStringArrayList("article_url_list_key");
            articlePosition = getArguments().getInt("article_position_key", 0);
        }

        webView = rootView.findViewById(R.id.web_view);
        customViewContainer = rootView.findViewById(R.id.custom_view_container);
        arrowWrapper = rootView.findViewById(R.id.arrow_wrapper);
        arrowLeft = rootView.findViewById(R.id.arrow_left);
        arrowRight = rootView.findViewById(R.id.arrow_right);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_container);
        progressBar = rootView.findViewById(R.id.progress_bar);
        webClient = new ArticleWebViewClient();
        webView.setWebViewClient(webClient);
        chromeClient = new ArticleChromeClient();
        webView.setWebChromeClient(chromeClient);
        WebSettings settings = webView.getSettings();
        // Scale 1 together with overview mode and a wide viewport lets the page open fitted to the
        // screen width; pinch zoom is on without on-screen zoom buttons.
        webView.setInitialScale(1);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        if (articleUrl != null) {
            webView.loadUrl(articleUrl);
        } else if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.alert_news_link_missing, Toast.LENGTH_SHORT).show();
        }

        // Arrows appear only for two or more URLs. With 5 URLs, position 0 hides the left arrow,
        // position 4 hides the right one, and position 2 shows both; INVISIBLE keeps the hidden
        // arrow's space so the other one doesn't shift.
        if (articleUrls != null && !articleUrls.isEmpty() && articleUrls.size() != 1) {
            arrowWrapper.setVisibility(View.VISIBLE);
            if (articlePosition == 0) {
                arrowLeft.setVisibility(View.INVISIBLE);
                arrowRight.setVisibility(View.VISIBLE);
            } else if (articlePosition == articleUrls.size() - 1) {
                arrowLeft.setVisibility(View.VISIBLE);
                arrowRight.setVisibility(View.INVISIBLE);
            } else {
                arrowLeft.setVisibility(View.VISIBLE);
                arrowRight.setVisibility(View.VISIBLE);
            }
        } else {
            // Covers a null, empty or one-element list.
            arrowWrapper.setVisibility(View.GONE);
        }

        arrowLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The fragment doesn't change its own URL or position; the host decides which
                // article to show next.
                navigationListener.onPreviousArticle();
            }
        });
        arrowRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                navigationListener.onNextArticle();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The spinner is stopped later by onPageFinished in ArticleWebViewClient.
                if (ArticleDetailFragment.this.articleUrl != null) {
                    refreshLayout.setRefreshing(true);
                    webView.reload();
                } else {
                    // With no URL no page load can end the spinner, so it is turned off at once.
                    refreshLayout.setRefreshing(false);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.alert_news_link_missing, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pauses and resumes the WebView with the fragment so page activity follows the lifecycle.
        webView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Leaving fullscreen on stop means the fragment comes back with the WebView and arrows
        // showing again.
        if (customView != null) {
            chromeClient.onHideCustomView();
        }
    }

    final class ArticleChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
            // The requested orientation is ignored; both variants share one code path.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

            // Only one custom view at a time: a second request is turned down by telling its
            // callback that it was hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
            } else {
                customView = view;
                webView.setVisibility(View.GONE);
                // Kept so that leaving fullscreen shows the arrows only where they were shown.
                arrowVisibility = arrowWrapper.getVisibility();
                arrowWrapper.setVisibility(View.GONE);
                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.addView(view);
                customViewCallback = callback;
            }
        }


        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            // The check makes a second call, from onStop or from the WebView, do nothing.
            if (customView != null) {
                webView.setVisibility(View.VISIBLE);
                arrowWrapper.setVisibility(arrowVisibility);
                customViewContainer.setVisibility(View.GONE);
                customView.setVisibility(View.GONE);
                customViewContainer.removeView(customView);
                // The WebView is told only after the custom view has left the container, and
                // clearing customView then lets a later onShowCustomView be accepted.
                customViewCallback.onCustomViewHidden();
                customView = null;
            }
        }
    }

    final class ArticleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links that aren't HTTPS (plain http, mailto, tel and other schemes), or that contain
            // either of the two listed substrings, go to another app through ACTION_VIEW; every
            // other HTTPS link loads inside this WebView.
            if (!URLUtil.isHttpsUrl(url)
                    || (url.contains("teletekst"))
                    || (url.contains("tv.broadcaster.example"))) {
                try {
                    Context context = view.getContext();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.no_app_install, Toast.LENGTH_SHORT).show();
                    }
                }
                // True in both cases, even when no app could take the link, so the WebView never
                // loads it itself.
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This is where the spinner started by a swipe refresh ends, as well as the progress
            // bar.
            refreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Runs for every load, including reloads and links followed inside the page.
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Implemented by the host activity; the fragment only reports which arrow was tapped.
     */
    public interface ArticleNavigationListener {
        void onPreviousArticle();

        void onNextArticle();
    }
}
