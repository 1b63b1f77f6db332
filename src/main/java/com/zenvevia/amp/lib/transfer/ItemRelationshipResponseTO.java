/*
 * Fills in AbstractResponseTO for ItemRelationshipTO records, taking the revision name from a new
 * instance so that page and record report the same name.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

/**
 * One page of ItemRelationship records.
 */
public class ItemRelationshipResponseTO extends AbstractResponseTO {

	private List<ItemRelationshipTO> addedOrUpdated;

	@Override
	public String getRevisionName() {
		return new ItemRelationshipTO().getRevisionName();
	}

	@Override
	public List<ItemRelationshipTO> getAddedOrUpdated() {
		return addedOrUpdated;
	}
}
