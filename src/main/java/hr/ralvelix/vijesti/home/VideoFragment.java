/*
 * Plays the video of one RSS item in a full-screen ExoPlayer view, shown under the item's title.
 * The item arrives in the argument bundle built by newInstance. onResume builds a fresh player
 * from the item's video URL, restores the saved window, position and play flag, and prepares it.
 * On onPause or onStop, releasePlayer copies that state back into the fields and tears the player
 * down. onSaveInstanceState and onCreateView carry the fields across recreation.
 */
package hr.ralvelix.vijesti.home;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.data.models.RssFeedItem;

/**
 * Shows one RSS video item. A player exists only from onResume until onPause or onStop; the
 * playback state is kept in fields and in the saved state so it survives both.
 */
public final class VideoFragment extends Fragment {
    private View rootView;
    private RssFeedItem feedItem;

    private PlayerView playerView;
    private TextView titleView;
    private SimpleExoPlayer player;

    /**
     * Defaults for a first open: start playing as soon as ready, from window 0 at position 0 ms.
     */
    private boolean playWhenReady = true;
    private int currentWindow = 0;
    private long playbackPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are kept across fragment recreation, so the item is read back here each time
        // and newInstance only has to set them once.
        if (getArguments() != null && getArguments().containsKey("rssfeed_video_item")) {
            feedItem = (RssFeedItem) getArguments().getSerializable("rssfeed_video_item");
        }
    }

    public static VideoFragment newInstance(RssFeedItem item) {
        Bundle args = new Bundle();
        // The item goes in as Serializable under the same key onCreate reads.
        args.putSerializable("rssfeed_video_item", item);

        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        playerView = rootView.findViewById(R.id.video_view);
        titleView = rootView.findViewById(R.id.video_title);

        Configuration configuration = requireContext().getResources().getConfiguration();
        // Portrait letterboxes the video inside the view (FIT), while landscape stretches it to
        // fill the whole view (FILL), which ignores the video's aspect ratio.
        int resizeMode = (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                ? AspectRatioFrameLayout.RESIZE_MODE_FIT : AspectRatioFrameLayout.RESIZE_MODE_FILL;

        playerView.setResizeMode(resizeMode);

        // Saved values override the field defaults, so a recreated fragment resumes where
        // releasePlayer last left off.
        if (savedInstanceState != null) {
            playWhenReady = savedInstanceState.getBoolean("play_when_ready");
            currentWindow = savedInstanceState.getInt("current_window");
            playbackPosition = savedInstanceState.getLong("playback_position");
        }

        titleView.setText(feedItem.getTitle());

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Whatever getActivity() returns must implement PlayerControlView.VisibilityListener, or this cast
        // throws ClassCastException.
        playerView.setControllerVisibilityListener((PlayerControlView.VisibilityListener) getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Written under the keys onCreateView reads back; the values are whatever the fields hold,
        // which releasePlayer refreshes.
        savedInstanceState.putBoolean("play_when_ready", playWhenReady);
        savedInstanceState.putInt("current_window", currentWindow);
        savedInstanceState.putLong("playback_position", playbackPosition);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the status and navigation bars. IMMERSIVE_STICKY lets a swipe reveal them briefly
        // before hiding them again, and LAYOUT_STABLE keeps the layout from jumping as they come
        // and go.
        playerView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // A new player is built on every resume, since each pause or stop released the previous
        // one.
        if (getActivity() != null && feedItem.getVideo() != null) {
            player = new SimpleExoPlayer.Builder(getActivity()).build();
            playerView.setPlayer(player);

            String url = feedItem.getVideo();
            // The app name serves as the HTTP user agent string for the default data source.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), requireContext().getResources().getString(R.string.app_name));
            ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
            Uri uri = Uri.parse(url);
            MediaSource mediaSource = mediaSourceFactory.createMediaSource(uri);
            // Play flag and position are set before prepare, so playback starts at the restored
            // window and millisecond offset.
            player.setPlayWhenReady(playWhenReady);
            // Passing false for both reset flags to the prepare call below keeps this seek instead
            // of rewinding to the start.
            player.seekTo(currentWindow, playbackPosition);

            // Prepare the player with the new media source, detaching the previous one first
            player.prepare(mediaSource, false, false);
        } else if (getActivity() != null) {
            // Without a video URL only a short toast appears and no player is built, so
            // releasePlayer finds nothing to release.
            Toast.makeText(getActivity(), requireContext().getResources().getString(R.string.alert_video_url_missing), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        releasePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();

        // onPause and onStop both release; the second call finds player null and does nothing.
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            // Copy the state out before the player is torn down, so the next onResume resumes at
            // the same spot.
            playWhenReady = player.getPlayWhenReady();
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            player.stop();
            player.release();

            // Clearing the reference makes a repeated call a no-op and means onResume must build a
            // new player.
            player = null;
        }
    }

}
