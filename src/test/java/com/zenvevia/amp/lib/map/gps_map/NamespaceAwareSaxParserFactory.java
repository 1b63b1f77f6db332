package com.zenvevia.amp.lib.map.gps_map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host support, not part of the app: Android's SAX parser (Expat) reports element local names
 * unless namespaces are switched off, while the JVM's parser reports them only when the factory
 * is namespace aware. Naming this class in the system property
 * javax.xml.parsers.SAXParserFactory makes SAXParserFactory.newInstance() under Robolectric
 * behave as it does on a device.
 */
public class NamespaceAwareSaxParserFactory extends SAXParserFactory {

	private final SAXParserFactory factory = SAXParserFactory.newInstance(
			"com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl", null);

	public NamespaceAwareSaxParserFactory() {
		factory.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return factory.newSAXParser();
	}

	@Override
	public void setNamespaceAware(boolean awareness) {
		// Stays namespace aware, as on Android unless namespaces are explicitly switched off.
		factory.setNamespaceAware(true);
	}

	@Override
	public boolean isNamespaceAware() {
		return factory.isNamespaceAware();
	}

	@Override
	public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		factory.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return factory.getFeature(name);
	}
}
