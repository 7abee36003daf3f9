/*
 * Mutable pair of a name string and a value string, both null until set.
 */
package data.model;

public class NameValue {

    private String value;
    private String name;

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }
}
