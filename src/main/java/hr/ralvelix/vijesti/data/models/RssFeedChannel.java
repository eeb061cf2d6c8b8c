package hr.ralvelix.vijesti.data.models;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * The channel element; its item elements follow one another without a wrapper.
 */
@XStreamAlias("channel")
public class RssFeedChannel {

    @XStreamImplicit(itemFieldName = "item")
    private List<RssFeedItem> items;

    public List<RssFeedItem> getItems() {
        return items;
    }
}
