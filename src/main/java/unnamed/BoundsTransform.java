/*
 * Acts on a TextFieldState in one of three ways chosen by kind. Kind 0 wraps the state in a
 * DisposeTask of kind 7, and kind 1 resets it and returns Unit. Any other kind turns the current
 * selection into a BoundsRect and maps it with the Matrix passed in. Points travel as packed
 * longs, with x in the high 32 bits and y in the low 32 bits, both as raw float bits. The
 * selection packs its start offset high and its end offset low.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class BoundsTransform implements Callback {
    public final byte kind;
    public TextFieldState state;

    public BoundsTransform(byte b) {
        this.kind = b;
    }

    @Override
    public final Object invoke(Object obj) {
        byte b = this.kind;
        Unit unit = Unit.INSTANCE;
        TextFieldState textFieldState = this.state;
        switch (b) {
            case 0:
                EventType eventType = (EventType) obj;
                DisposeTask disposeTask = new DisposeTask((byte) 7);
                disposeTask.target = textFieldState;
                VarHandle.storeStoreFence();
                return disposeTask;
            case 1:
                ProxyInfoFactory proxyInfoFactory = (ProxyInfoFactory) obj;
                textFieldState.reset();
                return unit;
            default: {
                Matrix matrix = (Matrix) obj;
                TextLayoutHolder textLayoutHolder = textFieldState.layoutHolder;
                BoundsRect boundsRect;
                if (textLayoutHolder != null) {
                    // A hidden holder counts as no holder, so the rect becomes BoundsRect.EMPTY.
                    // The transform at the end reads the layoutHolder field rather than this
                    // local, so it can still map that empty rect.
                    if (textLayoutHolder.hidden) {
                        textLayoutHolder = null;
                    }
                    if (textLayoutHolder != null) {
                        TextLayoutResult textLayoutResult = textFieldState.layoutResult;
                        long packed = textFieldState.getSelection().packed;
                        // Read only so that TextRange is initialised at this point.
                        int initialized = TextRange.initialized;
                        // The start offset comes from the high half and the end offset, on the
                        // next line, from the low half; a selection from 5 to 9 packs 5 high and 9
                        // low, and each offset is turned into a line index by the layout result.
                        int lineForOffset = textLayoutResult.getLineForOffset((int) (packed >> 32));
                        int lineForOffset2 = textFieldState.layoutResult.getLineForOffset((int) (textFieldState.getSelection().packed & 4294967295L));
                        TextLayoutHolder textLayoutHolder2 = textFieldState.layoutHolder;
                        long mapPoint2 = 0;
                        Matrix matrix2;
                        long mapPoint;
                        // Each handle point comes from getHandle(true) or getHandle(false) mapped
                        // through the holder's matrix. With no holder or no matrix, the packed
                        // point stays 0L, which means x and y are both 0.0f.
                        if (textLayoutHolder2 != null && (matrix2 = textLayoutHolder2.getMatrix()) != null) {
                            mapPoint = matrix2.mapPoint(textFieldState.getHandle(true));
                        } else {
                            mapPoint = 0L;
                        }
                        TextLayoutHolder textLayoutHolder3 = textFieldState.layoutHolder;
                        if (textLayoutHolder3 != null) {
                            Matrix matrix3 = textLayoutHolder3.getMatrix();
                            if (matrix3 != null) {
                                mapPoint2 = matrix3.mapPoint(textFieldState.getHandle(false));
                            }
                        }
                        TextLayoutHolder textLayoutHolder4 = textFieldState.layoutHolder;
                        float f = 0.0f;
                        Matrix matrix4;
                        float startTop;
                        // The line's top is packed as the y of a point at x 0 and mapped through
                        // the matrix, and only the mapped y in the low 32 bits is kept. With no
                        // LineSpan, the top is taken as 0.
                        if (textLayoutHolder4 != null && (matrix4 = textLayoutHolder4.getMatrix()) != null) {
                            LineSpan lineSpan = textLayoutHolder.getLineSpan();
                            float top = lineSpan != null ? lineSpan.lines.get(lineForOffset).top : 0.0f;
                            startTop = Float.intBitsToFloat((int) (matrix4.mapPoint(((long) Float.floatToRawIntBits(0.0f) << 32) | (Float.floatToRawIntBits(top) & 4294967295L)) & 4294967295L));
                        } else {
                            startTop = 0.0f;
                        }
                        TextLayoutHolder textLayoutHolder5 = textFieldState.layoutHolder;
                        if (textLayoutHolder5 != null) {
                            Matrix matrix5 = textLayoutHolder5.getMatrix();
                            if (matrix5 != null) {
                                LineSpan lineSpan2 = textLayoutHolder.getLineSpan();
                                float top2 = lineSpan2 != null ? lineSpan2.lines.get(lineForOffset2).top : 0.0f;
                                f = Float.intBitsToFloat((int) (matrix5.mapPoint(((long) Float.floatToRawIntBits(0.0f) << 32) | (Float.floatToRawIntBits(top2) & 4294967295L)) & 4294967295L));
                            }
                        }
                        // The rect spans from the smaller to the larger handle x, starts at the
                        // smaller mapped line top and ends 25 density units below the larger
                        // handle y; handles at y 100 and 140 with density 2 give a bottom of 140 +
                        // 50 = 190.
                        float min = Math.min(Float.intBitsToFloat((int) (mapPoint >> 32)), Float.intBitsToFloat((int) (mapPoint2 >> 32)));
                        float max = Math.max(Float.intBitsToFloat((int) (mapPoint >> 32)), Float.intBitsToFloat((int) (mapPoint2 >> 32)));
                        float min2 = Math.min(startTop, f);
                        float max2 = Math.max(Float.intBitsToFloat((int) (mapPoint & 4294967295L)), Float.intBitsToFloat((int) (mapPoint2 & 4294967295L))) + (textLayoutHolder.owner.density.getDensity() * 25.0f);
                        boundsRect = new BoundsRect(min, min2, max, max2);
                    } else {
                        boundsRect = BoundsRect.EMPTY;
                    }
                } else {
                    boundsRect = BoundsRect.EMPTY;
                }
                // Passes the rect, the holder's matrix and the argument matrix to
                // transformBoundsBetween. Without a holder or its matrix, the result is null
                // rather than a rect.
                TextLayoutHolder textLayoutHolder6 = textFieldState.layoutHolder;
                if (textLayoutHolder6 != null) {
                    Matrix matrix6 = textLayoutHolder6.getMatrix();
                    if (matrix6 != null) {
                        return ComposeUtils3.transformBoundsBetween(boundsRect, matrix6, matrix);
                    }
                }
                return null;
            }
        }
    }
}
