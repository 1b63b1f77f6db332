/*
 * Parses a small KML document through TrailManager into navigation data sets and a map of named
 * styles, then turns placemarks into trails. The first test follows one data set through
 * createTrails with a z-index and the style map. It then joins two tile pieces of the polygon into
 * one CombinedKmlPolygon and hit-tests points against it. The second test checks that a placemark
 * directly under Document and one inside a Folder each get their own data set, and that an escaped
 * ampersand in a name is decoded.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvevia.amp.lib.map.gps_map.NamespaceAwareSaxParserFactory;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.tile.Tile;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationDataSet;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationStyle;
import com.zenvevia.amp.lib.map.gps_map.trail.Trail;
import com.zenvevia.amp.lib.map.gps_map.trail.TrailManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KmlTrailsTest {

	/**
	 * One style with line and polygon parts, and one folder holding a closed polygon ring and a
	 * two-point line. KML coordinates are longitude first, so the ring spans latitude 40 to 41 and
	 * longitude -80 to -79.
	 */
	private static final String KML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
			+ "<Style id=\"red\"><LineStyle><color>ff0000ff</color><width>3</width></LineStyle>"
			+ "<PolyStyle><color>7f00ff00</color></PolyStyle></Style>"
			+ "<Folder>"
			+ "<Placemark><name>Lake</name><styleUrl>styles.kml#red</styleUrl><Polygon><outerBoundaryIs><LinearRing>"
			+ "<coordinates>-80.0,40.0,0 -79.0,40.0,0 -79.0,41.0,0 -80.0,41.0,0 -80.0,40.0,0</coordinates>"
			+ "</LinearRing></outerBoundaryIs></Polygon></Placemark>"
			+ "<Placemark><name>Ridge Trail</name><LineString><coordinates>-80.0,40.0 -79.5,40.5</coordinates></LineString></Placemark>"
			+ "</Folder></Document></kml>";

	@BeforeClass
	public static void useDeviceLikeSaxParser() {
		// This JAXP system property picks the class that SAXParserFactory.newInstance returns, so
		// parsers made that way in this JVM are namespace-aware from here on.
		System.setProperty("javax.xml.parsers.SAXParserFactory", NamespaceAwareSaxParserFactory.class.getName());
	}

	@Test
	public void tileKmlBecomesStyledTrailsAndATapInsideAPolygonHitsIt() {
		List<NavigationDataSet> dataSets = TrailManager.getNavigationDataSet(KML);
		Map<String, NavigationStyle> styles = TrailManager.getNavigationStyle(KML);
		assertEquals(1, dataSets.size());

		// The lake's z-index of 1000, asserted below, comes from this argument.
		List<Trail> trails = dataSets.get(0).createTrails(1000, styles);
		assertEquals(2, trails.size());

		Trail lake = trails.get(0);
		assertTrue(lake.isPolygon());
		assertEquals("Lake", lake.getFeatureId());
		assertEquals(1000, lake.getzIndex());
		// The lake's styleUrl puts a file name before the hash, yet it still resolves to the
		// document's red style.
		assertEquals("ff0000ff", lake.getStyle().getLineStyle().getColor());

		Trail ridge = trails.get(1);
		assertFalse(ridge.isPolygon());
		// The text pair "-80.0,40.0" comes back as latitude 40 and longitude -80, so the order is
		// swapped on reading.
		assertEquals(40.0, ridge.getFirstPoint().latitude, 1e-9);
		assertEquals(-80.0, ridge.getFirstPoint().longitude, 1e-9);

		// The lake is cut into two tiles; both pieces make one shape that a tap can select
		CombinedKmlPolygon shape = new CombinedKmlPolygon(null, lake.getStyle(), "red");
		shape.addTrailTile(new KmlTrailTile(new Tile(1, 2, 10), lake));
		shape.addTrailTile(new KmlTrailTile(new Tile(1, 3, 10), lake));
		assertEquals("Lake", shape.getId());
		// 40.5, -79.5 lies inside the ring; latitude 41.5 is north of its top edge at 41, and
		// longitude -78.5 is east of its edge at -79.
		assertTrue(shape.containsPoint(new LatLngPair(40.5, -79.5)));
		assertFalse(shape.containsPoint(new LatLngPair(41.5, -79.5)));
		assertFalse(shape.containsPoint(new LatLngPair(40.5, -78.5)));
	}

	@Test
	public void placemarksBeforeAFolderAndUnderADocumentDescriptionAreAllKept() {
		List<NavigationDataSet> dataSets = TrailManager.getNavigationDataSet("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><description>Park trails</description>"
				+ "<Placemark><name>North Loop</name><LineString><coordinates>-80.0,40.0 -79.5,40.5</coordinates></LineString></Placemark>"
				+ "<Folder><Placemark><name>Ridge &amp; Lake</name><LineString><coordinates>-80.0,40.0 -79.0,41.0</coordinates></LineString></Placemark></Folder>"
				+ "</Document></kml>");

		// The document description before the first placemark does not stop that placemark being
		// read.
		assertEquals(2, dataSets.size());
		assertEquals("North Loop", dataSets.get(0).getPlacemarks().get(0).getTitle());
		assertEquals("Ridge & Lake", dataSets.get(1).getPlacemarks().get(0).getTitle());
	}
}
