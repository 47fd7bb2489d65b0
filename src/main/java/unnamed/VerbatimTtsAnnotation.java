/*
 * Text annotation carrying one verbatim string; equality, hash and text form depend only on that
 * string.
 */
package unnamed;

public final class VerbatimTtsAnnotation implements androidx.compose.ui.text.AnnotatedString.Annotation {
    /**
     * Must be non-null before equals or hashCode run, since both dereference it.
     */
    public String verbatim;

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof VerbatimTtsAnnotation && verbatim.equals(((VerbatimTtsAnnotation) obj).verbatim));
    }

    @Override
    public final int hashCode() {
        return verbatim.hashCode();
    }

    @Override
    public final String toString() {
        return "VerbatimTtsAnnotation(verbatim=" + verbatim + ')';
    }
}
