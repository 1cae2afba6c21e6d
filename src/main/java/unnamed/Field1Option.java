/*
 * Holds one selectable option's name and value together with the providerCode it belongs to;
 * Field2Option inherits all three members unchanged, so both option lists share this shape and its
 * getters.
 */
package unnamed;

/**
 * An option of an operator's first field, tagged with that operator's providercode.
 */
public class Field1Option {
    private String providerCode;
    private String name;
    private String value;

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
