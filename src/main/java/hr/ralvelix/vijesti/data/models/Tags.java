package hr.ralvelix.vijesti.data.models;

import java.util.List;

/**
 * The categories a device is subscribed to; an empty list means every category.
 */
public class Tags {

    private List<String> categories;

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }
}
