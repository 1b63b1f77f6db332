/*
 * Fills in AbstractResponseTO for ItemKeywordTO records; the revision name comes from a new
 * ItemKeywordTO, so page and record agree.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

/**
 * One page of ItemKeyword records.
 */
public class ItemKeywordResponseTO extends AbstractResponseTO {

	private List<ItemKeywordTO> addedOrUpdated;

	@Override
	public String getRevisionName() {
		return new ItemKeywordTO().getRevisionName();
	}

	@Override
	public List<ItemKeywordTO> getAddedOrUpdated() {
		return addedOrUpdated;
	}
}
