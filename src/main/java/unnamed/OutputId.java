/*
 * Int wrapper whose equality and hash depend only on id. of creates an instance, and toString
 * prints it with the Output- prefix, for example of(3) gives Output-3.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class OutputId {
    public int id;

    public static final OutputId of(int id) {
        OutputId outputId = new OutputId();
        outputId.id = id;
        VarHandle.storeStoreFence();
        return outputId;
    }

    @Override
    public final boolean equals(Object object) {
        int n = this.id;
        return object instanceof OutputId && n == ((OutputId) object).id;
    }

    @Override
    public final int hashCode() {
        int n = this.id;
        return Integer.hashCode(n);
    }

    @Override
    public final String toString() {
        return "Output-" + this.id;
    }
}
