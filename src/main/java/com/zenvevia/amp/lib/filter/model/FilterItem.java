/*
 * Holds a filter's display name and its selected state, both public and mutable.
 */
package com.zenvevia.amp.lib.filter.model;

public class FilterItem {
    public String name;
    public boolean selected;

    public FilterItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }
}
