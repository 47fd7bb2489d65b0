package unnamed;

public final class VerbatimTtsAnnotation implements Payload {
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
        return Hashing.p(new StringBuilder("VerbatimTtsAnnotation(verbatim="), verbatim, ')');
    }
}
