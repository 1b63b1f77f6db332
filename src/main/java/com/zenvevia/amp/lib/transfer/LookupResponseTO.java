/*
 * Returns one page's LookupTO list, null until set, and gets the revision column name from a blank
 * LookupTO so both agree.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

/**
 * One page of Lookup records.
 */
public class LookupResponseTO extends AbstractResponseTO {

	private List<LookupTO> addedOrUpdated;

	@Override
	public String getRevisionName() {
		return new LookupTO().getRevisionName();
	}

	@Override
	public List<LookupTO> getAddedOrUpdated() {
		return addedOrUpdated;
	}
}
