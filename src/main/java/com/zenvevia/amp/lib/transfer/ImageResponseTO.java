/*
 * Fills in AbstractResponseTO for Image records; the revision name comes from a new ImageTO, so
 * page and record agree.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

/**
 * One page of Image records.
 */
public class ImageResponseTO extends AbstractResponseTO {

	private List<ImageTO> addedOrUpdated;

	@Override
	public String getRevisionName() {
		return new ImageTO().getRevisionName();
	}

	@Override
	public List<ImageTO> getAddedOrUpdated() {
		return addedOrUpdated;
	}
}
