/*
 * Gathers one content entry: descriptive strings, reviewed and visible flags, a tag id list, a
 * timestamp, and references to nested ItemBatch, TaskGroup, Article and Section structures plus a
 * Credentials list. Callers fill it through setters. Several accessor names differ from the field
 * they touch, so go by the method body rather than the name. Most strings default to empty, while
 * source, score and every nested reference start null until set.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class ContentRecord {
    String title = "";

    String author = "";

    String language = "";

    String format = "";

    String status = "";

    String region = "";

    String version = "";

    String platform = "";

    String channel = "";

    String deviceModel = "";

    Boolean reviewed = false;

    Boolean visible = false;

    String description = "";

    String category = "";

    List<Integer> tagIds = new ArrayList<>();

    /**
     * source and score have no initializer, so getSource returns null until setSource is called;
     * score has a setter but no getter here.
     */
    String source;
    String locale = "";
    Double score;

    /**
     * A primitive long, so it can't be null and reads 0 until setTimestamp runs.
     */
    long timestamp = 0L;

    /**
     * items, batch, config, articles and sections are assigned only by their setters, which keep
     * the exact reference passed in.
     */
    List<Credentials> items;

    ItemBatch batch;
    TaskGroup config;
    List<Article> articles;

    List<Section> sections;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public String getAuthor() {
        return author;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the title field; setDeviceId is the matching writer.
     */
    public String getDeviceId() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getRegion() {
        return region;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Unboxes visible into a primitive, so if setVisible was given null this call throws
     * NullPointerException; getReviewed instead returns the Boolean as stored.
     */
    public boolean isVisible() {
        return visible;
    }

    public Boolean getReviewed() {
        return reviewed;
    }

    public String getChannel() {
        return channel;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Returns the tagIds list itself, so any change the caller makes to it shows up in this
     * record.
     */
    public List<Integer> getFeatureCodes() {
        return tagIds;
    }

    public void setDeviceId(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSource() {
        return source;
    }

    public void setItems(List<Credentials> items) {
        this.items = items;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    public void setReviewed(Boolean reviewed) {
        this.reviewed = reviewed;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setFeatureCodes(List<Integer> tagIds) {
        this.tagIds = tagIds;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setBatch(ItemBatch batch) {
        this.batch = batch;
    }

    public void setConfig(TaskGroup config) {
        this.config = config;
    }
}
