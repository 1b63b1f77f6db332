package com.zenvevia.amp.lib.poi;

import com.zenvevia.amp.lib.web.PageFragment;

/**
 * The page of a point of interest item. The navigation finds it by its activity's name
 * (StandardPoiActivity) when the item opens in a tab.
 */
public class StandardPoiFragment extends PageFragment {
}
