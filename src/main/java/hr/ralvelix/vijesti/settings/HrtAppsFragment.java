/*
 * Settings screen listing four related apps, each of which opens its store listing when tapped.
 * onCreateView sets each row's title and makes the fragment their click listener. onClick maps the
 * row id to a package id, and openStoreApp tries the store app's market: link, falling back to the
 * web store page.
 */
package hr.ralvelix.vijesti.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import hr.ralvelix.vijesti.R;

public final class HrtAppsFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private View hrtiView;
    private View radioView;
    private View meteoView;
    private View teletextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hrt_apps, container, false);

        // As in the other settings rows, each title is looked up inside its own row because all
        // rows share the settings_item_title id.
        hrtiView = rootView.findViewById(R.id.hrti);
        radioView = rootView.findViewById(R.id.hrt_radio);
        meteoView = rootView.findViewById(R.id.hrt_meteo);
        teletextView = rootView.findViewById(R.id.hrt_teletekst);

        ((TextView) hrtiView.findViewById(R.id.settings_item_title)).setText(R.string.hrti);
        ((TextView) radioView.findViewById(R.id.settings_item_title)).setText(R.string.hrt_radio);
        ((TextView) meteoView.findViewById(R.id.settings_item_title)).setText(R.string.hrt_meteo);
        ((TextView) teletextView.findViewById(R.id.settings_item_title)).setText(R.string.hrt_teletekst);

        hrtiView.setOnClickListener(this);
        radioView.setOnClickListener(this);
        meteoView.setOnClickListener(this);
        teletextView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.hrti:
                openStoreApp("com.example.player");
                break;

            case R.id.hrt_radio:
                openStoreApp("com.example.audio");
                break;

            case R.id.hrt_meteo:
                openStoreApp("com.example.forecast");
                break;

            case R.id.hrt_teletekst:
                openStoreApp("com.example.infopages");
                break;

            default:
                break;
        }
    }

    private void openStoreApp(@NonNull String packageId) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageId));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // no store app installed, open the store page in a browser
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageId));
            startActivity(intent);
        }
    }
}
