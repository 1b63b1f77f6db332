/*
 * Carries the list of events that were added or updated, and takes its revision name from EventTO.
 * The list can be replaced through setAddedOrUpdated. equals and hashCode use only that list, so
 * nothing in AbstractResponseTO is compared.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class EventResponseTO extends AbstractResponseTO {
	
    public EventResponseTO(){}


    private List<EventTO> addedOrUpdated;
	
	@Override
	public String getRevisionName() {
    	// Builds a temporary EventTO only to read its revision name.
    	return new EventTO().getRevisionName();
	}
	
	@Override
	public List<EventTO> getAddedOrUpdated(){
		return addedOrUpdated;
	}

	/**
	 * Keeps the given list reference without copying it, so later changes to that list show
	 * through this response.
	 */
	public void setAddedOrUpdated(List<EventTO> eventList){
		addedOrUpdated = eventList;
	}	

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((addedOrUpdated == null) ? 0 : addedOrUpdated.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		EventResponseTO other = (EventResponseTO) obj;
		if (addedOrUpdated == null) {
			if (other.addedOrUpdated != null) {
				return false;
			}
		} else if (!addedOrUpdated.equals(other.addedOrUpdated)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "EventResponseTO [addedOrUpdated=" + addedOrUpdated
				+ "]";
	}


}
