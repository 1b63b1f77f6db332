/*
 * Carries the list of app domain settings that were added or updated, and reports
 * AppDomainSettingTO's revision name. equals and hashCode look only at that list, so nothing in
 * AbstractResponseTO is compared.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class AppDomainSettingsResponseTO extends AbstractResponseTO {	
    public AppDomainSettingsResponseTO(){}

	/**
	 * Package-private with no setter in this class, so it stays null until something in the
	 * package assigns it.
	 */
	List<AppDomainSettingTO> addedOrUpdated;
	





	@Override
	public String getRevisionName() {
    	// Builds a throwaway AppDomainSettingTO just to read its constant revision name,
    	// "Revision".
    	return new AppDomainSettingTO().getRevisionName();
	}
	
	@Override
	public List<AppDomainSettingTO> getAddedOrUpdated(){
		return addedOrUpdated;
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
		AppDomainSettingsResponseTO other = (AppDomainSettingsResponseTO) obj;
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
		return "AppDomainSettingsResponseTO [addedOrUpdated=" + addedOrUpdated
				+ "]";
	}


}
