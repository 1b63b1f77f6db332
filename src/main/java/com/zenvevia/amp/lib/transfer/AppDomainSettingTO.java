/*
 * Represents one named setting row with an id, revision and value, and turns it into ContentValues
 * with bracketed column keys for a database write. canonicalize lowercases the name. equals and
 * hashCode use all four fields, so two settings that differ only in the case of their name are
 * unequal until both are canonicalized.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

public class AppDomainSettingTO implements ObjectTO{

	private long id;
	private String name;
	private int revision;
	private String value;

	

	@Override
	public long getId() {
		return id;
	}
	
	/**
	 * Gives the bare column name that matches the "[Revision]" key written in asContentValues.
	 */
	@Override
	public String getRevisionName() {
		return "Revision";
	}
	
	@Override
	public int getRevision() {
		return revision;
	}
	
	@Override
	public ContentValues asContentValues() {
    	ContentValues vals = new ContentValues();
    	vals.put("[_id]", id);
    	vals.put("[Name]", name);
    	vals.put("[Revision]", revision);
    	vals.put("[Value]", value);
    	return vals;
	}
	
	/**
	 * This type needs no database work beyond its own row.
	 */
	@Override
	public void doExtraDbWork() {		
	}

	@Override
	public void canonicalize() {
		name = name.toLowerCase();		
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into 32 bits by XOR-ing its high and low halves; for example, id 1
		// hashes as 1.
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + revision;
		result = prime * result + ((value == null) ? 0 : value.hashCode());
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
		AppDomainSettingTO other = (AppDomainSettingTO) obj;
		if (id != other.id) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (revision != other.revision) {
			return false;
		}
		if (value == null) {
			if (other.value != null) {
				return false;
			}
		} else if (!value.equals(other.value)) {
			return false;
		}
		return true;
	}
	@Override
	public String toString() {
		return "AppDomainSettingTO [id=" + id + ", name=" + name
				+ ", revision=" + revision + ", value=" + value + "]";
	}
}
