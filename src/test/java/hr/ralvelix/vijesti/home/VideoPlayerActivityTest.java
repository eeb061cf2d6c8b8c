/*
 * Puts two "Video" items in the local feed database and opens the video player at a clicked
 * position. The current pager page holds a title and a PlayerView. The tests check that the player
 * loads the item's video url, that a pause and resume swaps in a new player at the same playback
 * position, and that recreation keeps both the page and the position. They also cover the close
 * button following the controller's visibility and an item with no url.
 */
package hr.ralvelix.vijesti.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import hr.ralvelix.vijesti.AppTestBase;
import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.data.local.AppDatabase;
import hr.ralvelix.vijesti.data.local.FeedDao;
import hr.ralvelix.vijesti.data.models.RssFeedItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class VideoPlayerActivityTest extends AppTestBase {

    private ActivityController<VideoPlayerActivity> open(int position, String secondVideo) {
        // The items are inserted before the activity is built, so its pager sees both: "Most" at
        // position 0 and "Regata" at position 1. Only the second item's video url changes between
        // tests.
        FeedDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).feedDao();
        dao.insertItem(new RssFeedItem("Most", null, null, "1", null, null, null, "https://video.ralvelix.hr/most.mp4", null, "Video", "Sve", "1Sve", 1L));
        dao.insertItem(new RssFeedItem("Regata", null, null, "2", null, null, null, secondVideo, null, "Video", "Sve", "2Sve", 1L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("video_item_clicked_position", position);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    private static View page(VideoPlayerActivity activity) {
        ViewPager pager = activity.findViewById(R.id.view_pager_video);
        // This reads the page at the pager's current item, so after recreation it follows whatever
        // position was restored.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    @Test
    public void showsTheTappedVideoWithItsPlayerAndKeepsItsPlaceAcrossPauseAndRecreation() {
        ActivityController<VideoPlayerActivity> controller = open(1, "https://video.ralvelix.hr/regata.mp4");
        VideoPlayerActivity activity = controller.get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager_video)).getCurrentItem());
        assertEquals("Regata", ((TextView) page(activity).findViewById(R.id.video_title)).getText().toString());
        Player player = ((PlayerView) page(activity).findViewById(R.id.video_view)).getPlayer();
        assertEquals("https://video.ralvelix.hr/regata.mp4", player.getCurrentMediaItem().playbackProperties.uri.toString());

        // The player seeks to 5000 ms in window 0, so the position carried over by the
        // pause/resume and by recreation can be compared against this value.
        player.seekTo(0, 5000);
        controller.pause().resume();
        // The player released at the pause is replaced by a new one at the same place.
        Player resumed = ((PlayerView) page(activity).findViewById(R.id.video_view)).getPlayer();
        assertNotSame(player, resumed);
        assertEquals(5000, resumed.getCurrentPosition());
        // recreate builds a new activity, so controller.get() must be called again; the old
        // reference still points at the destroyed instance.
        controller.recreate();
        activity = controller.get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager_video)).getCurrentItem());
        assertEquals(5000, ((PlayerView) page(activity).findViewById(R.id.video_view)).getPlayer().getCurrentPosition());
    }

    @Test
    public void theControllerShowsAndHidesTheCloseButtonWhichFinishes() {
        // Position 0 is opened, and its video has a url, so the null second url does not affect
        // this test.
        VideoPlayerActivity activity = open(0, null).get();
        PlayerView playerView = page(activity).findViewById(R.id.video_view);
        View close = activity.findViewById(R.id.button_close_wrapper);

        // The close wrapper follows the controller: hiding it makes the wrapper GONE, and showing
        // it makes the wrapper VISIBLE.
        playerView.hideController();
        assertEquals(View.GONE, close.getVisibility());
        playerView.showController();
        assertEquals(View.VISIBLE, close.getVisibility());
        activity.findViewById(R.id.button_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoWithoutAUrlShowsTheToastAndNoPlayer() {
        // Position 1 with a null url gives the missing-url toast, and the PlayerView gets no
        // player at all.
        VideoPlayerActivity activity = open(1, null).get();

        assertEquals(activity.getString(R.string.alert_video_url_missing), ShadowToast.getTextOfLatestToast());
        assertNull(((PlayerView) page(activity).findViewById(R.id.video_view)).getPlayer());
    }
}
