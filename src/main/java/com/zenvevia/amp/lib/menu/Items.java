package com.zenvevia.amp.lib.menu;

/**
 * One page of a rotating image menu, as given in its "rotatingimagemenuconfiguration": an
 * "adunit" page whose data is the ad unit id, or an "applink" page whose data is the image path
 * and whose navigationUrl is where a tap on it goes.
 */
public class Items
{
	public String type;
	public String data;
	public String navigationUrl;

	@Override
	public String toString()
	{
		return type + " " + data + " " + navigationUrl;
	}
}
