/*
 * Turns a velocity into a result that holds the velocity, a distance and a duration in
 * milliseconds. Both derived values come from the log of 0.35 times the absolute velocity divided
 * by the product of a and b.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class cj {
    public float a;
    public float b;

    public bv0 a(float velocity) {
        double logRatio = this.b(velocity);

        double rate = cv0.a;
        double rateMinusOne = rate - 1.0;
        double scale = this.a * this.b;
        float distance = (float) (Math.exp(rate / rateMinusOne * logRatio) * scale);

        // When the absolute velocity times 0.35 equals a times b, the log is 0, so the distance is
        // a times b and the duration is 1000.
        long durationMillis = (long) (Math.exp(logRatio / rateMinusOne) * 1000.0);

        bv0 result = new bv0();
        result.a = velocity;
        result.b = distance;
        result.c = durationMillis;

        VarHandle.storeStoreFence();
        return result;
    }

    public double b(float velocity) {
        float[] table = r9.a;
        float scale = this.a * this.b;
        return Math.log((double) (Math.abs(velocity) * 0.35F) / scale);
    }
}
