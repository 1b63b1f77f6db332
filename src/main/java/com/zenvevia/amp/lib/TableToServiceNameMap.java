/*
 * Translates local table names, compared case-insensitively, into server service path names, and
 * returns an empty string when no mapping exists, null included. The one-argument form covers both
 * general and item tables. The two-argument form picks one family by type code: 2 for event item
 * services, 1 for non-event item services and 0 for general tables.
 */
package com.zenvevia.amp.lib;

public class TableToServiceNameMap {
	/**
	 * The type codes are private, so callers pass the raw values 0, 1 or 2; any other value gives
	 * an empty string.
	 */
	private static final int ITEM_SERVICE = 0;
	private static final int NON_EVENT_ITEM_SERVICE = 1;
	private static final int EVENT_ITEM_SERVICE = 2;
	
	public static String getServiceName(String tableName)
	{
		// The empty string is the not-found result, so callers check for it rather than for null.
		String serviceName = "";
		
		if ("event".equalsIgnoreCase(tableName)) {
			serviceName = "events";
		} else if ("appdomainsettings".equalsIgnoreCase(tableName)) {
			serviceName = "appdomainsettings";
		} else if ("image".equalsIgnoreCase(tableName)) {
			serviceName = "images";
		} else if ("keywords".equalsIgnoreCase(tableName)) {
			serviceName = "keywords";
		} else if ("location".equalsIgnoreCase(tableName)) {
			serviceName = "locations";
		} else if ("lookup".equalsIgnoreCase(tableName)) {
			serviceName = "locationlookup";
		} else if ("surveyquestion".equalsIgnoreCase(tableName)) {
			serviceName = "questions";
		} else if ("surveyanswer".equalsIgnoreCase(tableName)) {
			serviceName = "answers";
		} else if ("geocache".equalsIgnoreCase(tableName)) {
			serviceName = "geocaches";
		} else if ("game".equalsIgnoreCase(tableName)) {
			serviceName = "games";
		} else if ("sponsoritemsubitem".equalsIgnoreCase(tableName)) {
			// Item tables here get plain names; the two-argument form adds the event or nonevent
			// prefix.
			serviceName = "sponsoritemsubitem";
		} else if ("item".equalsIgnoreCase(tableName)) {
			serviceName = "items";
		} else if ("itemkeywords".equalsIgnoreCase(tableName)) {
			serviceName = "itemkeywords";
		} else if ("itemlocation".equalsIgnoreCase(tableName)) {
			serviceName = "itemlocations";
		} else if ("itemsubitem".equalsIgnoreCase(tableName)) {
			serviceName = "itemrelationships";
		} else if ("itemextraproperties".equalsIgnoreCase(tableName)) {
			serviceName = "itemextraproperties";
		}
		
		return serviceName;
	}
	
	/**
	 * For example, ("ItemSubitem", 2) gives "eventitemrelationships", while ("itemlocation", 2)
	 * gives an empty string because only the non-event family has a location service.
	 */
	public static String getServiceName(String tableName, int serviceType)
	{
		
		String serviceName = "";
		
		switch (serviceType) {
			case EVENT_ITEM_SERVICE:
				// The event family covers four item tables, each mapped to an eventitem-prefixed
				// name.
				if ("item".equalsIgnoreCase(tableName)) {
					serviceName = "eventitems";
				} else if ("itemkeywords".equalsIgnoreCase(tableName)) {
					serviceName = "eventitemkeywords";
				} else if ("itemsubitem".equalsIgnoreCase(tableName)) {
					serviceName = "eventitemrelationships";
				} else if ("itemextraproperties".equalsIgnoreCase(tableName)) {
					serviceName = "eventitemextraproperties";
				}
				break;
	    	case NON_EVENT_ITEM_SERVICE:
	    		if ("item".equalsIgnoreCase(tableName)) {
					serviceName = "noneventitems";
				} else if ("itemkeywords".equalsIgnoreCase(tableName)) {
					serviceName = "noneventitemkeywords";
				} else if ("itemlocation".equalsIgnoreCase(tableName)) {
					serviceName = "noneventitemlocations";
				} else if ("itemsubitem".equalsIgnoreCase(tableName)) {
					serviceName = "noneventitemrelationships";
				} else if ("itemextraproperties".equalsIgnoreCase(tableName)) {
					serviceName = "noneventitemextraproperties";
				}
				break;
	    	// Like the one-argument form but without the item tables and with beaconnotifications
	    	// added.
	    	case ITEM_SERVICE:
				if ("event".equalsIgnoreCase(tableName)) {
					serviceName = "events";
			    } else if ("appdomainsettings".equalsIgnoreCase(tableName)) {
			    	serviceName = "appdomainsettings";
			    } else if ("image".equalsIgnoreCase(tableName)) {
			    	serviceName = "images";
			    } else if ("keywords".equalsIgnoreCase(tableName)) {
			    	serviceName = "keywords";
			    } else if ("location".equalsIgnoreCase(tableName)) {
			    	serviceName = "locations";
			    } else if ("lookup".equalsIgnoreCase(tableName)) {
			    	serviceName = "locationlookup";
			    } else if ("surveyquestion".equalsIgnoreCase(tableName)) {
			    	serviceName = "questions";
			    } else if ("surveyanswer".equalsIgnoreCase(tableName)) {
			    	serviceName = "answers";
			    } else if ("geocache".equalsIgnoreCase(tableName)) {
			    	serviceName = "geocaches";
			    } else if ("game".equalsIgnoreCase(tableName)) {
			    	serviceName = "games";
			    } else if ("sponsoritemsubitem".equalsIgnoreCase(tableName)) {
			    	serviceName = "sponsoritemsubitem";
			    } else if ("beaconnotifications".equalsIgnoreCase(tableName)) {
			    	serviceName = "beaconnotifications";
			    }
				break;
			default: break;
		}

		return serviceName;
	}

}
