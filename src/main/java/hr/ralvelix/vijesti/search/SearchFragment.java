/*
 * Shows the site's search page in a WebView and keeps the last loaded page across recreation. The
 * WebViewClient records each finished page URL in currentUrl. onSaveInstanceState stores that URL
 * under searchUrlKey, and onViewCreated reloads it from saved state or starts at the search page.
 */
package hr.ralvelix.vijesti.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import hr.ralvelix.vijesti.R;

public final class SearchFragment extends Fragment {

    private static String searchUrlKey = "search_url_key";

    /**
     * Starting page; overwritten each time a page finishes loading.
     */
    private String currentUrl = "https://www.ralvelix.hr/pretraga/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webView = view.findViewById(R.id.web_view_search);
        // Setting any WebViewClient also keeps link navigation inside this WebView rather than
        // handing it to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                currentUrl = url;
                super.onPageFinished(view, url);
            }
        });
        WebSettings webSettings = webView.getSettings();
        // Scale 1 together with overview mode and a wide viewport opens the page zoomed out to its
        // full width.
        webView.setInitialScale(1);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        if (savedInstanceState == null) {
            webView.loadUrl(currentUrl);
        } else {
            // The key is always written by onSaveInstanceState, so this returns the last finished
            // page.
            currentUrl = savedInstanceState.getString(searchUrlKey);
            webView.loadUrl(currentUrl);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(searchUrlKey, currentUrl);
    }
}
