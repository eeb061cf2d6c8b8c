/*
 * Shows the terms of use in a WebView. onCreateView inflates the layout, enables JavaScript, fits
 * the page to the screen width with overview mode and a wide viewport, and starts loading a fixed
 * address.
 */
package hr.ralvelix.vijesti.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import hr.ralvelix.vijesti.R;

public final class TermsFragment extends Fragment {

    private View rootView;

    private WebView webView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);

        webView = rootView.findViewById(R.id.web_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Together with setUseWideViewPort, this zooms a wide page out so its full width fits the
        // view.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.loadUrl("https://www.newsbroadcaster.example/terms-of-use ");

        return rootView;
    }
}
