/*
 * Returns one page's SponsorTO list, null until set, and gets the revision column name from a
 * blank SponsorTO so both agree.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

/**
 * One page of Sponsor records.
 */
public class SponsorResponseTO extends AbstractResponseTO {

	private List<SponsorTO> addedOrUpdated;

	@Override
	public String getRevisionName() {
		return new SponsorTO().getRevisionName();
	}

	@Override
	public List<SponsorTO> getAddedOrUpdated() {
		return addedOrUpdated;
	}
}
