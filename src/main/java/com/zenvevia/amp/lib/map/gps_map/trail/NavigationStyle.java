/*
 * Groups a KML style's three sub-styles under its id in plain mutable holders. Each sub-style is a
 * nested static class with its color text and one more value: label scale, line width or polygon
 * outline flag. Every field starts as null, 0 or false until its setter runs, so code reading a
 * style must allow for a sub-style that was never set (null) or a value left at its default.
 */
package com.zenvevia.amp.lib.map.gps_map.trail;

/**
 * A KML Style: its id and its label, line and polygon styles. Colors are kept as the KML hex
 * text, in aabbggrr order.
 */
public class NavigationStyle
{
    private String id;
    private LabelStyle labelStyle;
    private LineStyle lineStyle;
    private PolyStyle polyStyle;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public LabelStyle getLabelStyle()
    {
        return labelStyle;
    }

    public void setLabelStyle(LabelStyle labelStyle)
    {
        this.labelStyle = labelStyle;
    }

    public LineStyle getLineStyle()
    {
        return lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle)
    {
        this.lineStyle = lineStyle;
    }

    public PolyStyle getPolyStyle()
    {
        return polyStyle;
    }

    public void setPolyStyle(PolyStyle polyStyle)
    {
        this.polyStyle = polyStyle;
    }

    public static class LabelStyle
    {
        private String color;
        /**
         * Stays 0.0 unless setScale is called; nothing here falls back to another default.
         */
        private float scale;

        public String getColor()
        {
            return color;
        }

        public void setColor(String color)
        {
            this.color = color;
        }

        public float getScale()
        {
            return scale;
        }

        public void setScale(float scale)
        {
            this.scale = scale;
        }
    }

    public static class LineStyle
    {
        private String color;
        /**
         * Stays 0.0 unless setWidth is called, so an unset width reads as zero.
         */
        private float width;

        public String getColor()
        {
            return color;
        }

        public void setColor(String color)
        {
            this.color = color;
        }

        public float getWidth()
        {
            return width;
        }

        public void setWidth(float width)
        {
            this.width = width;
        }
    }

    public static class PolyStyle
    {
        private String color;
        /**
         * Starts false, so a polygon style whose outline was never set reads as having no outline.
         */
        private boolean outline;

        public String getColor()
        {
            return color;
        }

        public void setColor(String color)
        {
            this.color = color;
        }

        public boolean isOutline()
        {
            return outline;
        }

        public void setOutline(boolean outline)
        {
            this.outline = outline;
        }
    }
}
