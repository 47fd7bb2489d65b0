/*
 * A node of a vector image tree that holds child elements under its own transform, an optional
 * clip and a shared tint. insertAt adds or replaces a child, folds the child's colours into the
 * group tint and hooks the child up to the group's invalidate callback. draw rebuilds the matrix
 * and clip path only when their dirty flags are set, then saves the canvas, applies the matrix and
 * clip, draws each child in order and restores. The tint stays usable only while all coloured
 * content agrees on one RGB colour.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class VectorGroup extends VectorElement {
    /**
     * Stays true only while every fill, stroke and child group seen so far is a solid colour with
     * one RGB value; once false it never turns true again in this object.
     */
    public boolean tintEnabled = true;
    public String name;
    public float rotation;
    public float pivotX;
    public float pivotY;
    public float scaleX;
    public float scaleY;
    public float translateX;
    public float translateY;
    public List clipPathData;
    public boolean clipDirty;
    public PathHandle clipPath;
    public final ArrayList children = new ArrayList<>();
    /**
     * Stays ColorBits.UNSPECIFIED until the first solid colour is seen; markTintForColor treats
     * the value 16L as no colour yet.
     */
    public long tint = ColorBits.UNSPECIFIED;
    public float[] matrix;
    public boolean matrixDirty;
    public final ListenerHandle invalidateCallback;
    public NodeListener listener;

    @Override
    public final NodeListener getListener() { return this.listener; }

    @Override
    public final void setListener(ListenerHandle value) { this.listener = value; }

    /**
     * For a path, a non-solid fill or stroke disables the tint and a missing brush is ignored. For
     * a child group, its tint is merged only if that group is still tintable; otherwise this
     * group's tint is disabled too.
     */
    public final void markTint(VectorElement f) {
        if (f instanceof VectorPath) {
            final PaintBrush fill = ((VectorPath)f).fill;
            if (this.tintEnabled && fill != null) {
                if (fill instanceof SolidBrush) {
                    final long color = ((SolidBrush)fill).color;
                    this.markTintForColor(color);
                }
                else {
                    this.tintEnabled = false;
                    this.tint = ColorBits.UNSPECIFIED;
                }
            }

            final PaintBrush stroke = ((VectorPath)f).stroke;
            if (this.tintEnabled && stroke != null) {
                if (stroke instanceof SolidBrush) {
                    final long color2 = ((SolidBrush)stroke).color;
                    this.markTintForColor(color2);
                }
                else {
                    this.tintEnabled = false;
                    this.tint = ColorBits.UNSPECIFIED;
                }
            }
        }
        else if (f instanceof VectorGroup) {
            if (((VectorGroup)f).tintEnabled && this.tintEnabled) {
                final long tint = ((VectorGroup)f).tint;
                this.markTintForColor(tint);
            }
            else {
                this.tintEnabled = false;
                this.tint = ColorBits.UNSPECIFIED;
            }
        }
    }

    @Override
    public final void draw(RenderScope scope) {
        // The matrix array is reused and reset rather than reallocated. Steps run translate by
        // offset plus pivot, rotate, scale, then translate by minus the pivot, so rotation and
        // scale act about the pivot. Example: pivot (10, 10), scale 2 and no offset keep the point
        // (10, 10) where it is.
        if (this.matrixDirty) {
            float[] b = this.matrix;
            if (b == null) {
                b = Matrices.create();
                this.matrix = b;
            }
            else {
                Matrices.reset(b);
            }
            Matrices.translate(b, this.translateX + this.pivotX, this.translateY + this.pivotY);
            final float rotation = this.rotation;
            // Rotation applies only to a 4x4 matrix: the first two columns are each replaced by a
            // cos/sin mix with the other, which post-multiplies by a rotation about the z axis.
            if (b.length >= 16) {
                // Converts degrees to radians.
                final double radians = rotation * 0.017453292519943295;
                final float sin = (float)Math.sin(radians);
                final float cos = (float)Math.cos(radians);
                final float a = b[0];
                final float a2 = b[4];
                final float negSin = -sin;
                final float b2 = b[1];
                final float b3 = b[5];
                final float b4 = b[2];
                final float b5 = b[6];
                final float b6 = b[3];
                final float b7 = b[7];
                b[0] = sin * a2 + cos * a;
                b[1] = sin * b3 + cos * b2;
                b[2] = sin * b5 + cos * b4;
                b[3] = sin * b7 + cos * b6;
                b[4] = a2 * cos + a * negSin;
                b[5] = b3 * cos + b2 * negSin;
                b[6] = b5 * cos + b4 * negSin;
                b[7] = cos * b7 + negSin * b6;
            }
            Matrices.scale(b, this.scaleX, this.scaleY);
            Matrices.translate(b, -this.pivotX, -this.pivotY);
            this.matrixDirty = false;
        }
        if (this.clipDirty) {
            // Empty clip data leaves any existing clip path untouched, and draw then skips
            // clipping.
            if (!this.clipPathData.isEmpty()) {
                PathHandle clipPath;
                if ((clipPath = this.clipPath) == null) {
                    clipPath = PathFactory.create();
                    this.clipPath = clipPath;
                }
                PathNodes.toPath(this.clipPathData, clipPath);
            }
            this.clipDirty = false;
        }
        final RocketStore context = scope.getDrawContext();
        final long size = context.getSize();
        // The save is paired with DrawRestorer.restore in finally, which runs even if a child's
        // draw throws.
        context.getCanvas().save();
        try {
            final TransformScope transform = (TransformScope)context.target;
            final float[] matrix = this.matrix;
            if (matrix != null) {
                final float[] values = Matrices.of(matrix).values;
                ((RocketStore)transform.context).getCanvas().concat(values);
            }
            final PathHandle clipPath2 = this.clipPath;
            if (!this.clipPathData.isEmpty() && clipPath2 != null) {
                ((RocketStore)transform.context).getCanvas().clipPath(clipPath2);
            }
            final ArrayList children = this.children;
            for (int count = children.size(), i = 0; i < count; ++i) {
                ((VectorElement)children.get(i)).draw(scope);
            }
        }
        finally {
            DrawRestorer.restore(context, size);
        }
    }

    public final void insertAt(final int n, final VectorElement element) {
        final ArrayList children = this.children;
        // An index inside the list replaces that child; any index at or past the end appends, so
        // no gap is ever left.
        if (n < children.size()) {
            children.set(n, element);
        }
        else {
            children.add(element);
        }
        // The group's tint is updated before the child's listener is set and the group
        // invalidated.
        this.markTint(element);
        element.setListener(this.invalidateCallback);
        this.invalidate();
    }

    public final void markTintForColor(final long color) {
        if (this.tintEnabled) {
            // 16L counts as no colour and changes nothing. The first colour is adopted as it is;
            // later colours are compared on red, green and blue only, so a difference in alpha
            // alone keeps the tint while any RGB difference disables it.
            if (color == 16L) {
                return;
            }
            final long tint = this.tint;
            if (tint == 16L) {
                this.tint = color;
            }
            else {
                final int defaultValue = VectorDefaults.DEFAULT;
                if (ColorBits.red(tint) != ColorBits.red(color) || ColorBits.green(tint) != ColorBits.green(color) || ColorBits.blue(tint) != ColorBits.blue(color)) {
                    this.tintEnabled = false;
                    this.tint = ColorBits.UNSPECIFIED;
                }
            }
        }
    }

    @Override
    public final String toString() {
        // Lists the name, then each child's text followed by a tab-prefixed, newline-ended line.
        final StringBuilder sb = new StringBuilder("VGroup: ");
        sb.append(this.name);
        final ArrayList children = this.children;
        for (int count = children.size(), i = 0; i < count; ++i) {
            final VectorElement child = (VectorElement)children.get(i);
            sb.append("\t");
            sb.append(child.toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    public VectorGroup() {
        final int defaultValue = VectorDefaults.DEFAULT;
        this.clipPathData = EmptyItems.INSTANCE;
        // clipDirty and matrixDirty start true, so the first draw builds the matrix and runs the
        // clip step.
        this.clipDirty = true;
        this.invalidateCallback = new ListenerHandle(this, (byte)18);
        this.name = "";
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.matrixDirty = true;
    }
}
