/*
 * Returns one page's SponsorOrderTO list, null until set, and gets the revision column name from a
 * blank SponsorOrderTO so both stay in step.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

/**
 * One page of SponsorOrder records.
 */
public class SponsorOrderResponseTO extends AbstractResponseTO {

	private List<SponsorOrderTO> addedOrUpdated;

	@Override
	public String getRevisionName() {
		return new SponsorOrderTO().getRevisionName();
	}

	@Override
	public List<SponsorOrderTO> getAddedOrUpdated() {
		return addedOrUpdated;
	}
}
