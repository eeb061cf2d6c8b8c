package hr.ralvelix.vijesti.data.models;

/**
 * A device registration as the notifications backend takes and returns it: the token and its tags.
 */
public class NotificationsCategory {

    private String token;
    private Tags tags;

    public void setToken(String token) {
        this.token = token;
    }

    public Tags getTags() {
        return tags;
    }

    public void setTags(Tags tags) {
        this.tags = tags;
    }
}
