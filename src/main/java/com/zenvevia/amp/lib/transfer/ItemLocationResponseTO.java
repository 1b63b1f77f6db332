/*
 * Fills in AbstractResponseTO for ItemLocationTO records, so a page's revision name comes out as
 * RevisionNumber rather than Revision.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

/**
 * One page of ItemLocation records.
 */
public class ItemLocationResponseTO extends AbstractResponseTO {

	private List<ItemLocationTO> addedOrUpdated;

	@Override
	public String getRevisionName() {
		return new ItemLocationTO().getRevisionName();
	}

	@Override
	public List<ItemLocationTO> getAddedOrUpdated() {
		return addedOrUpdated;
	}
}
