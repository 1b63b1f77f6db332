package com.zenvevia.amp.lib.transfer;

import java.util.List;

/**
 * One page of a sync service: the records added or updated since a revision, and the ids of the
 * records deleted.
 */
public abstract class AbstractResponseTO {

	private List<Integer> deleted;

	public abstract String getRevisionName();

	/**
	 * The page's records, each an ObjectTO.
	 */
	public abstract List getAddedOrUpdated();

	public List<Integer> getDeleted() {
		return deleted;
	}

	public void setDeleted(List<Integer> deleted) {
		this.deleted = deleted;
	}
}
