package com.zenvevia.amp.lib.item;

import com.zenvevia.amp.lib.map.AmpLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A content node of the app: a row of the Item table with its extra properties, as shown by the
 * menus, pages and maps. It is passed between screens as the "Item" extra, so it stays
 * Serializable.
 *
 * Extra property names are kept lowercased, as DatabaseServiceImpl and SettingsManager read them,
 * so a lookup ignores the case of the name.
 */
public class Item implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Marks a cell style value that no extra property has set, so the menu or app domain setting
	 * applies instead.
	 */
	private static final int NOT_SET = -124;

	private int id;
	private int treeId;
	private int parentId;
	private String name;
	private String content;
	private String itemType;
	private String imageFileName;
	private String imageFolderName;
	private int imageId;
	private String imageUrl;
	private boolean favorite;
	private AmpLocation location;
	private Map<String, String> itemExtraProps = new HashMap<String, String>();
	private List<Integer> subItems = new ArrayList<Integer>();

	private String cellType;
	private int cellBkgColor = NOT_SET;
	private int selectedCellBkgColor = NOT_SET;
	private int cellTxtColor = NOT_SET;
	private int cellHeight = NOT_SET;
	private String cellBkgImagePath;
	private String selectedCellBkgImagePath;
	private String disclosureUrl;

	public Item()
	{
	}

	/**
	 * Copies every field of the given item; the extra properties are copied into a map of their
	 * own.
	 */
	public Item(Item item)
	{
		id = item.id;
		treeId = item.treeId;
		parentId = item.parentId;
		name = item.name;
		content = item.content;
		itemType = item.itemType;
		imageFileName = item.imageFileName;
		imageFolderName = item.imageFolderName;
		imageId = item.imageId;
		imageUrl = item.imageUrl;
		favorite = item.favorite;
		location = item.location;
		itemExtraProps = new HashMap<String, String>(item.itemExtraProps);
		subItems = new ArrayList<Integer>(item.subItems);
		cellType = item.cellType;
		cellBkgColor = item.cellBkgColor;
		selectedCellBkgColor = item.selectedCellBkgColor;
		cellTxtColor = item.cellTxtColor;
		cellHeight = item.cellHeight;
		cellBkgImagePath = item.cellBkgImagePath;
		selectedCellBkgImagePath = item.selectedCellBkgImagePath;
		disclosureUrl = item.disclosureUrl;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getTreeId()
	{
		return treeId;
	}

	public void setTreeId(int treeId)
	{
		this.treeId = treeId;
	}

	public int getParentId()
	{
		return parentId;
	}

	public void setParentId(int parentId)
	{
		this.parentId = parentId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getItemType()
	{
		return itemType;
	}

	public void setItemType(String itemType)
	{
		this.itemType = itemType;
	}

	public String getImageFileName()
	{
		return imageFileName;
	}

	public void setImageFileName(String imageFileName)
	{
		this.imageFileName = imageFileName;
	}

	public String getImageFolderName()
	{
		return imageFolderName;
	}

	public void setImageFolderName(String imageFolderName)
	{
		this.imageFolderName = imageFolderName;
	}

	public int getImageId()
	{
		return imageId;
	}

	public void setImageId(int imageId)
	{
		this.imageId = imageId;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public boolean isFavorite()
	{
		return favorite;
	}

	public void setFavorite(boolean favorite)
	{
		this.favorite = favorite;
	}

	public AmpLocation getLocation()
	{
		return location;
	}

	public void setLocation(AmpLocation location)
	{
		this.location = location;
	}

	/**
	 * Adds the id of a child item.
	 */
	public void addSubItem(Integer subItemId)
	{
		subItems.add(subItemId);
	}

	/**
	 * The extra properties by lowercased name. Callers read it both as a map of strings and as a
	 * map of objects, so it is returned as a plain Map.
	 */
	@SuppressWarnings("rawtypes")
	public Map getItemExtraProps()
	{
		return itemExtraProps;
	}

	public void setItemExtraProps(Map<String, String> itemExtraProps)
	{
		this.itemExtraProps = itemExtraProps;
	}

	/**
	 * Stores the value under the lowercased name; a later value for the same name replaces it.
	 */
	public void putItemExtraProperty(String propertyName, String value)
	{
		itemExtraProps.put(propertyName.toLowerCase(), value);
	}

	/**
	 * Returns the value of the named extra property, in any case of the name, or null when the
	 * item has none.
	 */
	public String getItemExtraProperty(String propertyName)
	{
		return itemExtraProps.get(propertyName.toLowerCase());
	}

	/**
	 * The named property as a whole number; a missing or empty one gives the default. A value
	 * that is not a number throws NumberFormatException.
	 */
	public int getItemExtraProperty(String propertyName, int defaultValue)
	{
		String value = getItemExtraProperty(propertyName);
		if (value == null || value.trim().length() == 0)
			return defaultValue;
		return Integer.parseInt(value.trim());
	}

	/**
	 * A missing or empty property gives the default; any other value is true only when it reads
	 * "true" in any case.
	 */
	public boolean getItemExtraPropertyBool(String propertyName, boolean defaultValue)
	{
		String value = getItemExtraProperty(propertyName);
		if (value == null || value.trim().length() == 0)
			return defaultValue;
		return Boolean.parseBoolean(value.trim());
	}

	public String getCellType()
	{
		return cellType;
	}

	public void setCellType(String cellType)
	{
		this.cellType = cellType;
	}

	public int getCellBkgColor()
	{
		return cellBkgColor;
	}

	public void setCellBkgColor(int cellBkgColor)
	{
		this.cellBkgColor = cellBkgColor;
	}

	public int getSelectedCellBkgColor()
	{
		return selectedCellBkgColor;
	}

	public void setSelectedCellBkgColor(int selectedCellBkgColor)
	{
		this.selectedCellBkgColor = selectedCellBkgColor;
	}

	public int getCellTxtColor()
	{
		return cellTxtColor;
	}

	public void setCellTxtColor(int cellTxtColor)
	{
		this.cellTxtColor = cellTxtColor;
	}

	public int getCellHeight()
	{
		return cellHeight;
	}

	public void setCellHeight(int cellHeight)
	{
		this.cellHeight = cellHeight;
	}

	public String getCellBkgImagePath()
	{
		return cellBkgImagePath;
	}

	public void setCellBkgImagePath(String cellBkgImagePath)
	{
		this.cellBkgImagePath = cellBkgImagePath;
	}

	public String getSelectedCellBkgImagePath()
	{
		return selectedCellBkgImagePath;
	}

	public void setSelectedCellBkgImagePath(String selectedCellBkgImagePath)
	{
		this.selectedCellBkgImagePath = selectedCellBkgImagePath;
	}

	public String getDisclosureUrl()
	{
		return disclosureUrl;
	}

	public void setDisclosureUrl(String disclosureUrl)
	{
		this.disclosureUrl = disclosureUrl;
	}
}
