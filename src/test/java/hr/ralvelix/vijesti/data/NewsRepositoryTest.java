/*
 * Exercises NewsRepository against the test server and a fresh database. fetchFeed flags loading
 * at once, replaces only the rows of the pair it fetched, stamps them with one time and reports
 * success; a failed fetch reports failure, clears the flag and leaves the rows alone.
 * RssFeedViewModel fetches only when its pair has no rows or they are over an hour old.
 */
package hr.ralvelix.vijesti.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.MutableLiveData;

import hr.ralvelix.vijesti.AppTestBase;
import hr.ralvelix.vijesti.data.local.FeedDao;
import hr.ralvelix.vijesti.data.models.RssFeedItem;
import hr.ralvelix.vijesti.viewmodel.RssFeedViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NewsRepositoryTest extends AppTestBase {

    private NewsRepository repository;
    private FeedDao dao;

    @Before
    public void openRepository() {
        repository = new NewsRepository(RuntimeEnvironment.getApplication());
        dao = repository.database.feedDao();
    }

    /**
     * A prior row titled Stara with uuid old plus the subcategory, stamped with the given time so
     * a test can make it fresh or stale.
     */
    private static RssFeedItem stored(String category, String subcategory, long update) {
        return new RssFeedItem("Stara", null, null, "old", null, null, null, null, null, category, subcategory, "old" + subcategory, update);
    }

    @Test
    public void aFetchReplacesThatPairsRowsAndStampsThem() throws Exception {
        dao.insertItem(stored("Sport", "Sve", 1L));
        // A row of another category shows that a fetch leaves other pairs untouched.
        dao.insertItem(stored("Magazin", "Sve", 1L));
        final List<String> outcomes = new ArrayList<>();
        final MutableLiveData<Boolean> loading = new MutableLiveData<>();
        long start = System.currentTimeMillis();

        repository.fetchFeed("Sport", "Sve", recording(outcomes), loading);
        // loading turns true during the call itself, before any response.
        assertTrue(loading.getValue());
        await(() -> dao.getItemsSync("Sport", "Sve").size() == 2);

        assertEquals(Collections.singletonList("success"), outcomes);
        assertFalse(loading.getValue());
        List<RssFeedItem> rows = dao.getItemsSync("Sport", "Sve");
        assertEquals("Dinamo slavio u derbiju", rows.get(0).getTitle());
        assertEquals("dinamo-derbiSve", rows.get(0).getUuid());
        assertEquals("Sport", rows.get(1).getCategory());
        assertEquals("Sve", rows.get(1).getSubcategory());
        // Every row of one fetch shares one update stamp, taken no earlier than the call.
        assertEquals(rows.get(0).getUpdate(), rows.get(1).getUpdate());
        assertTrue(rows.get(0).getUpdate() >= start);
        assertEquals(1, dao.getItemsSync("Magazin", "Sve").size());
        // The fetch labelled each row, so none is stored without a category and subcategory.
        assertTrue(dao.getItemsSync(null, null).isEmpty());
    }

    @Test
    public void aFailedFetchReportsFailureAndKeepsTheRows() throws Exception {
        dao.insertItem(stored("Sport", "Sve", 1L));
        server.stop();
        final List<String> outcomes = new ArrayList<>();
        final MutableLiveData<Boolean> loading = new MutableLiveData<>();

        repository.fetchFeed("Sport", "Sve", recording(outcomes), loading);
        await(() -> !outcomes.isEmpty());

        assertEquals(Collections.singletonList("failure"), outcomes);
        assertFalse(loading.getValue());
        // The old row survives, so stored news can still be shown after a failure.
        assertEquals("Stara", dao.getItemsSync("Sport", "Sve").get(0).getTitle());
    }

    @Test
    public void theViewModelFetchesWhenNothingIsStoredOrItIsOverAnHourOld() throws Exception {
        // Three cases: Sport/Sve has no rows and fetches; Magazin/Sve is 3,700,000 ms old, past
        // the 3,600,000 ms of an hour, and fetches; Sport/Tenis is 60,000 ms old and does not.
        new RssFeedViewModel(repository, "Sport", "Sve");
        dao.insertItem(stored("Magazin", "Sve", System.currentTimeMillis() - 3700000L));
        new RssFeedViewModel(repository, "Magazin", "Sve");
        dao.insertItem(stored("Sport", "Tenis", System.currentTimeMillis() - 60000L));
        new RssFeedViewModel(repository, "Sport", "Tenis");
        // Waiting until the Magazin fetch has replaced its one old row with two also gives any
        // Tenis request time to show up.
        await(() -> server.requests.size() >= 2 && dao.getItemsSync("Magazin", "Sve").size() == 2);

        assertTrue(server.requests.contains("GET /sport/page.xml"));
        assertTrue(server.requests.contains("GET /magazin/page.xml"));
        assertFalse(server.requests.contains("GET /sport/tenis.xml"));
    }
}
