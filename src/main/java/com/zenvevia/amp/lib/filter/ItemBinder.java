/*
 * Lets a view holder fill itself from one data item.
 */
package com.zenvevia.amp.lib.filter;

public interface ItemBinder<T>{
    void bind(T data);
}
