/*
 * Builds a map from KML Style id to NavigationStyle while a SAX parser streams the document. An
 * opening Style creates the current style, and LabelStyle, LineStyle and PolyStyle attach a new
 * sub-style to it. The color, scale, width and outline elements start a new text buffer, which
 * characters fills. endElement parses that text into the open sub-style, and the closing Style
 * stores the finished style under its id. startDocument replaces the map, so a reused handler
 * starts each parse empty.
 */
package com.zenvevia.amp.lib.map.gps_map.trail;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NavigationStyleSaxHandler extends DefaultHandler
{
    // ===========================================================
    // Fields
    // ===========================================================
    private static final String TAG = "NavigationStyleSaxHandler";
    private boolean in_styletag = false;
    private boolean in_labelstyletag = false;
    private boolean in_colortag = false;
    private boolean in_scaletag = false;
    private boolean in_linestyletag = false;
    private boolean in_widthtag = false;
    private boolean in_polystyletag = false;
    private boolean in_outlinestyletag = false;;
    
    
    /**
     * Keyed by the trimmed id. A later Style with the same id replaces the earlier entry through
     * put.
     */
    private Map<String, NavigationStyle> navStyleList = new HashMap<String, NavigationStyle>();
    /**
     * Only one style is built at a time, and every sub-style and value element writes into it, so
     * those elements must appear inside a Style.
     */
    private NavigationStyle currentStyle;
    /**
     * Holds the text of the value element that is open. It is reset at each color, scale, width or
     * outline opening, so earlier text does not leak in.
     */
    private StringBuffer buffer;
    
    
    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public Map<String, NavigationStyle> getParsedData()
    {
        // Returns the live map. A later parse with this handler does not clear this map; it
        // assigns a new one.
        return this.navStyleList;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startDocument() throws SAXException
    {
        this.navStyleList = new HashMap<String, NavigationStyle>();
    }

    @Override
    public void endDocument() throws SAXException
    {
        // Nothing to do
    }

    /** Gets be called on opening tags like:
     * <tag>
     * Can provide attribute(s), when xml was like:
     * <tag attribute="attributeValue">*/
    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException
    {
        boolean createBuffer = false;
        if (localName.equals("Style"))
        {
            this.in_styletag = true;
            createBuffer = false;
            currentStyle = new NavigationStyle();
            // Each Style needs an id attribute, because its value is trimmed with no null check
            // and becomes the map key.
            currentStyle.setId(atts.getValue("id").trim());
            Log.d(TAG,"id value:"+atts.getValue("id"));
        }
        else
        if (localName.equals("LabelStyle"))
        {
            this.in_labelstyletag = true;
            createBuffer = false;
            currentStyle.setLabelStyle(new NavigationStyle.LabelStyle());
        }
        else
        if (localName.equals("LineStyle"))
        {
            this.in_linestyletag = true;
            createBuffer = false;
            currentStyle.setLineStyle(new NavigationStyle.LineStyle());
        }
        else
        if (localName.equals("PolyStyle"))
        {
            this.in_polystyletag = true;
            createBuffer = false;
            currentStyle.setPolyStyle(new NavigationStyle.PolyStyle());
        }
        else
        if (localName.equals("color"))
        {
            this.in_colortag = true;
            createBuffer = true;
        }
        else
        if (localName.equals("scale"))
        {
            this.in_scaletag = true;
            createBuffer = true;
        }
        else
        if (localName.equals("width"))
        {
            this.in_widthtag = true;
            createBuffer = true;
        }
        else
        if (localName.equals("outline"))
        {
            this.in_outlinestyletag = true;
            createBuffer = true;
        }
        // Container elements keep the current buffer, so text between other tags keeps appending
        // until the next value element resets it.
        if (createBuffer)
        {
            buffer = new StringBuffer();
        }
    }

    /** Gets be called on closing tags like:
     * </tag> */
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException
    {
        if (localName.equals("Style"))
        {
            // The style is stored only when it closes, after all nested sub-styles and values have
            // been set.
            this.navStyleList.put(currentStyle.getId(), currentStyle);
            this.in_styletag = false;
        }
        else if (localName.equals("LabelStyle"))
        {
            in_labelstyletag = false;
        }
        else if (localName.equals("LineStyle"))
        {
            in_linestyletag = false;
        }
        else if (localName.equals("PolyStyle"))
        {
            in_polystyletag = false;
        }
        else if (localName.equals("color"))
        {
            // A color goes to the first open sub-style, checked in the order label, line, poly. A
            // color outside all three is read but not stored.
            if (in_labelstyletag)
            {
                currentStyle.getLabelStyle().setColor(buffer.toString().trim());
            }
            else if (in_linestyletag)
            {
                currentStyle.getLineStyle().setColor(buffer.toString().trim());
            }
            else if (in_polystyletag)
            {
                currentStyle.getPolyStyle().setColor(buffer.toString().trim());
            }
            in_colortag = false;
        }
        else if (localName.equals("scale"))
        {
            // Scale is always written to the label style, so a LabelStyle must have opened earlier
            // in the same Style. Text that is not a float makes parseFloat throw
            // NumberFormatException.
            in_scaletag = false;
            // label scale value
            currentStyle.getLabelStyle().setScale(Float.parseFloat(buffer.toString().trim()));
        }
        else if (localName.equals("width"))
        {
            // Width is always written to the line style, so a LineStyle must have opened earlier
            // in the same Style. Non-numeric text throws NumberFormatException.
            in_widthtag = false;
            // linestyle width
            currentStyle.getLineStyle().setWidth(Float.parseFloat(buffer.toString().trim()));
        }
        else if (localName.equals("outline"))
        {
            // Both "1" and "true" in any case enable the outline; anything else yields false.
            in_outlinestyletag = false;
            // polystyle outline value
            String outlineValue = buffer.toString().trim();
            // For example, "True" gives true through parseBoolean, while "0" or "yes" give false.
            currentStyle.getPolyStyle().setOutline(outlineValue.equals("1") || Boolean.parseBoolean(outlineValue));
        }
    }

    /** Gets be called on the following structure:
     * <tag>characters</tag> */
    @Override
    public void characters(char ch[], int start, int length)
    {
        // Creates a buffer if text arrives before any value element has opened one. Every text
        // callback appends here, whatever element encloses it.
        if (buffer == null )
            buffer = new StringBuffer();
        buffer.append(ch, start,length);
    }
}
