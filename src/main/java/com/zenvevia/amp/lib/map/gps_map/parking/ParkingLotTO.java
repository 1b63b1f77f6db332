/*
 * Read-only record of one lot's data with getters only, feeding the ParkingLot(ParkingLotTO)
 * constructor. Equality and hashing cover all five fields.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

public class ParkingLotTO {
	private long itemId;
	private int percentFull;
	private String type;
	private boolean enabled;
	private int rank;

	public long getItemId() {
		return itemId;
	}

	public int getPercentFull() {
		return percentFull;
	}
	
	public String getType() {
		return type;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getRank() {
		return rank;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the same values Boolean.hashCode uses for true and false.
		result = prime * result + (enabled ? 1231 : 1237);
		// Folds the long into an int by XORing its two 32-bit halves, as Long.hashCode does; for
		// example, itemId 5 contributes 5.
		result = prime * result + (int) (itemId ^ (itemId >>> 32));
		result = prime * result + percentFull;
		result = prime * result + rank;
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ParkingLotTO other = (ParkingLotTO) obj;
		if (enabled != other.enabled)
			return false;
		if (itemId != other.itemId)
			return false;
		if (percentFull != other.percentFull)
			return false;
		if (rank != other.rank)
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ParkingLotTO [itemId=" + itemId + ", percentFull=" + percentFull + ", type=" + type + ", enabled=" +
				enabled + ", rank=" + rank + "]";
	}		
}
