package com.zenvevia.amp.lib;

import android.graphics.drawable.Drawable;

/**
 * Holds the app's own favorite and not-favorite icons, which the loading screen downloads. The
 * flags tell whether each icon was set, so the menus and action bar use the built-in icons until
 * both are there.
 */
public class CustomFavorites
{
	private static CustomFavorites instance;

	private Drawable fav;
	private Drawable unFav;
	private boolean favIcon;
	private boolean unFavIcon;

	private CustomFavorites()
	{
	}

	public static synchronized CustomFavorites getInstance()
	{
		if (instance == null)
		{
			instance = new CustomFavorites();
		}
		return instance;
	}

	public Drawable getFav()
	{
		return fav;
	}

	public void setFav(Drawable fav)
	{
		this.fav = fav;
	}

	public Drawable getUnFav()
	{
		return unFav;
	}

	public void setUnFav(Drawable unFav)
	{
		this.unFav = unFav;
	}

	public boolean isFavIcon()
	{
		return favIcon;
	}

	public void setFavIcon(boolean favIcon)
	{
		this.favIcon = favIcon;
	}

	public boolean isUnFavIcon()
	{
		return unFavIcon;
	}

	public void setUnFavIcon(boolean unFavIcon)
	{
		this.unFavIcon = unFavIcon;
	}
}
