package com.zenvevia.amp.lib.map.gps_map.trail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects KML placemarks into one NavigationDataSet per Folder. Placemarks outside any Folder
 * share one set, which is stored when the next Folder opens or when </kml> closes.
 */
public class NavigationSaxHandler extends DefaultHandler
{

    // ===========================================================
    // Fields
    // ===========================================================

    private boolean in_placemarktag = false;
    private boolean in_styletag = false;
    private boolean in_nametag = false;
    private boolean in_descriptiontag = false;
    private boolean in_coordinatestag = false;
    private boolean in_valuetag = false;

    private List<NavigationDataSet> navigationDataSet = new ArrayList<NavigationDataSet>();
    private NavigationDataSet currentDataSet;
    private String currentLineString;
    private StringBuilder buffer;
    private String currentAttribute;

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public List<NavigationDataSet> getParsedData()
    {
        return this.navigationDataSet;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startDocument() throws SAXException
    {
        // Starts a fresh list on every parse, so reusing the handler never mixes documents; keep
        // any earlier result before parsing again.
        this.navigationDataSet = new ArrayList<NavigationDataSet>();
    }

    @Override
    public void endDocument() throws SAXException
    {
    }

    /** Gets be called on opening tags like:
     * <tag>
     * Can provide attribute(s), when xml was like:
     * <tag attribute="attributeValue">*/
    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException
    {
        // Folder, coordinates, data and value match in any case; Placemark, name, description and
        // styleUrl must match case exactly.
        if (localName.equalsIgnoreCase("folder"))
        {
            if (this.currentDataSet != null && !this.currentDataSet.getPlacemarks().isEmpty())
                this.navigationDataSet.add(this.currentDataSet);
            this.currentDataSet = new NavigationDataSet();
        }
        else if (localName.equals("Placemark"))
        {
            this.in_placemarktag = true;
            // With no enclosing Folder, this set stays open and is added when the next Folder
            // opens or at </kml>.
            if (this.currentDataSet == null)
            { // some kml has no folder
                this.currentDataSet = new NavigationDataSet();
            }
            // Each Placemark replaces the current one; endElement files it before the next one
            // starts.
            this.currentDataSet.setCurrentPlacemark(new Placemark());
        }
        else if (localName.equals("name"))
        {
            this.in_nametag = true;
        }
        else
            if (localName.equals("description"))
        {
            this.in_descriptiontag = true;
        }
        else if (localName.equals("styleUrl"))
        {
            this.in_styletag = true;
        }
        else if (localName.equalsIgnoreCase("coordinates"))
        {
            // The coordinates tag contains one or more coordinate tuples
            // separated by white space
            buffer = new StringBuilder();
            this.in_coordinatestag = true;
        }
        else if (localName.equalsIgnoreCase("data"))
        {
           // for each data tag, set the value of current attribute with name attribute
            String name = atts.getValue("name");
            // A missing or blank name keeps the previous currentAttribute, so the following value
            // is stored under the last valid key.
            if (name != null) 
            {
                name = name.trim();
                if (name != null && name.length() > 0)
                    currentAttribute = name;
            }
        }
        else if (localName.equalsIgnoreCase("value"))
        {
           // For each value tag, set the value of corresponding hashmap in placemark
            this.in_valuetag = true;
            // Coordinates and value text share this one buffer; each opening tag restarts it.
            buffer = new StringBuilder();
        }

    }

    /** Gets be called on closing tags like:
     * </tag> */
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException
    {
        // Adds only a set left open by Folder-less placemarks. A closed Folder has already nulled
        // currentDataSet, so it is not added twice.
        if (localName.equals("kml"))
        {
            if (this.currentDataSet != null)
                this.navigationDataSet.add(this.currentDataSet);
        }
        else if (localName.equalsIgnoreCase("folder"))
        {
            // Nulling here makes a later Folder-less Placemark start a new set instead of joining
            // this Folder's.
            if (this.currentDataSet != null)
                this.navigationDataSet.add(this.currentDataSet);
            this.currentDataSet = null;
        }
        else if (localName.equals("Placemark"))
        {
            this.in_placemarktag = false;
            // A placemark titled exactly "Route" (case-sensitive) becomes the route and is not
            // added to the placemark list.
            if ("Route".equals(this.currentDataSet.getCurrentPlacemark()
                    .getTitle()))
                this.currentDataSet.setRoutePlacemark(this.currentDataSet
                        .getCurrentPlacemark());
            else
                this.currentDataSet.addCurrentPlacemark();
            // Runs for both the route and ordinary placemarks, after the placemark has been filed.
            this.currentDataSet.getCurrentPlacemark().createPoints();
        }
        else if (localName.equals("name"))
        {
            this.in_nametag = false;
        }
        else if (localName.equals("description"))
        {
            this.in_descriptiontag = false;
        }
        else if (localName.equals("LineString"))
        {
            // Mark as LineString and add the lineString point string to the
            // Placemark
            this.currentDataSet.getCurrentPlacemark().addLineString(
                    currentLineString);
            // Cleared so a later LineString or LinearRing cannot reuse these coordinates.
            currentLineString = null;
        }
        else
            if (localName.equals("LinearRing"))
        {
            this.currentDataSet.getCurrentPlacemark().addLinearRing(currentLineString);
            currentLineString = null;
        }
        else if (localName.equals("styleUrl"))
        {
            this.in_styletag = false;
        }
        else if (localName.equals("point"))
        {
            // nothing here
        }
        else if (localName.equalsIgnoreCase("coordinates"))
        {
            in_coordinatestag = false;
            // Held until the enclosing LineString or LinearRing closes and hands it to the
            // placemark.
            currentLineString = buffer.toString().trim();
        }
        else if (localName.equalsIgnoreCase("value"))
        {
           // Cleared before the early return, so text after </value> is never appended even when
           // nothing is stored.
           in_valuetag = false;
// For each value tag, set the value of corresponding hashmap in placemark
           if ((this.currentDataSet == null) ||
                   (this.currentDataSet.getCurrentPlacemark() == null) || 
                   (currentAttribute == null))
                 return;
           this.currentDataSet.getCurrentPlacemark().addExtendedData(currentAttribute, buffer.toString().trim());
           buffer = new StringBuilder();
        }
    }

    /** Gets be called on the following structure:
     * <tag>characters</tag> */
    @Override
    public void characters(char ch[], int start, int length)
    {
        // Only names inside a Placemark become titles; Folder and Document names are ignored. Each
        // text callback appends to the title.
        if (this.in_nametag && this.in_placemarktag)
        {
            if (this.currentDataSet.getCurrentPlacemark() == null)
                this.currentDataSet.setCurrentPlacemark(new Placemark());
            String title = this.currentDataSet.getCurrentPlacemark().getTitle();
            this.currentDataSet.getCurrentPlacemark().setTitle(
                    (title == null ? "" : title) + new String(ch, start, length));
        }                                         
        else if (this.in_descriptiontag)
        {
            // Description text is not kept; this only ensures a placemark exists.
            if (this.currentDataSet != null && this.currentDataSet.getCurrentPlacemark() == null)
                this.currentDataSet.setCurrentPlacemark(new Placemark());
        }
        else if (this.in_styletag && this.in_placemarktag)
        {
            if (this.currentDataSet.getCurrentPlacemark() == null)
                this.currentDataSet.setCurrentPlacemark(new Placemark());
            String style = new String(ch, start, length);
            // Strips a leading "#", e.g. "#trailStyle" becomes "trailStyle".
            if (style.startsWith("#"))
                style = style.substring(1);
            this.currentDataSet.getCurrentPlacemark().setStyleUrl(style.trim());
        }
        else if (this.in_placemarktag)
        {
            if (this.currentDataSet.getCurrentPlacemark() == null)
                this.currentDataSet.setCurrentPlacemark(new Placemark());
        }
        // A separate if, not part of the chain above, so coordinates and value text are collected
        // whatever the other flags say.
        if (this.in_coordinatestag)
            buffer.append(ch, start, length);
        else if (this.in_valuetag)
        {
        	 buffer.append(ch, start, length);
        }
        
    }
}
