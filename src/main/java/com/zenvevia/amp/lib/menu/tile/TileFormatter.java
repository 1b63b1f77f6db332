/*
 * Supplies the setting keys and default values the tile layout uses, read from a menu item's extra
 * properties. The overridden getters return the constants declared here to AbstractTileFormatter.
 * useFixedHeight, lockToGrid and getOffset look settings up on getMenuItem().getItemExtraProps()
 * through SettingsManager. Locking tiles to the grid wins over the other two: it forces fixed
 * height and a zero offset.
 */
package com.zenvevia.amp.lib.menu.tile;

import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.PxConverter;

public class TileFormatter extends AbstractTileFormatter{
	/**
	 * Keys into the item's extra properties; each DEFAULT_ value below pairs with one of them, and
	 * the colour defaults are strings of four comma-separated numbers.
	 */
	public static final String TITLE_HEIGHT_SETTING = "TileTitleBackgroundHeight";
	 public static final String TITLE_COLOR_SETTING = "TileTitleColor";
	 public static final String TITLE_BACKGROUND_COLOR = "TileTitleBackgroundColor";
	 public static final String TILE_SPACING_SETTING = "TileSpacing";
	 public static final String TILE_HEIGHT_SETTING = "TileHeight";
	 public static final String LOCK_TILES_TO_GRID_SETTING = "ShowTilesSideBySide";
	 public static final String TITLE_LOCATION_SETTING = "TileTitleLocation";
	 public static final String TITLE_LOCATION_BOTTOM = "BottomOfImage";
	 public static final String TITLE_LOCATION_TOP = "TopOfImage";
	 public static final String USE_FIXED_HEIGHT_SETTING = "UseFixedHeightTiles";
	 public static final String TILE_OFFSET_SETTING = "TileVerticalOffset";
	 public static final int DEFAULT_TITLE_HEIGHT = 48;
	 public static final String DEFAULT_TITLE_COLOR = "0,0,0,1.0";
	 public static final String DEFAULT_TITLE_BACKGROUND_COLOR = "255,255,255,0.8";
	 public static final int DEFAULT_TILE_SPACING = 4;
	 public static final int DEFAULT_TILE_HEIGHT = 200;
	
	public TileFormatter(Item menuItem) {
		super(menuItem);
	}

	public boolean useFixedHeight() {
		// true is passed as the fallback for both settings, so an item with neither gets
		// fixed-height tiles; variable height needs both settings to be false.
		return lockToGrid() || SettingsManager.getBooleanSetting(getMenuItem().getItemExtraProps(), USE_FIXED_HEIGHT_SETTING, true);
	}

	public boolean lockToGrid() {
		return SettingsManager.getBooleanSetting(getMenuItem().getItemExtraProps(), LOCK_TILES_TO_GRID_SETTING, true);
	}

	public int getOffset() {
		// The offset setting is only read when tiles are not locked to the grid.
		if(lockToGrid()){
			return 0;
		}else{
			String offsetString = SettingsManager.getStringSetting(getMenuItem().getItemExtraProps(), TILE_OFFSET_SETTING);
			int offsetValue;
			float offset;
			try {
				// A null or non-numeric offset, such as "abc", makes parseInt throw and gives 0;
				// "8" is treated as 8 dp, passed to PxConverter and truncated to an int.
				offsetValue = Integer.parseInt(offsetString);
				offset = offsetValue;
			} catch (NumberFormatException e) {
				return 0;
			}
			try {
				return (int) PxConverter.convertDpToPixel(offset);
			} catch (NumberFormatException e) {
				// fall back to the unconverted value
				return offsetValue;
			}
		}
	}

	@Override
	public String getTitleHeightSettingName() {
		return TITLE_HEIGHT_SETTING;
	}

	@Override
	public int getTitleHeightDefault() {
		return DEFAULT_TITLE_HEIGHT;
	}

	@Override
	public String getTitleColorSettingName() {
		return TITLE_COLOR_SETTING;
	}

	@Override
	public String getTitleColorDefault() {
		return DEFAULT_TITLE_COLOR;
	}

	@Override
	public String getTitleBackgroundColorSettingName() {
		return TITLE_BACKGROUND_COLOR;
	}

	@Override
	public String getTitleBackgroundColorDefault() {
		return DEFAULT_TITLE_BACKGROUND_COLOR;
	}

	@Override
	public String getTileSpacingSettingName() {
		return TILE_SPACING_SETTING;
	}

	@Override
	public int getTileSpacingDefault() {
		return DEFAULT_TILE_SPACING;
	}

	@Override
	public String getTileHeightSettingName() {
		return TILE_HEIGHT_SETTING;
	}

	@Override
	public int getTileHeightDefault() {
		return DEFAULT_TILE_HEIGHT;
	}

	@Override
	public String getAlignTitleTopSettingName() {
		return TITLE_LOCATION_SETTING;
	}

	@Override
	public String getTitleLocationTopSetting() {
		return TITLE_LOCATION_TOP;
	}
}
