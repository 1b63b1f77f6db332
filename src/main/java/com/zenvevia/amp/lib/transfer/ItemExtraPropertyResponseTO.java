/*
 * Fills in AbstractResponseTO for ItemExtraPropertyTO records, taking the revision name from a new
 * instance so that page and record report the same name.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

/**
 * One page of ItemExtraProperty records.
 */
public class ItemExtraPropertyResponseTO extends AbstractResponseTO {

	private List<ItemExtraPropertyTO> addedOrUpdated;

	@Override
	public String getRevisionName() {
		return new ItemExtraPropertyTO().getRevisionName();
	}

	@Override
	public List<ItemExtraPropertyTO> getAddedOrUpdated() {
		return addedOrUpdated;
	}
}
