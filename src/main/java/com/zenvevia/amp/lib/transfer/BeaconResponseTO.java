/*
 * Carries the list of beacons that were added or updated, and takes its revision name from
 * BeaconTO. The list can be set through setAddedOrUpdated. equals and hashCode use only that list.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class BeaconResponseTO extends AbstractResponseTO {
	
    public BeaconResponseTO(){}


    private List<BeaconTO> addedOrUpdated;
	
	@Override
	public String getRevisionName() {
    	// Builds a temporary BeaconTO to read its constant revision name, "Revision".
    	return new BeaconTO().getRevisionName();
	}
	
	@Override
	public List<BeaconTO> getAddedOrUpdated(){
		return addedOrUpdated;
	}

	/**
	 * Keeps the given list reference, so later changes to that list show through this response.
	 */
	public void setAddedOrUpdated(List<BeaconTO> beaconList){
		addedOrUpdated = beaconList;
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
		BeaconResponseTO other = (BeaconResponseTO) obj;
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
		return "BeaconResponseTO [addedOrUpdated=" + addedOrUpdated
				+ "]";
	}


}
