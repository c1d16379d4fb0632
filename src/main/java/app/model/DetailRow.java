/*
 * Holds one label, value and unit for an item's details list; of the three, only the value can be
 * replaced.
 */
package app.model;

/**
 * One row of an item's details list: a label, its value and the unit shown after the value. The
 * value can change after the row is built, for example the cost per usage.
 */
public class DetailRow {
    private String name;
    private String value;
    private String unit;

    public DetailRow(String name, String value, String unit) {
        this.name = name;
        this.value = value;
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Changes only this object; a list that shows the row must redraw before the new value
     * appears.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
