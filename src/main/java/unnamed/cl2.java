/*
 * Given an ro0, makes up to five jl2.e calls over ranges built from the current values in the X
 * fields of four mb1 fields, shifted by a position fraction. Tag X goes to the first, third and
 * fifth calls, and tag Z to the second and fourth.
 */
package unnamed;

public final class cl2 implements r01 {
    public boolean U;
    public float V;
    public mb1 W;
    public long X;
    public mb1 Y;
    public long Z;
    public mb1 a0;
    public mb1 b0;

    @Override
    public final Object h(Object arg) {
        int reversed = this.U ? 1 : 0;
        float offset = this.V;
        mb1 startTrack = this.W;
        long startTag = this.X;
        mb1 midTrack = this.Y;
        long endTag = this.Z;
        mb1 endTrack = this.a0;
        mb1 lastTrack = this.b0;
        ro0 segments = (ro0) arg;
        // segments.d() packs two floats: the low 32 bits give ratio, and the high 32 bits give the
        // float whose C0 divides the position below.
        float ratio = Float.intBitsToFloat((int) (segments.d() & 0xFFFFFFFFL));
        // The offset grows by C0(ratio) only when U is set and the low float is not larger than
        // the high one.
        float pos = reversed != 0
                && !(Float.intBitsToFloat((int) (segments.d() & 0xFFFFFFFFL)) > Float.intBitsToFloat((int) (segments.d() >> 32)))
                ? offset + segments.C0(ratio) : offset;
        // For example, a position of 50 over a C0 of 200 gives a fraction of 0.25.
        float pos_fraction = pos / segments.C0(Float.intBitsToFloat((int) (segments.d() >> 32)));
        ld2 startClip = startTrack.X;
        ld2 midClip = midTrack.X;
        ld2 endClip = endTrack.X;
        ld2 lastClip = lastTrack.X;
        // With a fraction of 0.25, this call runs when W's value is below 0.75, and it covers from
        // that value plus 0.25 (or from 0 when the value is 0) up to 1.
        if (((Number) startClip.getValue()).floatValue() < (1.0F - pos_fraction)) {
            jl2.e(segments, ((Number) startClip.getValue()).floatValue() > 0.0F ? ((Number) startClip.getValue()).floatValue() + pos_fraction : 0.0F, 1.0F, startTag, ratio, reversed);
        }
        // The second and fourth calls each cover the span between two values, and only when the
        // first value exceeds the second.
        if (((Number) startClip.getValue()).floatValue() - ((Number) midClip.getValue()).floatValue() > 0.0F) {
            jl2.e(segments, ((Number) startClip.getValue()).floatValue(), ((Number) midClip.getValue()).floatValue(), endTag, ratio, reversed);
        }
        if (((Number) midClip.getValue()).floatValue() > pos_fraction) {
            jl2.e(segments,
                    ((Number) endClip.getValue()).floatValue() > 0.0F ? ((Number) endClip.getValue()).floatValue() + pos_fraction : 0.0F,
                    ((Number) midClip.getValue()).floatValue() < 1.0F ? ((Number) midClip.getValue()).floatValue() - pos_fraction : 1.0F,
                    startTag, ratio, reversed);
        }
        if (((Number) endClip.getValue()).floatValue() - ((Number) lastClip.getValue()).floatValue() > 0.0F) {
            jl2.e(segments, ((Number) endClip.getValue()).floatValue(), ((Number) lastClip.getValue()).floatValue(), endTag, ratio, reversed);
        }
        if (((Number) lastClip.getValue()).floatValue() > pos_fraction) {
            jl2.e(segments, 0.0F,
                    ((Number) lastClip.getValue()).floatValue() < 1.0F ? ((Number) lastClip.getValue()).floatValue() - pos_fraction : 1.0F, startTag, ratio, reversed);
        }
        return z04.a;
    }

}
