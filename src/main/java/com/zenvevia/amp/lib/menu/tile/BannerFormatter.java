/*
 * Supplies banner setting names and defaults to AbstractTileFormatter and reports a fixed height.
 * As a result, the adapter never resizes banner icons to their bitmaps, and StaggeredTileAdapter
 * may shrink the first banner by its offset. Numeric defaults are dp values that the base class
 * converts; color defaults are comma-separated strings passed to ColorService.
 */
package com.zenvevia.amp.lib.menu.tile;

import com.zenvevia.amp.lib.item.Item;

public class BannerFormatter extends AbstractTileFormatter
{
	/**
	 * The title is aligned to the top only when this setting equals TITLE_LOCATION_TOP, ignoring
	 * case; any other value leaves the layout's own placement.
	 */
	public static final String TITLE_LOCATION_SETTING = "BannerTitleLocation";
	public static final String TITLE_LOCATION_TOP = "TopOfImage";
	public static final String TITLE_LOCATION_BOTTOM = "BottomOfImage";
	public static final String TITLE_COLOR_SETTING = "BannerTitleColor";
	public static final String TITLE_BACKGROUND_COLOR = "BannerTitleBackgroundColor";
	public static final String TITLE_HEIGHT_SETTING = "BannerTitleBackgroundHeight";
	/**
	 * Same name the adapter reads for bannerHeight, where the default is 160 instead of 200.
	 */
	public static final String TILE_HEIGHT_SETTING = "BannerHeight";
	public static final String TILE_SPACING_SETTING = "BannerSpacing";
	
	public static final int DEFAULT_TILE_HEIGHT = 200;
	
	public static final int DEFAULT_TILE_SPACING = 4;

	public static final int DEFAULT_TITLE_HEIGHT = 48;
	public static final String DEFAULT_TITLE_COLOR = "0,0,0,1.0";
	public static final String DEFAULT_TITLE_BACKGROUND_COLOR = "255,255,255,0.8";

	public BannerFormatter(Item menuItem)
	{
		super(menuItem);
	}

	@Override
	public boolean useFixedHeight()
	{
		// Fixed for every banner, whatever the settings say.
		return true;
	}

	@Override
	public int getTileSpacingDefault()
	{
		return DEFAULT_TILE_SPACING;
	}

	@Override
	public String getTileSpacingSettingName()
	{
		return TILE_SPACING_SETTING;
	}

	@Override
	public int getTileHeightDefault()
	{
		return DEFAULT_TILE_HEIGHT;
	}

	@Override
	public String getTileHeightSettingName()
	{
		return TILE_HEIGHT_SETTING;
	}

	@Override
	public int getTitleHeightDefault()
	{
		return DEFAULT_TITLE_HEIGHT;
	}

	@Override
	public String getTitleHeightSettingName()
	{
		return TITLE_HEIGHT_SETTING;
	}

	@Override
	public String getTitleLocationTopSetting()
	{
		return TITLE_LOCATION_TOP;
	}

	@Override
	public String getTitleColorDefault()
	{
		return DEFAULT_TITLE_COLOR;
	}

	@Override
	public String getTitleColorSettingName()
	{
		return TITLE_COLOR_SETTING;
	}

	@Override
	public String getTitleBackgroundColorDefault()
	{
		return DEFAULT_TITLE_BACKGROUND_COLOR;
	}

	@Override
	public String getTitleBackgroundColorSettingName()
	{
		return TITLE_BACKGROUND_COLOR;
	}

	@Override
	public String getAlignTitleTopSettingName()
	{
		return TITLE_LOCATION_SETTING;
	}
}
