package com.wh.us.model.object;

/**
 * One drawer row: its title, icon and, for links, the link it opens (null otherwise).
 */
public class WHNavigationDrawerItem {
    private String title;
    private int lightIconId;
    private WHExternalLink externalLink;

    public WHNavigationDrawerItem(String title, int lightIconId, WHExternalLink externalLink) {
        this.title = title;
        this.lightIconId = lightIconId;
        this.externalLink = externalLink;
    }

    public String getTitle() {
        return title;
    }

    public int getLightIconId() {
        return lightIconId;
    }

    public WHExternalLink getExternalLink() {
        return externalLink;
    }
}
