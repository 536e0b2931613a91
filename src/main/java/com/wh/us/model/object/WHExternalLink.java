package com.wh.us.model.object;

/**
 * A configured link: a title and a URL opened in a web view (posted when shouldPost) or in the
 * browser, or a feature string naming an in-app screen.
 */
public class WHExternalLink {
    private String title;
    private String url;
    private boolean shouldPost;
    private boolean shouldOpenInBrowser;
    private String featureString;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShouldPost() {
        return shouldPost;
    }

    public void setShouldPost(boolean shouldPost) {
        this.shouldPost = shouldPost;
    }

    public boolean isShouldOpenInBrowser() {
        return shouldOpenInBrowser;
    }

    public void setShouldOpenInBrowser(boolean shouldOpenInBrowser) {
        this.shouldOpenInBrowser = shouldOpenInBrowser;
    }

    public String getFeatureString() {
        return featureString;
    }

    public void setFeatureString(String featureString) {
        this.featureString = featureString;
    }
}
