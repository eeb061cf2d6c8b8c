/*
 * Runs an RSS document through the response converter that ApiClient.buildRetrofit installs and
 * checks the models it yields, with no network call. The document carries elements the models
 * lack, channel title and language and item author, and the second item omits most fields, so the
 * test covers both skipping unknown elements and leaving absent ones null.
 */
package hr.ralvelix.vijesti.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hr.ralvelix.vijesti.data.models.RssFeedItem;
import hr.ralvelix.vijesti.data.models.RssFeedResponse;
import hr.ralvelix.vijesti.data.remote.ApiClient;

import java.lang.annotation.Annotation;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

/** The XML converter that environment 0 selects maps an RSS 2.0 feed onto the models. */
public class RssMappingTest {

    @Test
    public void mapsChannelItemsAndSkipsElementsTheModelDoesNotKnow() throws Exception {
        String xml = "<rss version=\"2.0\"><channel><title>Naslovnica</title><language>hr</language>"
                + "<item><title>Prva</title><link>https://www.ralvelix.hr/a</link><description>Opis</description>"
                + "<guid isPermaLink=\"false\">a1</guid><pubDate>Tue, 15 Dec 2026 08:30:00 +0100</pubDate>"
                + "<image>https://img.example/a.jpg</image><thumb>https://img.example/a-t.jpg</thumb>"
                + "<author>Uredništvo</author></item>"
                + "<item><title>Druga</title><video>https://video.example/b.mp4</video>"
                + "<videoPoster>https://img.example/b.jpg</videoPoster></item></channel></rss>";
        // responseBodyConverter hands back the converter Retrofit would use for an RssFeedResponse
        // result, so convert parses the text directly.
        RssFeedResponse response = (RssFeedResponse) ApiClient.buildRetrofit(0)
                .responseBodyConverter(RssFeedResponse.class, new Annotation[0])
                .convert(ResponseBody.create(MediaType.parse("application/rss+xml"), xml));

        List<RssFeedItem> items = response.getChannel().getItems();
        // Both item elements land in the list, in document order.
        assertEquals(2, items.size());
        RssFeedItem first = items.get(0);
        assertEquals("Prva", first.getTitle());
        assertEquals("https://www.ralvelix.hr/a", first.getLink());
        assertEquals("Opis", first.getDescription());
        // The guid's isPermaLink attribute is dropped; only its text is kept.
        assertEquals("a1", first.getGuid());
        assertEquals("Tue, 15 Dec 2026 08:30:00 +0100", first.getPubDate());
        assertEquals("https://img.example/a.jpg", first.getImage());
        assertEquals("https://img.example/a-t.jpg", first.getThumb());
        // An element absent from the item leaves its field null.
        assertNull(first.getVideo());
        assertEquals("https://video.example/b.mp4", items.get(1).getVideo());
        assertEquals("https://img.example/b.jpg", items.get(1).getVideoPoster());
    }
}
