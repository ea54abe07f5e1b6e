/*
 * Holds one color as three chars for red, green and blue, with helpers to copy and compare them,
 * which the PNG palette rewriter uses to find and replace palette entries.
 */
package unnamed;

/** This stores one color's red, green, and blue components. */
public final class RgbColor {

    public char[] rgb = new char[3];

    public RgbColor(ColorChangingInputStream owner, char red, char green, char blue) {
        this(owner);
        this.rgb[0] = red;
        this.rgb[1] = green;
        this.rgb[2] = blue;
    }

    public RgbColor(ColorChangingInputStream owner) {
    }

    public final void copyFrom(RgbColor other) {
        for (int i = this.rgb.length - 1; i >= 0; --i) {
            this.rgb[i] = other.rgb[i];
        }
    }

    public final boolean matches(RgbColor other) {
        boolean eq = true;
        // All three components must be equal for a match.
        for (int i = this.rgb.length - 1; i >= 0; --i) {
            eq &= this.rgb[i] == other.rgb[i];
        }
        return eq;
    }
}
