/*
 * Fills kotlinx.serialization class builders for sealed types. Case 0 adds a "type" element and a
 * "value" element. The value element's descriptor is named Sealed<...> and is built by a nested
 * case-1 builder that shares the same descriptor. Any other case adds one element per entry of
 * descriptor.e, keyed by name. Both return z04.a.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SerialDescriptorBuilder implements r01 {
    public final byte caseIndex;
    public z13 descriptor;

    public SerialDescriptorBuilder(byte b) {
        this.caseIndex = b;
    }

    @Override // unnamed.r01
    public final Object h(Object obj) {
        switch (this.caseIndex) {
            case 0:
                l30 classBuilder = (l30) obj;
                classBuilder.getClass();
                l30.a(classBuilder, "type", he3.b);
                // For example, a c() result of Shape gives the name
                // kotlinx.serialization.Sealed<Shape>.
                String serialName = "kotlinx.serialization.Sealed<" + this.descriptor.a.c() + ">";
                h63[] typeParameters = new h63[0];
                SerialDescriptorBuilder elementsBuilder = new SerialDescriptorBuilder((byte) 1);
                elementsBuilder.descriptor = this.descriptor;
                // The fence makes the nested builder's descriptor write visible before a22.j
                // receives it.
                VarHandle.storeStoreFence();
                l30.a(classBuilder, "value", a22.j(serialName, l63.Y, typeParameters, elementsBuilder));
                List annotations = this.descriptor.b;
                annotations.getClass();
                // The annotations in descriptor.b replace the class builder's annotation list.
                classBuilder.b = annotations;
                return z04.a;
            default:
                l30 classBuilder2 = (l30) obj;
                classBuilder2.getClass();
                for (Map.Entry entry : (Set<Map.Entry>) this.descriptor.e.entrySet()) {
                    l30.a(classBuilder2, (String) entry.getKey(), ((ei1) entry.getValue()).d());
                }
                return z04.a;
        }
    }
}
