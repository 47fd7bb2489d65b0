/*
 * Orders items in one of two modes set by the constructor through kind. With two Rationals (kind
 * 0) it sorts aspect ratios by how their rectangles, scaled by rationalToRect against the target
 * ratio, fit the crop rectangle made from the first ratio. With no arguments (kind 1), target and
 * cropRect stay unset, so the caller must store a Map in target and an fr2 in cropRect before
 * compare runs.
 */
package unnamed;

import android.graphics.RectF;
import android.util.Rational;

import java.util.Comparator;
import java.util.Map;

public final class AspectRatioComparator implements Comparator {
    public final byte kind;
    public Object target;
    public Object cropRect;

    public AspectRatioComparator() {
        this.kind = (byte) 1;
    }

    public AspectRatioComparator(Rational rational, Rational rational2) {
        this.kind = (byte) 0;
        if (rational2 == null) {
            rational2 = new Rational(4, 3);
        }
        this.target = rational2;
        // cropRect has to be computed after target is set, because rationalToRect reads
        // this.target; a null second ratio falls back to 4:3.
        this.cropRect = rationalToRect(rational);
    }

    public static float overlapArea(RectF rectF, RectF rectF2) {
        float fWidth = rectF.width();
        float fWidth2 = rectF2.width();
        float f = fWidth < fWidth2 ? fWidth : fWidth2;
        float fHeight = rectF.height();
        float fHeight2 = rectF2.height();
        // The smaller width times the smaller height is the intersection area when both rectangles
        // share their top-left corner, as rationalToRect's do; for example 4x2.25 and 3x3 give
        // 3*2.25 = 6.75.
        return f * (fHeight < fHeight2 ? fHeight : fHeight2);
    }

    // Fits the given aspect ratio inside the target rectangle.
    public RectF rationalToRect(Rational rational) {
        float floatValue = rational.floatValue();
        Rational target = (Rational) this.target;
        if (floatValue == target.floatValue()) {
            return new RectF(0.0f, 0.0f, target.getNumerator(), target.getDenominator());
        }
        // Example with target 4:3: a 16:9 ratio is wider, giving 4 x (9*4/16) = 4 x 2.25, while a
        // 1:1 ratio falls through to 3 x 3.
        if (rational.floatValue() > target.floatValue()) {
            return new RectF(0.0f, 0.0f, target.getNumerator(),
                    (float) rational.getDenominator() * target.getNumerator() / rational.getNumerator());
        }
        return new RectF(0.0f, 0.0f,
                (float) rational.getNumerator() * target.getDenominator() / rational.getDenominator(),
                target.getDenominator());
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Rational rational = (Rational) obj;
                Rational rational2 = (Rational) obj2;
                RectF rectF = (RectF) this.cropRect;
                boolean equals = rational.equals(rational2);
                int result = 0;
                if (!equals) {
                    RectF rectF1 = rationalToRect(rational);
                    RectF rectF2 = rationalToRect(rational2);
                    // Example with target 4:3 and crop 1:1 (3x3): 4:3 gives 4x3 and covers it,
                    // 16:9 gives 4x2.25 and does not, so 4:3 sorts first.
                    boolean firstCovers = rectF1.width() >= rectF.width() && rectF1.height() >= rectF.height();
                    boolean secondCovers = rectF2.width() >= rectF.width() && rectF2.height() >= rectF.height();
                    // Ratios covering the crop rect come first, smaller area first; otherwise larger overlap first.
                    if (firstCovers && secondCovers) {
                        float area1 = rectF1.height() * rectF1.width();
                        // Applying signum before the int cast keeps a small difference such as 0.5
                        // from truncating to 0.
                        result = (int) Math.signum(area1 - rectF2.height() * rectF2.width());
                    } else if (firstCovers) {
                        result = -1;
                    } else if (secondCovers) {
                        result = 1;
                    } else {
                        result = -(int) Math.signum(overlapArea(rectF1, rectF) - overlapArea(rectF2, rectF));
                    }
                }
                return result;
            }
            default: {
                Map map = (Map) this.target;
                // The fr2 result wins, and the map values looked up by server id only break its
                // ties.
                int iCompare = ((fr2) this.cropRect).compare(obj, obj2);
                if (iCompare != 0) {
                    return iCompare;
                }
                ServerEntry serverEntry = (ServerEntry) obj;
                String str = ((SubscriptionServer) serverEntry.server).id;
                Object objX = u52.x((z63) map.get(str)).V;
                return MathUtils.m((Comparable) objX, (Comparable) u52.x((z63) map.get(((SubscriptionServer) ((ServerEntry) obj2).server).id)).V);
            }
        }
    }
}
