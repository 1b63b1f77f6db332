package com.zenvevia.amp.lib.slider;

import com.zenvevia.amp.lib.item.Item;

/**
 * Implemented by the activity that holds the slide menu: SlideMenuFragment hands it the item of a
 * tapped row and asks it to close the drawer.
 */
public interface DrawerHandledListener {
    void handleItemSelected(Item item);
    void closeDrawer();
}
