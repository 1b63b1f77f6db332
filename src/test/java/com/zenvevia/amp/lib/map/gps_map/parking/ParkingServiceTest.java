/*
 * Parses a parking service response in two steps, because lotInfo holds the lot list as a JSON
 * string inside the outer JSON. Gson reads the outer ParkingObjectTO, then reads that string into
 * ParkingArrayTO, and parseLots maps each lot by its itemId. A percentFull of -1 makes isDisabled
 * true even though the lot is enabled.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.HashMap;

public class ParkingServiceTest {

	@Test
	public void lotStatusFromTheServiceIsKeyedByItemAndMinusOneMeansClosed() {
		String response = "{\"lotInfo\":\"{\\\"parkingLots\\\":["
				+ "{\\\"itemId\\\":27317,\\\"percentFull\\\":42,\\\"type\\\":\\\"percentage\\\",\\\"enabled\\\":true,\\\"rank\\\":1},"
				+ "{\\\"itemId\\\":27318,\\\"percentFull\\\":-1,\\\"type\\\":\\\"boolean\\\",\\\"enabled\\\":true,\\\"rank\\\":2}]}\"}";
		Gson gson = new Gson();
		ParkingObjectTO main = gson.fromJson(response, ParkingObjectTO.class);
		HashMap<Integer, ParkingLot> lots = ParkingService.parseLots(gson.fromJson(main.getLotInfo(), ParkingArrayTO.class));

		assertEquals(2, lots.size());
		assertEquals(42, lots.get(27317).getPercentFull());
		assertFalse(ParkingService.isDisabled(lots.get(27317)));
		assertTrue(ParkingService.isDisabled(lots.get(27318)));
		assertEquals("boolean", lots.get(27318).getType());
	}
}
