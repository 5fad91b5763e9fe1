/*
 * Describes a content section: text fields, published and sticky flags, two integer lists, and
 * nested Paragraph and Page lists. Every field has a default of an empty string, false or an empty
 * ArrayList. Only setters are defined, and each one replaces the stored value with the caller's
 * object. Sections appear nested inside ContentRecord and TaskGroup.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Section {
    String title = "";
    String subtitle = "";

    /**
     * These are boxed Booleans, so a setter can store null in place of false.
     */
    Boolean published = false;
    String slug = "";
    String author = "";
    String description = "";
    String color = "";
    Boolean sticky = false;
    /**
     * rankIds and order are separate lists, and nothing here keeps their lengths or contents in
     * step.
     */
    List<Integer> rankIds = new ArrayList<>();

    List<Integer> order = new ArrayList<>();

    List<Paragraph> paragraphs = new ArrayList<>();

    // Nested content entries belonging to this section
    List<Page> pages = new ArrayList<>();

    public void setSticky(Boolean sticky) {
        this.sticky = sticky;
    }

    public void setPublished(Boolean published) {
        this.published = published;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setOrder(List<Integer> order) {
        this.order = order;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setParagraphs(List<Paragraph> paragraphs) {
        this.paragraphs = paragraphs;
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setRankIds(List<Integer> rankIds) {
        this.rankIds = rankIds;
    }
}
