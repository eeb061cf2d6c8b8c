package hr.ralvelix.vijesti.data.models;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The root rss element of a feed.
 */
@XStreamAlias("rss")
public class RssFeedResponse {

    private RssFeedChannel channel;

    public RssFeedChannel getChannel() {
        return channel;
    }
}
