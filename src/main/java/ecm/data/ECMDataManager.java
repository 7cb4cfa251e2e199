/*
 * Holds the most recent ECM reading of each kind in volatile fields, so a reading set on one
 * thread is seen by getters on any other. Each On method replaces the previous reading outright.
 * Every getter returns null until its first reading arrives, so callers must check for null.
 */
package ecm.data;

/**
 * Singleton that keeps the latest ECM reading of each kind; the readers (such as LMUSerialDriver)
 * set them and the rest of the app reads them through the getters.
 */
public class ECMDataManager {
    /**
     * Created when the class loads, so getInstance needs no locking and always returns this same
     * object.
     */
    private static final ECMDataManager instance = new ECMDataManager();
    private volatile ECMStringValue vin;
    private volatile ECMDoubleValue odometer;
    private volatile ECMDoubleValue speed;
    private volatile ECMDoubleValue rpm;
    private volatile ECMDoubleValue totalEngineHours;

    public static ECMDataManager getInstance() {
        return instance;
    }

    public void OnVIN(ECMStringValue value) {
        vin = value;
    }

    public void OnOdometer(ECMDoubleValue value) {
        odometer = value;
    }

    public void OnSpeed(ECMDoubleValue value) {
        speed = value;
    }

    public void OnRPM(ECMDoubleValue value, boolean flag) {
        rpm = value;
    }

    public void OnTotalEngineHours(ECMDoubleValue value) {
        totalEngineHours = value;
    }

    public ECMStringValue getVIN() {
        return vin;
    }

    public ECMDoubleValue getOdometer() {
        return odometer;
    }

    public ECMDoubleValue getSpeed() {
        return speed;
    }

    public ECMDoubleValue getRPM() {
        return rpm;
    }

    public ECMDoubleValue getTotalEngineHours() {
        return totalEngineHours;
    }
}
