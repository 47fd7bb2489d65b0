/*
 * Draws a two-series traffic chart from the TrafficRateSample values in points. Download and
 * upload rates are scaled against one shared peak and mapped to points spaced evenly along x. Each
 * series is then drawn as a gradient-filled area followed by a stroked line in its own colour:
 * startOffset for download, endOffset for upload. points, startOffset and endOffset must be set
 * before invoke runs, and the receiver must be a ro0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChartLinesDrawer implements Function1 {
    public List points;
    public long startOffset;
    public long endOffset;
    @Override
    public final Object invoke(Object receiver) {
        List currentList = points;
        long startOffset = this.startOffset;
        long endOffset = this.endOffset;
        ro0 ro = (ro0) receiver;
        int size = currentList.size();
        Unit unit = Unit.INSTANCE;
        // Fewer than two samples draw nothing, because one sample would make size() - 1 zero and
        // the x step infinite.
        if (size < 2) {
            return unit;
        }
        Iterator iterator = currentList.iterator();
        double maxDown;
        if (iterator.hasNext()) {
            maxDown = ((TrafficRateSample) iterator.next()).downBytesPerSecond;
            while (iterator.hasNext()) {
                maxDown = Math.max(maxDown, ((TrafficRateSample) iterator.next()).downBytesPerSecond);
            }
            Iterator iterator2 = currentList.iterator();
            double maxUp;
            if (iterator2.hasNext()) {
                maxUp = ((TrafficRateSample) iterator2.next()).upBytesPerSecond;
                while (iterator2.hasNext()) {
                    maxUp = Math.max(maxUp, ((TrafficRateSample) iterator2.next()).upBytesPerSecond);
                }
                // Both series share this one peak, which is never below 1.0: maxima of 2000 and
                // 500 give 2000, while all-zero traffic gives 1.0, so a flat list still has a
                // positive scale.
                double peakValue = Math.max(maxDown, Math.max(maxUp, 1.0));
                // The upper 32 bits of ro.d() are read as a float and split into size() - 1 gaps;
                // for example 300 with 4 samples gives a step of 100.
                float stepX = Float.intBitsToFloat((int) (ro.d() >> 32)) / (currentList.size() - 1);
                ArrayList downPoints = Radix.mapToGraphPoints(currentList, peakValue, stepX, ro, new Transformer((byte) 28));
                ArrayList upPoints = Radix.mapToGraphPoints(currentList, peakValue, stepX, ro, new Transformer((byte) 29));
                // Both filled areas are drawn before either line, so the lines lie on top of both
                // fills.
                db downAreaPath = Radix.buildChartPath(ro, downPoints);
                m50 downColor1 = m50.a(m50.c(0.30000001f, startOffset));
                long transparent = m50.f;
                ro0.u(ro, downAreaPath, ma4.q(Arrays2.listOf(new m50[]{downColor1, m50.a(transparent)})), 0.0f, null, 60);
                db upAreaPath = Radix.buildChartPath(ro, upPoints);
                m50 upColor1 = m50.a(m50.c(0.25f, endOffset));
                ro0.u(ro, upAreaPath, ma4.q(Arrays2.listOf(new m50[]{upColor1, m50.a(transparent)})), 0.0f, null, 60);
                // One stroke style, built from 1.5 passed through ro.z, is shared by both lines.
                float stroke = ro.z(1.5f);
                re3 style = new re3(stroke, 0.0f, 1, 1, 18);
                db downLinePath = Radix.buildLinePath(downPoints);
                ro0.D0(ro, downLinePath, startOffset, 0.0f, style, 52);
                db upLinePath = Radix.buildLinePath(upPoints);
                ro0.D0(ro, upLinePath, endOffset, 0.0f, style, 52);
                return unit;
            }
            // Only reached if the iterator yields nothing although size() was at least 2.
            Assertions.noElements();
            return null;
        } else {
            Assertions.noElements();
            return null;
        }
    }
}
