/*
 * Returns one page's LocationTO list, null until set, and asks a blank LocationTO for the revision
 * column name so both agree.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

/**
 * One page of Location records.
 */
public class LocationResponseTO extends AbstractResponseTO {

	private List<LocationTO> addedOrUpdated;

	@Override
	public String getRevisionName() {
		return new LocationTO().getRevisionName();
	}

	@Override
	public List<LocationTO> getAddedOrUpdated() {
		return addedOrUpdated;
	}
}
