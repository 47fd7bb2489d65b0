/*
 * Sends a value through a power curve with negatives clamped to 0: mode 0 raises it to 1/exponent
 * and any other mode raises it to exponent.
 */
package unnamed;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;

public final class PowerCurve implements DoubleFunction
{

    public double exponent;
    public final byte mode;

    public PowerCurve(byte mode) {
        this.mode = mode;
    }

    @Override
    public final double invoke(double x) {



        switch (mode) {
            case 0:
                // For example, with exponent 2.2 and x 0.5, mode 0 gives 0.5^(1/2.2) ≈ 0.73.
                return Math.pow(((x < 0.0) ? 0.0 : x), (1.0 / exponent));


            default:
                return Math.pow(((x < 0.0) ? 0.0 : x), exponent);
        }
    }
}
