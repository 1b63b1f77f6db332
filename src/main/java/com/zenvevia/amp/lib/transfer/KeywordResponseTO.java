/*
 * Returns one page's KeywordTO list, null until set, and takes the revision column name from a
 * blank KeywordTO so both agree.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

/**
 * One page of Keyword records.
 */
public class KeywordResponseTO extends AbstractResponseTO {

	private List<KeywordTO> addedOrUpdated;

	@Override
	public String getRevisionName() {
		return new KeywordTO().getRevisionName();
	}

	@Override
	public List<KeywordTO> getAddedOrUpdated() {
		return addedOrUpdated;
	}
}
