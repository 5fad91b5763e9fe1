/*
 * Holds an article's text fields, a featured flag and two lists of integer ids. The class defines
 * only setters, so values go in here and are read elsewhere. Every string starts empty, featured
 * starts false, and both lists start as empty ArrayLists.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Article {
    String title = "";
    String subtitle = "";
    String summary = "";
    String author = "";
    String genre = "";

    Boolean featured = false;
    List<Integer> categoryIds = new ArrayList<>();
    List<Integer> relatedIds = new ArrayList<>();

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    /**
     * Stores the caller's list reference as given, replacing the default empty list; passing null
     * leaves the field null.
     */
    public void setCategoryIds(List<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public void setRelatedIds(List<Integer> relatedIds) {
        this.relatedIds = relatedIds;
    }
}
