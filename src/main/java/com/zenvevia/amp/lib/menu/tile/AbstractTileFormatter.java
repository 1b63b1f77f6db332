/*
 * Reads tile and title settings from one menu item's extra properties, with each subclass
 * supplying the setting names and defaults through the abstract getters. Heights and spacing are
 * parsed as dp integers and converted to pixels. Colors are setting strings that ColorService
 * turns into color ints. Title alignment and justification come back as a flag and a string.
 */
package com.zenvevia.amp.lib.menu.tile;

import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.PxConverter;

public abstract class AbstractTileFormatter
{
	/**
	 * Fixed at construction; every getter reads its settings from this item.
	 */
	private Item menuItem;
	
	public AbstractTileFormatter(Item menuItem)
	{
		this.menuItem = menuItem;
	}
	
	public Item getMenuItem()
	{
		return menuItem;
	}
	
	public abstract boolean useFixedHeight();
	public abstract int getTileSpacingDefault();
	public abstract String getTileSpacingSettingName();
	public abstract int getTileHeightDefault();
	public abstract String getTileHeightSettingName();
	public abstract int getTitleHeightDefault();
	public abstract String getTitleHeightSettingName();
	public abstract String getTitleLocationTopSetting();
	public abstract String getTitleColorDefault();
	public abstract String getTitleColorSettingName();
	public abstract String getTitleBackgroundColorDefault();
	public abstract String getTitleBackgroundColorSettingName();
	public abstract String getAlignTitleTopSettingName();
	
	public int getTitleHeight()
	{
		String value = SettingsManager.getStringSetting(menuItem.getItemExtraProps(), getTitleHeightSettingName());
		int returnValue = getTitleHeightDefault();
		// Blank, missing or non-numeric values keep the default; for BannerFormatter a value of
		// "abc" keeps the 48 dp default before conversion.
		if(value != null && value.trim().length() > 0)
		{
			try
			{
				returnValue = Integer.parseInt(value);
			}
			catch(NumberFormatException e)
			{
			}
		}

		return (int) PxConverter.convertDpToPixel(returnValue);
	}
	
	public boolean alignTitleTop()
	{
		String value = SettingsManager.getStringSetting(menuItem.getItemExtraProps(), getAlignTitleTopSettingName());
		
		// Compared without regard to case against the subclass's top value; a missing setting
		// gives false.
		if(value != null && value.equalsIgnoreCase(getTitleLocationTopSetting()))
		{
			return true;
		}

		return false;
	}
	
	public String getChildrenTitleJustification(String defaultValue)
	{
		// The setting name is the same for every subclass; only the default comes from the caller.
		return SettingsManager.getStringSetting(menuItem.getItemExtraProps(), 
				"ChildrenTitleJustification", defaultValue);
	}
	
	public int getTitleBackgroundColor()
	{
		String value = SettingsManager.getStringSetting(menuItem.getItemExtraProps(), getTitleBackgroundColorSettingName(), getTitleBackgroundColorDefault());
		return ColorService.getColorInt(value);
	}
	
	public int getTitleColor()
	{
		String value = SettingsManager.getStringSetting(menuItem.getItemExtraProps(), getTitleColorSettingName(), getTitleColorDefault());
		return ColorService.getColorInt(value);
	}
	
	public int getTileSpacing()
	{
		// Read straight from the item rather than through SettingsManager; a bad value falls back
		// to the default, as in getTitleHeight.
		String value = menuItem.getItemExtraProperty(getTileSpacingSettingName());
		int returnValue = getTileSpacingDefault();
		if(value != null && value.trim().length() > 0)
		{
			try
			{
				returnValue = Integer.parseInt(value);
			}
			catch(NumberFormatException e)
			{
			}
		}
		return (int) PxConverter.convertDpToPixel(returnValue);
	}
	
	public int getTileHeight()
	{
		return (int) PxConverter.convertDpToPixel(SettingsManager.getIntegerSetting(menuItem.getItemExtraProps(), getTileHeightSettingName(), getTileHeightDefault()));
	}
}
