/*
 * Mutable x/y pair with public fields; set overwrites both at once, and the no-argument
 * constructor leaves both at zero.
 */
package modelClasses;

import java.io.Serializable;

/** A point's position on the logbook grid. */
public class Coordinates implements Serializable {
    public float x;
    public float y;

    public Coordinates() {
    }

    public Coordinates(float x, float y) {
        set(x, y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
