/*
 * Value type holding a file name, a header and a list of lines, with equality, hash and text form
 * computed over all three fields.
 */
package unnamed;

public final class Snapshot {
    public String filename;
    public String header;
    public java.util.List lines;

    @Override
    public final boolean equals(Object object) {
        // All three fields must be non-null on this side or equals throws a NullPointerException.
        if (this == object) return true;
        if (!(object instanceof Snapshot)) return false;
        Snapshot that = (Snapshot) object;
        if (!this.filename.equals(that.filename)) return false;
        if (!this.header.equals(that.header)) return false;
        return this.lines.equals(that.lines);
    }

    @Override
    public final int hashCode() {
        // Combines the fields with factor 31 as ((filename × 31) + header) × 31 + lines, so it
        // agrees with equals.
        int result = this.filename.hashCode();
        result = ((31 * result) + this.header.hashCode()) * 31;
        return result + this.lines.hashCode();
    }

    @Override
    public final String toString() {
        return "Snapshot(filename=" + this.filename + ", header=" + this.header + ", lines=" + this.lines + ")";
    }
}
