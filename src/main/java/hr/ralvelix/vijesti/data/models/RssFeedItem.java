/*
 * Holds one news entry as it moves from the parsed feed into the local table and out to the
 * screens. The XML converter fills the element fields by their names, as RssMappingTest checks,
 * while code that builds a row itself passes every value but the id to the constructor. Only
 * category, subcategory, uuid and update have setters, so a parsed item can be labelled
 * afterwards; the other element fields have getters only.
 */
package hr.ralvelix.vijesti.data.models;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * One feed entry: the RSS item elements, plus the category, subcategory, uuid and update stamp
 * that fetchFeed adds before the row is stored in rss_feed.
 */
@XStreamAlias("item")
public class RssFeedItem implements Serializable {

    /**
     * Not taken by the constructor, so it stays 0 until setId gives it a value.
     */
    private int id;
    private String title;
    private String link;
    private String description;
    private String guid;
    private String image;
    private String thumb;
    /**
     * Kept as the raw text of the pubDate element; nothing here parses it.
     */
    private String pubDate;
    private String video;
    private String videoPoster;
    private String category;
    private String subcategory;
    /**
     * NewsRepositoryTest expects a fetched Sport row in Sve to carry dinamo-derbiSve, with the
     * subcategory ending the value.
     */
    private String uuid;
    /**
     * Milliseconds since the epoch, as System.currentTimeMillis gives: the view model test treats
     * a stamp 3,700,000 ms old as stale and one 60,000 ms old as fresh.
     */
    private long update;

    public RssFeedItem(String title, String link, String description, String guid, String image, String thumb,
                       String pubDate, String video, String videoPoster, String category, String subcategory,
                       String uuid, long update) {
        this.title = title;
        this.link = link;
        this.description = description;
        this.guid = guid;
        this.image = image;
        this.thumb = thumb;
        this.pubDate = pubDate;
        this.video = video;
        this.videoPoster = videoPoster;
        this.category = category;
        this.subcategory = subcategory;
        this.uuid = uuid;
        this.update = update;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getGuid() {
        return guid;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoPoster() {
        return videoPoster;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getUpdate() {
        return update;
    }

    public void setUpdate(long update) {
        this.update = update;
    }
}
