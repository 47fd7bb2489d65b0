package unnamed;

// Each parameter takes two bits in the changed mask; rendering is skipped when nothing changed.
public final class ComposableContent implements l11 {
    /**
     * Each parameter's pair in p7 is the caller's own change info; a zero pair means the caller
     * knew nothing, so the composer compares the argument itself.
     */
    @Override
    public final Object b(Object p1, Boolean p2, Object p3, Object p4, Object p5, h21 composer, Integer p7) {
        String title = (String) p1;
        boolean isEnabled = p2;
        od0 modifier = (od0) p3;
        g11 content = (g11) p4;
        p01 scrollState = (p01) p5;
        int flags = p7;
        rx1 receiver = rx1.a;
        int changed;
        // Bits 1-2 belong to the receiver, so title starts at bit 4, isEnabled at 7, modifier at
        // 10, content at 13 and scrollState at 16.
        if ((flags & 6) == 0) {
            changed = (composer.f(receiver) ? 4 : 2) | flags;
        } else {
            changed = flags;
        }
        if ((flags & 48) == 0) {
            changed |= composer.f(title) ? 32 : 16;
        }
        if ((flags & 384) == 0) {
            changed |= composer.g(isEnabled) ? 256 : 128;
        }
        if ((flags & 3072) == 0) {
            changed |= composer.f(modifier) ? 2048 : 1024;
        }
        if ((flags & 24576) == 0) {
            changed |= composer.h(content) ? 16384 : 8192;
        }
        if ((flags & 196608) == 0) {
            changed |= composer.h(scrollState) ? 131072 : 65536;
        }
        // 0x12493 keeps bit 0 plus the low bit of each pair, and 74898 is 0x12492. So rendering
        // is skipped only when bit 0 is clear and every pair has its low bit set.
        if (composer.O(changed & 1, (0x12493 & changed) != 74898)) {
            // Pairs are moved into the callee's parameter order: title bits 4-5 shift to 1-2,
            // receiver bits 1-2 shift left by 9 to 10-11, and content and scrollState keep their
            // places.
            LabeledSection.Content(title, isEnabled, modifier, receiver, content, scrollState, composer, changed & 0x70000 | (changed >> 3 & 0x3fe | changed << 9 & 0x1c00 | 0xe000 & changed));
        } else {
            composer.R();
        }
        return z04.a;
    }
}
