/*
 * Immutable wrapper for one text reading; the string is stored as given, null included.
 */
package ecm.data;

/** A text reading from the ECM, such as the VIN. */
public class ECMStringValue {
    private final String value;

    public ECMStringValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
