/*
 * Returns one page's StaticSponsorTO list, null until set, and gets the revision column name from
 * a blank StaticSponsorTO so both stay in step.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

/**
 * One page of StaticSponsor records.
 */
public class StaticSponsorResponseTO extends AbstractResponseTO {

	private List<StaticSponsorTO> addedOrUpdated;

	@Override
	public String getRevisionName() {
		return new StaticSponsorTO().getRevisionName();
	}

	@Override
	public List<StaticSponsorTO> getAddedOrUpdated() {
		return addedOrUpdated;
	}
}
