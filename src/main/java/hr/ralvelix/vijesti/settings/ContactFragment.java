/*
 * Settings screen listing the contact channels: email plus four social profiles. Each row is an
 * included layout whose title is set from a string resource, and the fragment is the click
 * listener for all five rows, dispatching on the row id. Each click first records a page view
 * labelled "ekran" with the row's title. It then opens an email chooser, or opens the profile URL
 * through openUrl.
 */
package hr.ralvelix.vijesti.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.utils.PageViewTracker;

public final class ContactFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private View emailView;
    private View facebookView;
    private View twitterView;
    private View instagramView;
    private View youtubeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact, container, false);

        // Each row is found first and its title looked up inside it. Every row uses the same
        // settings_item_title id, so a lookup on rootView would return only the first one.
        emailView = rootView.findViewById(R.id.contact_email);
        facebookView = rootView.findViewById(R.id.contact_fb);
        twitterView = rootView.findViewById(R.id.contact_twitter);
        instagramView = rootView.findViewById(R.id.contact_instagram);
        youtubeView = rootView.findViewById(R.id.contact_you_tube);

        ((TextView) emailView.findViewById(R.id.settings_item_title)).setText(R.string.contact_email);
        ((TextView) facebookView.findViewById(R.id.settings_item_title)).setText(R.string.contact_facebook);
        ((TextView) twitterView.findViewById(R.id.settings_item_title)).setText(R.string.contact_twitter);
        ((TextView) instagramView.findViewById(R.id.settings_item_title)).setText(R.string.contact_instagram);
        ((TextView) youtubeView.findViewById(R.id.settings_item_title)).setText(R.string.contact_youtube);

        // A single listener serves all rows; onClick tells them apart by view id.
        emailView.setOnClickListener(this);
        facebookView.setOnClickListener(this);
        twitterView.setOnClickListener(this);
        instagramView.setOnClickListener(this);
        youtubeView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall to the default branch and do nothing.
        switch (v.getId()) {

            case R.id.contact_email:
                // When getActivity() is null, every case skips both tracking and opening.
                if (getActivity() != null) {
                    // The tracked label is the same string shown as the row's title.
                    PageViewTracker.trackPageView(getActivity(), "ekran", requireContext().getResources().getString(R.string.contact_email));

                    // ACTION_SENDTO with a mailto: URI limits the handlers to email apps.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:newsdesk@mail.example"));
                    Intent chooser = Intent.createChooser(emailIntent, requireContext().getResources().getString(R.string.chooser_contact_us));
                    // The check uses the plain email intent rather than the chooser, because a
                    // chooser intent always resolves even when no email app exists.
                    if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(chooser);
                    } else {
                        // With no email app installed, the user gets a short toast instead.
                        Toast.makeText(getActivity(), R.string.error_no_email_client,Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.contact_fb:
                if (getActivity() != null) {
                    PageViewTracker.trackPageView(getActivity(), "ekran", requireContext().getResources().getString(R.string.contact_facebook));
                    openUrl("https://www.facebook.com/examplenews/");
                }
                break;

            case R.id.contact_instagram:
                if (getActivity() != null) {
                    PageViewTracker.trackPageView(getActivity(), "ekran", requireContext().getResources().getString(R.string.contact_instagram));
                    openUrl("https://www.instagram.com/examplebroadcaster/");
                }
                break;

            case R.id.contact_twitter:
                if (getActivity() != null) {
                    PageViewTracker.trackPageView(getActivity(), "ekran", requireContext().getResources().getString(R.string.contact_twitter));
                    openUrl("https://twitter.com/examplenews");
                }
                break;

            case R.id.contact_you_tube:
                if (getActivity() != null) {
                    PageViewTracker.trackPageView(getActivity(), "ekran", requireContext().getResources().getString(R.string.contact_youtube));
                    openUrl("https://www.youtube.com/user/examplemedia");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing when no app can handle the URL. It calls getActivity() without a check, so callers must
     * ensure it is non-null, as onClick does.
     */
    private void openUrl(final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
