/*
 * Holds one beacon row: an id, string attributes and a revision. asContentValues maps them to
 * bracketed column keys for a database write. canonicalize and doExtraDbWork do nothing here.
 * equals compares every field, while hashCode uses every field except xid. Adding a field means
 * updating asContentValues, equals, hashCode and toString together.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

public class BeaconTO implements ObjectTO{

	/**
	 * Public, unlike the other fields. It serves as the row id through getId and is written under
	 * the _id column.
	 */
	public  long xid;
	private String beaconIdentifier;
	private String beaconName;
	/**
	 * Deleted and enabled are kept as strings and stored as written, with no conversion to
	 * boolean.
	 */
	private String deleted;
	private String enabled;
	private String manufacturer;
	private String messageContent;
	private String proximity;
	private int revision;
	private String targetPath;
	private String triggerFrequency;
	

	@Override
	public long getId() {
		return xid;
	}
	
	@Override
	public String getRevisionName() {
		// Gives the bare column name that matches the "[Revision]" key in asContentValues.
		return "Revision";
	}
	
	@Override
	public int getRevision() {
		return revision;
	}
	
	@Override
	public ContentValues asContentValues() {
    	ContentValues vals = new ContentValues();
    	vals.put("[_id]", xid);
    	vals.put("[BeaconIdentifier]", beaconIdentifier);
    	vals.put("[BeaconName]", beaconName);
    	vals.put("[Deleted]", deleted);
    	vals.put("[Enabled]", enabled);
		vals.put("[Manufacturer]", manufacturer);
		vals.put("[MessageContent]", messageContent);
		vals.put("[Proximity]", proximity);
		vals.put("[Revision]", revision);
		vals.put("[TargetPath]", targetPath);
		vals.put("[TriggerFrequency]", triggerFrequency);
    	return vals;
	}
	
	@Override
	public void canonicalize() {	
	}
	
	@Override
	public void doExtraDbWork() {		
	}	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((beaconIdentifier == null) ? 0 : beaconIdentifier.hashCode());
		result = prime * result
				+ ((beaconName == null) ? 0 : beaconName.hashCode());
		result = prime * result + ((deleted == null) ? 0 : deleted.hashCode());
		result = prime * result + ((enabled == null) ? 0 : enabled.hashCode());
		result = prime * result
				+ ((manufacturer == null) ? 0 : manufacturer.hashCode());
		result = prime * result
				+ ((messageContent == null) ? 0 : messageContent.hashCode());
		result = prime * result
				+ ((proximity == null) ? 0 : proximity.hashCode());
		result = prime * result + revision;
		result = prime * result
				+ ((targetPath == null) ? 0 : targetPath.hashCode());
		// Each step multiplies the running result by 31 and adds the next field's hash, with 0 for
		// a null field. Field order therefore changes the result.
		result = prime
				* result
				+ ((triggerFrequency == null) ? 0 : triggerFrequency.hashCode());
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
		BeaconTO other = (BeaconTO) obj;
		// xid is compared first, so rows with different ids are unequal even when every attribute
		// matches.
		if (xid != other.xid) {
			return false;
		}
		if (beaconIdentifier == null) {
			if (other.beaconIdentifier != null) {
				return false;
			}
		} else if (!beaconIdentifier.equals(other.beaconIdentifier)) {
			return false;
		}
		if (beaconName == null) {
			if (other.beaconName != null) {
				return false;
			}
		} else if (!beaconName.equals(other.beaconName)) {
			return false;
		}
		if (deleted == null) {
			if (other.deleted != null) {
				return false;
			}
		} else if (!deleted.equals(other.deleted)) {
			return false;
		}
		if (enabled == null) {
			if (other.enabled != null) {
				return false;
			}
		} else if (!enabled.equals(other.enabled)) {
			return false;
		}
		if (manufacturer == null) {
			if (other.manufacturer != null) {
				return false;
			}
		} else if (!manufacturer.equals(other.manufacturer)) {
			return false;
		}
		if (messageContent == null) {
			if (other.messageContent != null) {
				return false;
			}
		} else if (!messageContent.equals(other.messageContent)) {
			return false;
		}
		if (proximity == null) {
			if (other.proximity != null) {
				return false;
			}
		} else if (!proximity.equals(other.proximity)) {
			return false;
		}
		// Revision is part of equality, so the same beacon at two revisions compares unequal.
		if (revision != other.revision) {
			return false;
		}
		if (targetPath == null) {
			if (other.targetPath != null) {
				return false;
			}
		} else if (!targetPath.equals(other.targetPath)) {
			return false;
		}
		if (triggerFrequency == null) {
			if (other.triggerFrequency != null) {
				return false;
			}
		} else if (!triggerFrequency.equals(other.triggerFrequency)) {
			return false;
		}
		return true;
	}



	@Override
	public String toString() {
		// Labels xid as "id" in the output.
		return "BeaconTO [id=" + xid + ", beaconIdentifer=" + beaconIdentifier
				+ ", beaconName=" + beaconName + ", deleted=" + deleted
				+ ", enabled=" + enabled + ", manufacturer=" + manufacturer
				+ ", messageContent=" + messageContent + ", proximity="
				+ proximity + ", revision=" + revision + ", targetPath="
				+ targetPath + ", triggerFrequency=" + triggerFrequency + "]";
	}
}
