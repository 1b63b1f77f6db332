/*
 * Wraps a list of ParkingLotTO so lot data arrives as a single object. Equality and hash depend
 * only on that list and handle a null list.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import java.util.List;

public class ParkingArrayTO {

	private List<ParkingLotTO> parkingLots;

	
	public List<ParkingLotTO> getParkingLots() {
		return parkingLots;
	}

	
	public void setParkingLots(List<ParkingLotTO> parkingLots) {
		this.parkingLots = parkingLots;
	}

	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((parkingLots == null) ? 0 : parkingLots.hashCode());
		return result;
	}

	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass instance never equals a ParkingArrayTO.
		if (getClass() != obj.getClass())
			return false;
		ParkingArrayTO other = (ParkingArrayTO) obj;
		if (parkingLots == null) {
			if (other.parkingLots != null)
				return false;
		} else if (!parkingLots.equals(other.parkingLots))
			return false;
		return true;
	}

	
	@Override
	public String toString() {
		return "ParkingArrayTO [parkingLots=" + parkingLots + "]";
	}
	
	

}
