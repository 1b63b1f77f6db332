package com.zenvevia.amp.lib.datacollection;

/**
 * One field of a data collection form, read from the "Fields" array of the formfields argument
 * (keys Type, Required, Name, Label, Values). Values holds the comma separated choices of a list
 * or switch field. Fields are equal when their names are, since the form looks values up with
 * fields parsed anew.
 */
public class DataCollectionFieldTO {
    private String type;
    private boolean required;
    private String name;
    private String label;
    private String values;

    public DataCollectionFieldTO(String type, boolean required, String name, String label, String values) {
        this.type = type;
        this.required = required;
        this.name = name;
        this.label = label;
        this.values = values;
    }

    public String getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getValues() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataCollectionFieldTO)) {
            return false;
        }
        String otherName = ((DataCollectionFieldTO) o).name;
        return name == null ? otherName == null : name.equals(otherName);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
