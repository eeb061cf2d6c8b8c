/*
 * Plain JUnit checks, with no Android runtime. FeedUrls maps a section and label pair to a feed
 * address, or to an empty string when it has none. SectionCategories lists the labels of a
 * section, and RelativeTime turns a feed date into a short age.
 */
package hr.ralvelix.vijesti.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** The name rules the feeds rest on: feed addresses, subcategory lists and relative times. */
public class FeedRulesTest {

    @Test
    public void feedUrlMapsEachSectionAndLabelToItsFeed() {
        // Sections need not share a folder: Naslovnica/Najčitanije points into vijesti, and
        // Video/Sve into naslovnica. Labels with diacritics become ASCII slugs, so "Međunarodni
        // nogomet" becomes medunarodni-nogomet.
        assertEquals("https://feed.ralvelix.hr/naslovnica/page.xml", FeedUrls.getFeedUrl("Naslovnica", "Sve"));
        assertEquals("https://feed.ralvelix.hr/vijesti/mostread.xml", FeedUrls.getFeedUrl("Naslovnica", "Najčitanije"));
        assertEquals("https://feed.ralvelix.hr/sport/medunarodni-nogomet.xml", FeedUrls.getFeedUrl("Sport", "Međunarodni nogomet"));
        assertEquals("https://feed.ralvelix.hr/magazin/latest.xml", FeedUrls.getFeedUrl("Magazin", "Najnovije"));
        assertEquals("https://feed.ralvelix.hr/naslovnica/video.xml", FeedUrls.getFeedUrl("Video", "Sve"));
    }

    @Test
    public void feedUrlIsEmptyForAnUnknownSectionOrLabel() {
        // An unknown pair gives "", not null, whether the section, the label or both are unknown.
        assertEquals("", FeedUrls.getFeedUrl("Naslovnica", "Kultura"));
        assertEquals("", FeedUrls.getFeedUrl("Video", "Najnovije"));
        assertEquals("", FeedUrls.getFeedUrl("Vrijeme", "Sve"));
    }

    @Test
    public void everySubcategoryOfASectionHasAFeedAndSveComesLast() {
        for (String section : Arrays.asList("Naslovnica", "Sport", "Magazin")) {
            List<String> categories = SectionCategories.getCategories(section);
            // Ties the two classes together: each listed label must resolve to an https feed, and
            // "Sve" must be the last entry. Video lists no labels at all.
            assertEquals("Sve", categories.get(categories.size() - 1));
            for (String category : categories) {
                assertTrue(section + "/" + category, FeedUrls.getFeedUrl(section, category).startsWith("https://"));
            }
        }
        assertTrue(SectionCategories.getCategories("Video").isEmpty());
    }

    @Test
    public void relativeTimeCountsMinutesHoursThenDays() {
        // The dates are written in the RSS pubDate pattern with English names, which is the form
        // toRelativeTime parses.
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        long now = System.currentTimeMillis();
        // The units are whole and truncated: 5 min 1 s gives "5 m", 90 min gives "1 h", and 50 h
        // gives "2 d " with a trailing space. Text that does not parse comes back unchanged.
        assertEquals("5 m", RelativeTime.toRelativeTime(format.format(new Date(now - 5 * 60000L - 1000))));
        assertEquals("1 h", RelativeTime.toRelativeTime(format.format(new Date(now - 90 * 60000L))));
        assertEquals("2 d ", RelativeTime.toRelativeTime(format.format(new Date(now - 50 * 3600000L))));
        assertEquals("jučer", RelativeTime.toRelativeTime("jučer"));
    }
}
