/*
 * Immutable wrapper for one numeric ECM reading; the value is fixed at construction.
 */
package ecm.data;

/** A numeric reading from the ECM: odometer, speed, RPM or engine hours. */
public class ECMDoubleValue {
    private final double value;

    public ECMDoubleValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
