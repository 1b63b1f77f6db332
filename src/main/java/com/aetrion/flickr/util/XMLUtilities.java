/*
 * Reads values out of a DOM tree: element children, the text of the first descendant with a given
 * tag, and int or boolean attributes. Absent values become null, 0 or false. getChildValue chains
 * getChild and getValue, so a missing child yields null instead of an exception.
 */
package com.aetrion.flickr.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XMLUtilities {

    private XMLUtilities() {
    }

    /**
     * Text, comment and other non-Element children are skipped, and the elements keep document
     * order.
     */
    public static Collection getChildElements(Node e) {
        List col = new ArrayList();
        NodeList children = e.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n instanceof Element) {
                col.add(n);
            }
        }
        return col;
    }

    public static String getValue(Element element) {
        if (element != null) {
            Node n = element.getFirstChild();
            // An element with no children yields null. A first child that is not a Text node makes
            // the cast throw ClassCastException.
            if (n != null) {
                return ((Text) n).getData();
            }
        }
        return null;
    }
    
    public static Element getChild(Element element, String elementName) {
        // getElementsByTagName searches all descendants, not only direct children, so this returns
        // the first match in document order, or null when none exists.
        return (Element) element.getElementsByTagName(elementName).item(0);
    }

    public static String getChildValue(Element element, String elementName) {
        return getValue(getChild(element, elementName));
    }
    
    public static int getIntAttribute(Element element,
                                      String name) {
        String value = element.getAttribute(name);
        // DOM returns "" for a missing attribute, so the length check maps it to 0, while a
        // non-numeric value makes parseInt throw NumberFormatException.
        if (value != null && value.length() > 0)
            return Integer.parseInt(value);
        return 0;
    }


    public static boolean getBooleanAttribute(Element element,
                                              String name) {
        String value = element.getAttribute(name);
        // "0" or null gives false and "1" gives true. Any other text goes through Boolean parsing,
        // so "TRUE" gives true and "yes" gives false.
        if (value != null && !"0".equals(value)) {
            if ("1".equals(value)) {
                return true;
            }
            return new Boolean(value).booleanValue();
        }
        return false;
    }

}
