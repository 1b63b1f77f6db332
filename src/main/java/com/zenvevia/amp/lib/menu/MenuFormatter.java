/*
 * Builds a MenuSettings value describing how a menu's child rows look, either from app-wide domain
 * settings or from one item's extra properties. getGlobalSettings and getMenuSettings each start
 * from a fresh MenuSettings and copy over only the keys whose values are non-null and not blank.
 * Colors go through ColorService.getColorInt, sizes and paddings through Integer.parseInt, and
 * paths, modes and types are stored as the raw strings. When an item carries no extra properties
 * of its own, getMenuSettings loads them from the main database under its lock.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class MenuFormatter 
{
	private final String TAG = "MenuFormatter";
	
	/**
	 * Item whose properties drive getMenuSettings; it may be null, in which case that method
	 * returns all defaults. getGlobalSettings never reads it.
	 */
	private Item menuItem;
	
	public MenuFormatter(Item menuItem)
	{
		this.menuItem = menuItem;
	}

	/**
	 * Reads the application-wide settings map, whose keys carry no "children" prefix, and maps
	 * each known key onto the matching MenuSettings field. A missing or blank key leaves that
	 * field at its constructor default, e.g. no "rowheight" leaves the row height at NOT_SET.
	 */
	public MenuSettings getGlobalSettings()
	{
		Map<String,String> extraAppProps = LibraryApplication.getAppDomainSettings();
		MenuSettings menuSettings = new MenuSettings();	
		
		String val = extraAppProps.get("cellbackgroundimage");
		if (val != null && val.trim().length() > 0) {
			menuSettings.setChildrenBkgImagePath(val);
		}
		
		val = extraAppProps.get("selectedcellbackgroundimage");
		if (val != null && val.trim().length() > 0) {
			menuSettings.setChildrenSelectedBkgImagePath(val);
		}

		val = extraAppProps.get("celltextcolor");
		if (val != null && val.trim().length() > 0) {
			// The stored value is the int that ColorService produces for the string, not the
			// string itself.
			int color = ColorService.getColorInt(val);
			menuSettings.setChildrenTextColor(color);
		}
		
		val = extraAppProps.get("cellbackgroundcolor");
		if (val != null && val.trim().length() > 0) {
			int color = ColorService.getColorInt(val);
			menuSettings.setChildrenBkgColor(color);
		}

		val = extraAppProps.get("selectedcellbackgroundcolor");
		if (val != null && val.trim().length() > 0) {
			int color = ColorService.getColorInt(val);
			menuSettings.setChildrenSelectedBkgColor(color);
		}
		
		// The blank check trims, but parseInt gets the untrimmed value, so numeric values must be
		// bare digits. Input such as "44" sets 44, while " 44" or "44px" throws
		// NumberFormatException out of this method.
		val = extraAppProps.get("rowheight");
		if (val != null && val.trim().length() > 0) {
			int rowHeight = Integer.parseInt(val);
			menuSettings.setChildrenRowHeight(rowHeight);
		}
		
		val = extraAppProps.get("menuiconwidth");
		if (val != null && val.trim().length() > 0) {
			int width = Integer.parseInt(val);
			menuSettings.setChildrenMenuIconWidth(width);
		}
		
		val = extraAppProps.get("menuiconheight");
		if (val != null && val.trim().length() > 0) {
			int height = Integer.parseInt(val);
			menuSettings.setChildrenMenuIconHeight(height);
		}
		
		// Stored as given, with no check against a set of known modes.
		val = extraAppProps.get("menuiconmode");
		if (val != null && val.trim().length() > 0) {
			menuSettings.setChildrenMenuIconMode(val);
		}
		
		val = extraAppProps.get("menuiconxpadding");
		if (val != null && val.trim().length() > 0) {
			int padding = Integer.parseInt(val);
			menuSettings.setChildrenMenuIconXPadding(padding);
		}
		
		val = extraAppProps.get("menuiconypadding");
		if (val != null && val.trim().length() > 0) {
			int padding = Integer.parseInt(val);
			menuSettings.setChildrenMenuIconYPadding(padding);
		}
		
		// The disclosure URL is stored in the childrenDiscInd field, which getMenuSettings also
		// fills from "childrendisclosureurl".
		val = extraAppProps.get("disclosureurl");
		if (val != null && val.trim().length() > 0) {
			menuSettings.setChildrenDiscInd(val);
		}
		
		val = extraAppProps.get("disclosureiconwidth");
		if (val != null && val.trim().length() > 0) {
			int width = Integer.parseInt(val);
			menuSettings.setChildrenDiscWidth(width);
		}	
		
		val = extraAppProps.get("celltype");
		if (val != null && val.trim().length() > 0) {
			menuSettings.setCellType(val);
		}
		return menuSettings;
	}
	
	/**
	 * Builds per-item settings from the item's extra properties, using the "children"-prefixed
	 * keys plus unprefixed celltype, menuiconwidth, menuiconheight and usefixedwidthimagecells. It
	 * handles fewer keys than getGlobalSettings: icon mode, icon paddings and disclosure width are
	 * never set here and keep their defaults.
	 */
	public MenuSettings getMenuSettings() {
		MenuSettings menuSettings = new MenuSettings();
		
		if (this.menuItem == null)
			return menuSettings;
		
		Map<String,String> extraProps = this.menuItem.getItemExtraProps();
		
		// An item with a null or empty property map falls back to a database read by item id, so
		// callers get stored properties even when the in-memory item lacks them.
		if (extraProps == null || extraProps.size() == 0)
			extraProps = getItemExtraProperties(this.menuItem.getId());
		
		String val = extraProps.get("childrencellbackgroundimage");
		if (val != null && val.trim().length() > 0) {
			menuSettings.setChildrenBkgImagePath(val);
		}
		
		val = extraProps.get("childrenselectedcellbackgroundimage");
		if (val != null && val.trim().length() > 0) {
			menuSettings.setChildrenSelectedBkgImagePath(val);
		}

		val = extraProps.get("childrencelltextcolor");
		if (val != null && val.trim().length() > 0) {
			int color = ColorService.getColorInt(val);
			menuSettings.setChildrenTextColor(color);
		}
		
		val = extraProps.get("childrencellbackgroundcolor");
		if (val != null && val.trim().length() > 0) {
			int bkgColor = ColorService.getColorInt(val);
			menuSettings.setChildrenBkgColor(bkgColor);
		}
		
		val = extraProps.get("childrenselectedcellbackgroundcolor");
		if (val != null && val.trim().length() > 0) {
			int bkgColor = ColorService.getColorInt(val);
			menuSettings.setChildrenSelectedBkgColor(bkgColor);
		}
		
		// Parsed the same way as in getGlobalSettings, so surrounding spaces in the value throw
		// NumberFormatException.
		val = extraProps.get("childrenrowheight");
		if (val != null && val.trim().length() > 0) {
			int rowHeight = Integer.parseInt(val);
			menuSettings.setChildrenRowHeight(rowHeight);
		}
		
		val = extraProps.get("childrendisclosureurl");
		if (val != null && val.trim().length() > 0) {
			menuSettings.setChildrenDiscInd(val);
		}
		
		val = extraProps.get("celltype");
		if (val != null && val.trim().length() > 0) {
			menuSettings.setCellType(val);
		}
		
		val = extraProps.get("menuiconwidth");
		if (val != null && val.trim().length() > 0) {
			int width = Integer.parseInt(val);
			menuSettings.setChildrenMenuIconWidth(width);
		}
		
		val = extraProps.get("menuiconheight");
		if (val != null && val.trim().length() > 0) {
			int height = Integer.parseInt(val);
			menuSettings.setChildrenMenuIconHeight(height);
		}
		// Only a case-insensitive "true" turns the flag on; "yes", "1" or a missing key all leave
		// it false.
		val = extraProps.get("usefixedwidthimagecells");
		if (!Utils.isNullOrEmpty(val) && val.equalsIgnoreCase("true"))
			menuSettings.setUseFixedWidthImageCells(true);
		
		return menuSettings;
	}
	

	/**
	 * Fetches an item's extra properties from the main database. The lock is taken before the read
	 * and released in finally, so an exception from the read still frees the lock. The empty
	 * HashMap is only the starting value; it is replaced by whatever the database call returns.
	 */
	private Map<String,String> getItemExtraProperties(int itemId)
	{
		DatabaseService database = DatabaseManager.getMainDatabase();
		
		Map<String,String> extraPropsMap = new HashMap<String,String>();
		
		try
		{
			database.lock();
			extraPropsMap = database.getItemExtraProperties(itemId);
		}
		finally
		{
			database.unlock();
		}
		
		return extraPropsMap;
	}

	/**
	 * Plain holder for child-row display options, filled by the two builder methods above and read
	 * through its getters.
	 */
	public static class MenuSettings {
		/**
		 * Marks int fields that no setting has filled, so a reader can tell an unset value from a
		 * configured one such as 0.
		 */
		public static final int NOT_SET = -124;
		private int childrenTextColor, childrenBkgColor, childrenSelectedBkgColor, 
			childrenRowHeight, childrenDiscWidth, childrenMenuIconWidth, childrenMenuIconHeight, childrenMenuIconXPadding, childrenMenuIconYPadding;
		private String childrenDiscInd, cellType, childrenBkgImagePath, childrenSelectedBkgImagePath, childrenMenuIconMode;
		private boolean useFixedWidthImageCells;

		/**
		 * Seven int fields start at NOT_SET. The icon X and Y paddings are not assigned here and
		 * so start at the int default 0. All String fields start null and the fixed-width flag
		 * starts false.
		 */
		public MenuSettings() {
			useFixedWidthImageCells = false;
			childrenTextColor = NOT_SET;
			childrenBkgColor =NOT_SET;
			childrenSelectedBkgColor = NOT_SET;
			childrenRowHeight = NOT_SET;
			childrenDiscWidth = NOT_SET;
			childrenMenuIconWidth = NOT_SET;
			childrenMenuIconHeight = NOT_SET;
		}

		public int getChildrenTextColor() {
			return childrenTextColor;
		}

		public void setChildrenTextColor(int childrenTextColor) {
			this.childrenTextColor = childrenTextColor;
		}

		public int getChildrenBkgColor() {
			return childrenBkgColor;
		}

		public void setChildrenBkgColor(int childrenBkgColor) {
			this.childrenBkgColor = childrenBkgColor;
		}

		public int getChildrenRowHeight() {
			return childrenRowHeight;
		}

		public int getChildrenDiscWidth() {
			return childrenDiscWidth;
		}
		
		public int getChildrenMenuIconWidth() {
			return childrenMenuIconWidth;
		}

		public int getChildrenMenuIconHeight() {
			return childrenMenuIconHeight;
		}
		public int getChildrenMenuIconXPadding() {
			return childrenMenuIconXPadding;
		}
		
		public int getChildrenMenuIconYPadding() {
			return childrenMenuIconYPadding;
		}

		public void setChildrenRowHeight(int childrenRowHeight) {
			this.childrenRowHeight = childrenRowHeight;
		}

		public String getChildrenDiscInd() {
			return childrenDiscInd;
		}

		public void setChildrenDiscInd(String childrenDiscInd) {
			this.childrenDiscInd = childrenDiscInd;
		}

		public void setChildrenDiscWidth(int childrenDiscWidth) {
			this.childrenDiscWidth = childrenDiscWidth;
		}
		
		public void setChildrenMenuIconWidth(int width) {
			this.childrenMenuIconWidth = width;
		}
		
		public void setChildrenMenuIconHeight(int height) {
			this.childrenMenuIconHeight = height;
		}

		public void setChildrenMenuIconXPadding(int padding) {
			this.childrenMenuIconXPadding = padding;
		}
		
		public void setChildrenMenuIconYPadding(int padding) {
			this.childrenMenuIconYPadding = padding;
		}
		
		public String getCellType() {
			return cellType;
		}

		public void setCellType(String cellType) {
			this.cellType = cellType;
		}

		public String getChildrenBkgImagePath() {
			return childrenBkgImagePath;
		}

		public void setChildrenBkgImagePath(String childrenBkgImagePath) {
			this.childrenBkgImagePath = childrenBkgImagePath;
		}
		
		public String getChildrenMenuIconMode() {
			return childrenMenuIconMode;
		}

		public void setChildrenMenuIconMode(String childrenMenuIconMode) {
			this.childrenMenuIconMode = childrenMenuIconMode;
		}

		/**
		 * Lists every field, including the unset sentinels and null strings, so a dump shows which
		 * settings were never applied.
		 */
		@Override
		public String toString() {
			return "MenuSettings [childrenTextColor=" + childrenTextColor
					+ ", childrenBkgColor=" + childrenBkgColor
					+ ", childrenSelectedBkgColor=" + childrenSelectedBkgColor
					+ ", childrenRowHeight=" + childrenRowHeight
					+ ", childrenDiscInd=" + childrenDiscInd + ", cellType="
					+ cellType + ", childrenDiscWidth=" + childrenDiscWidth
					+ ", childrenMenuIconWidth=" + childrenMenuIconWidth
					+ ", childrenBkgImagePath=" + childrenBkgImagePath
					+ ", childrenSelectedBkgImagePath="
					+ childrenSelectedBkgImagePath + ", childrenMenuIconHeight="
					+ childrenMenuIconHeight + ",childrenMenuIconMode=" + childrenMenuIconMode
					+ ",childrenMenuIconXPadding=" + childrenMenuIconXPadding
					+ ",childrenMenuIconYPadding=" + childrenMenuIconYPadding
					+ ", useFixedWidthImageCells = " + useFixedWidthImageCells
					+ "]";
		}

		public int getChildrenSelectedBkgColor() {
			return childrenSelectedBkgColor;
		}

		public void setChildrenSelectedBkgColor(int childrenSelectedBkgColor) {
			this.childrenSelectedBkgColor = childrenSelectedBkgColor;
		}
		public String getChildrenSelectedBkgImagePath() {
			return childrenSelectedBkgImagePath;
		}

		public void setChildrenSelectedBkgImagePath(
				String childrenSelectedBkgImagePath) {
			this.childrenSelectedBkgImagePath = childrenSelectedBkgImagePath;
		}

		/**
		 * Getter for the fixed-width flag, named without the usual "get" or "is" prefix; true only
		 * when usefixedwidthimagecells was "true" in getMenuSettings.
		 */
		public boolean useFixedWidthImageCells() {
			return useFixedWidthImageCells;
		}

		public void setUseFixedWidthImageCells(boolean useFixedWidthImageCells) {
			this.useFixedWidthImageCells = useFixedWidthImageCells;
		}
		
	}
}
