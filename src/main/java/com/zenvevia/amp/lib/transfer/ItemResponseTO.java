/*
 * Fills in AbstractResponseTO for ItemTO records; the revision name comes from a new ItemTO, so
 * page and record agree.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

/**
 * One page of Item records.
 */
public class ItemResponseTO extends AbstractResponseTO {

	private List<ItemTO> addedOrUpdated;

	@Override
	public String getRevisionName() {
		return new ItemTO().getRevisionName();
	}

	@Override
	public List<ItemTO> getAddedOrUpdated() {
		return addedOrUpdated;
	}
}
