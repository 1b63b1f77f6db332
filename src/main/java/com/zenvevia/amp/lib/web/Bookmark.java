package com.zenvevia.amp.lib.web;

import com.zenvevia.amp.lib.item.Item;

/**
 * A page the user saved: a row of the user database's Favorites table with its url and name. It is
 * listed among the items of the bookmarks menu.
 */
public class Bookmark extends Item {
    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
