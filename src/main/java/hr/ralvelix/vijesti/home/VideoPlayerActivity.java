/*
 * Plays a swipeable set of video items in full screen, loaded from the local feed table with
 * category "Video" and subcategory "Sve". The selected page index comes from the intent on first
 * launch and from saved state after recreation. onPageSelected tracks it, and onSaveInstanceState
 * stores it under the same key. The close button finishes the activity, and its wrapper is shown
 * or hidden along with the player controls.
 */
package hr.ralvelix.vijesti.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.PlayerControlView;

import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.data.NewsRepository;
import hr.ralvelix.vijesti.data.models.RssFeedItem;
import hr.ralvelix.vijesti.home.adapter.VideoPagerAdapter;

import java.util.List;

public class VideoPlayerActivity extends AppCompatActivity implements PlayerControlView.VisibilityListener {
    private RelativeLayout closeButtonWrapper;
    private ImageView closeButton;
    private ViewPager videoPager;
    private int currentPosition;
    private List<RssFeedItem> videos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        closeButton = findViewById(R.id.button_close);
        videoPager = findViewById(R.id.view_pager_video);
        closeButtonWrapper = findViewById(R.id.button_close_wrapper);

        // On first launch the tapped position comes from the intent. On recreation the saved index
        // takes over, so the user returns to the video they were on.
        if (savedInstanceState == null) {
            if (getIntent() != null) {
                currentPosition = getIntent().getIntExtra(
                        "video_item_clicked_position", 0);
            }
        } else {
            currentPosition = savedInstanceState.getInt(
                    "video_item_clicked_position", 0);
        }

        // A blocking query on the thread running onCreate. It returns an empty list when no rows
        // match.
        videos = new NewsRepository(this).database.feedDao().getItemsSync("Video", "Sve");
        videoPager.setAdapter(new VideoPagerAdapter(getSupportFragmentManager(), videos));
        // Called before the listener is added. currentPosition already holds this index, so
        // nothing is lost.
        videoPager.setCurrentItem(currentPosition);
        videoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back from savedInstanceState.
        outState.putInt("video_item_clicked_position", currentPosition);
    }

    @Override
    public final void onVisibilityChange(int visibility) {
        // Any state other than VISIBLE, including INVISIBLE, removes the close button wrapper from
        // the layout.
        closeButtonWrapper.setVisibility((visibility == View.VISIBLE) ? View.VISIBLE : View.GONE);
    }
}
