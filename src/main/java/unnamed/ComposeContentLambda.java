/*
 * Holds six composable bodies behind one g(composer, flags) entry point, with kind choosing the
 * body and receiver supplying its data. Every body first passes the flags to composer.O and, when
 * that returns false, only calls composer.R. Kinds 0, 1, 3 and 4 then emit one layout node in the
 * same order: get a measure policy, read Subscriber.v and the composer's l() map, build the
 * modifier, open the node with k or k0, fill the four ComposeNodeKeys slots and render the child
 * content. Kind 2 and the last kind instead make a single call with the composer.
 */
package unnamed;

import android.content.Context;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;

public final class ComposeContentLambda implements f11 {
    /**
     * Values 0 to 4 select the matching case, and any other value selects the final one.
     */
    public final byte kind;
    /**
     * The constructor leaves this null, and kinds 0 to 4 dereference it, so it has to be assigned
     * before g runs; its expected type changes with kind.
     */
    public Object receiver;

    public ComposeContentLambda(byte kind) {
        this.kind = kind;
    }

    /**
     * Always returns z04.a. The work is done through the composer passed as obj, while obj2 is a
     * Number whose low bits go to composer.O.
     */
    @Override
    public final Object g(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                h21 composer = (h21) obj;
                int iIntValue = ((Number) obj2).intValue();
                MeasureCacheEntry measureCacheEntry = (MeasureCacheEntry) this.receiver;
                // Worked values: flags 2 passes (0, false) and flags 3 passes (1, true); only the
                // low two bits matter.
                if (composer.O(iIntValue & 1, (iIntValue & 3) != 2)) {
                    ux1 modifier = Modifiers.b(SizeModifiers.b(u82.C(SizeModifiers.a, measureCacheEntry.d), 0.0F, x32.a, 1), false, new Patcher((byte) 4));
                    li arrangement = Dimension.e(x32.b);
                    fo horizontalCenter = IpAddressParser.HORIZONTAL_CENTER;
                    Session content = measureCacheEntry.e;
                    // measurePolicy, iV, localMap and materialized are all computed before a0
                    // opens the node, and they are written into it below.
                    sx2 measurePolicy = BoxLayouts.rememberBox(arrangement, horizontalCenter, composer, 54);
                    int iV = Subscriber.v(composer);
                    lf2 localMap = composer.l();
                    ux1 materialized = CloseHelper.x0(composer, modifier);
                    ComposeNodeInfo.i.getClass();
                    AtomicMap constructor = ComposeNodeKeys.b;
                    composer.a0();
                    // When composer.S is true, k builds a new node from ComposeNodeKeys.b;
                    // otherwise k0 is called and no constructor is passed.
                    if (composer.S) {
                        composer.k(constructor);
                    } else {
                        composer.k0();
                    }
                    LayoutBase.set(ComposeNodeKeys.f, composer, measurePolicy);
                    LayoutBase.set(ComposeNodeKeys.e, composer, localMap);
                    UpdateBlock updateBlock = ComposeNodeKeys.g;
                    // The update block runs only when composer.S is true or the value from
                    // composer.L differs from iV, so an unchanged iV does no work on later passes.
                    if (composer.S || !SharedHelpers.safeEquals(composer.L(), Integer.valueOf(iV))) {
                        HashUtils.updateIfChanged(iV, composer, iV, updateBlock);
                    }
                    LayoutBase.set(ComposeNodeKeys.d, composer, materialized);
                    // The child content renders after all four slots are set, and p(true) then
                    // closes the node opened by a0.
                    content.f(ContentAlignment.a, composer, 6);
                    composer.p(true);
                } else {
                    composer.R();
                }
                return z04.a;
            }
            case 1: {
                h21 composer2 = (h21) obj;
                int iIntValue2 = ((Number) obj2).intValue();
                ComponentState componentState = (ComponentState) this.receiver;
                // One boxed 6 is reused for both content calls below.
                Integer integer = 6;
                if (composer2.O(iIntValue2 & 1, (iIntValue2 & 3) != 2)) {
                    ux1 modifier = SizeModifiers.k(u82.C(SizeModifiers.b, componentState.e), k42.a, 0.0F, 2);
                    float f = p42.a;
                    ux1 paddedModifier = Modifiers.b(SizeUtils.r0(modifier, 0.0F, 4.0F, 1), false, new Patcher((byte) 4));
                    Object objRememberedValue = composer2.L();
                    // The g2 is created only when composer.L returns the w90.a marker and is then
                    // stored with h0, so later passes reuse the same instance.
                    if (objRememberedValue == w90.a) {
                        objRememberedValue = new g2((byte) 22);
                        composer2.h0(objRememberedValue);
                    }
                    ux1 semanticsModifier = Modifiers.b(paddedModifier, false, (r01) objRememberedValue);
                    eo verticalCenter = IpAddressParser.VERTICAL_CENTER;
                    // Dimension.e(4.0F) and vertical centering feed the row's measure policy.
                    c60 measurePolicyRow = ModifierMemo.rememberPlacement(Dimension.e(4.0F), verticalCenter, composer2, 54);
                    int iV2 = Subscriber.v(composer2);
                    lf2 localMap2 = composer2.l();
                    ux1 materialized2 = CloseHelper.x0(composer2, semanticsModifier);
                    ComposeNodeInfo.i.getClass();
                    AtomicMap constructor2 = ComposeNodeKeys.b;
                    composer2.a0();
                    if (composer2.S) {
                        composer2.k(constructor2);
                    } else {
                        composer2.k0();
                    }
                    LayoutBase.set(ComposeNodeKeys.f, composer2, measurePolicyRow);
                    LayoutBase.set(ComposeNodeKeys.e, composer2, localMap2);
                    UpdateBlock updateBlock2 = ComposeNodeKeys.g;
                    if (composer2.S || !SharedHelpers.safeEquals(composer2.L(), Integer.valueOf(iV2))) {
                        HashUtils.updateIfChanged(iV2, composer2, iV2, updateBlock2);
                    }
                    LayoutBase.set(ComposeNodeKeys.d, composer2, materialized2);
                    g11 leading = componentState.d;
                    d60 rowScope = d60.a;
                    // Optional leading content, followed by an 8dp gap.
                    if (leading != null) {
                        // Each branch opens its own X group and closes it with p(false), so the
                        // calls match whether or not leading exists.
                        composer2.X(-548298554);
                        leading.f(rowScope, composer2, integer);
                        LayoutSpacer.c(composer2, SizeModifiers.c(rx1.a, 8.0F));
                        composer2.p(false);
                    } else {
                        composer2.X(-548182273);
                        composer2.p(false);
                    }
                    // The trailing content f always renders, after the optional leading part.
                    componentState.f.f(rowScope, composer2, integer);
                    composer2.p(true);
                } else {
                    composer2.R();
                }
                return z04.a;
            }
            case 2: {
                h21 composer3 = (h21) obj;
                int iIntValue3 = ((Number) obj2).intValue();
                // Forwards to the g11 in receiver with ContentAlignment.a and 0, and emits no node
                // of its own.
                if (composer3.O(iIntValue3 & 1, (iIntValue3 & 3) != 2)) {
                    ((g11) this.receiver).f(ContentAlignment.a, composer3, 0);
                } else {
                    composer3.R();
                }
                return z04.a;
            }
            case 3: {
                h21 composer4 = (h21) obj;
                int iIntValue4 = ((Number) obj2).intValue();
                Signal signal = (Signal) this.receiver;
                if (composer4.O(iIntValue4 & 1, (iIntValue4 & 3) != 2)) {
                    // The value returned for LocalKeys.a is discarded, and the string is read from
                    // the Context returned for LocalKeys.b.
                    composer4.j(LocalKeys.a);
                    String string = ((Context) composer4.j(LocalKeys.b)).getResources().getString(R.string.m3c_dialog);
                    ux1 modifier3 = (ux1) signal.value;
                    rc2 shape = u5.a;
                    ux1 sizedModifier = SizeModifiers.i(modifier3, 280.0F, 0.0F, 560.0F, 10);
                    boolean zChanged = composer4.f(string);
                    Object objRememberedValue = composer4.L();
                    // The cached hh is rebuilt when composer4.f reports a changed string or
                    // nothing is stored yet, so it carries the current string.
                    if (zChanged || objRememberedValue == w90.a) {
                        hh semantics = new hh((byte) 3);
                        objRememberedValue = semantics;
                        semantics.V = string;
                        // The fence orders the write of V before h0 stores the object.
                        VarHandle.storeStoreFence();
                        composer4.h0(objRememberedValue);
                    }
                    // The hh-based modifier is appended to the sized one with d.
                    ux1 modifierD = sizedModifier.d(Modifiers.b(rx1.a, false, (r01) objRememberedValue));
                    rv1 measurePolicy3 = ip.c(IpAddressParser.V, true);
                    int iV3 = Subscriber.v(composer4);
                    lf2 localMap3 = composer4.l();
                    ux1 materialized3 = CloseHelper.x0(composer4, modifierD);
                    ComposeNodeInfo.i.getClass();
                    AtomicMap constructor3 = ComposeNodeKeys.b;
                    composer4.a0();
                    if (composer4.S) {
                        composer4.k(constructor3);
                    } else {
                        composer4.k0();
                    }
                    LayoutBase.set(ComposeNodeKeys.f, composer4, measurePolicy3);
                    LayoutBase.set(ComposeNodeKeys.e, composer4, localMap3);
                    UpdateBlock updateBlock3 = ComposeNodeKeys.g;
                    if (composer4.S || !SharedHelpers.safeEquals(composer4.L(), Integer.valueOf(iV3))) {
                        HashUtils.updateIfChanged(iV3, composer4, iV3, updateBlock3);
                    }
                    LayoutBase.set(ComposeNodeKeys.d, composer4, materialized3);
                    // The Session in signal.owner goes to Formatter2.p together with the composer.
                    Formatter2.p(0, (Session) signal.owner, composer4, true);
                } else {
                    composer4.R();
                }
                return z04.a;
            }
            case 4: {
                h21 composer5 = (h21) obj;
                int iIntValue5 = ((Number) obj2).intValue();
                if (composer5.O(iIntValue5 & 1, (iIntValue5 & 3) != 2)) {
                    fo horizontalCenter5 = IpAddressParser.HORIZONTAL_CENTER;
                    // The Session in the receiver's f field becomes the child content of a box
                    // whose modifier is built from rx1.a alone.
                    Session session = ((Scope2) this.receiver).f;
                    sx2 measurePolicyRememberBox2 = BoxLayouts.rememberBox(Dimension.b, horizontalCenter5, composer5, 54);
                    int iV4 = Subscriber.v(composer5);
                    lf2 localMap4 = composer5.l();
                    ux1 modifierX0 = CloseHelper.x0(composer5, rx1.a);
                    ComposeNodeInfo.i.getClass();
                    AtomicMap constructor4 = ComposeNodeKeys.b;
                    composer5.a0();
                    if (composer5.S) {
                        composer5.k(constructor4);
                    } else {
                        composer5.k0();
                    }
                    LayoutBase.set(ComposeNodeKeys.f, composer5, measurePolicyRememberBox2);
                    LayoutBase.set(ComposeNodeKeys.e, composer5, localMap4);
                    UpdateBlock updateBlock4 = ComposeNodeKeys.g;
                    if (composer5.S || !SharedHelpers.safeEquals(composer5.L(), Integer.valueOf(iV4))) {
                        HashUtils.updateIfChanged(iV4, composer5, iV4, updateBlock4);
                    }
                    LayoutBase.set(ComposeNodeKeys.d, composer5, modifierX0);
                    session.f(ContentAlignment.a, composer5, 6);
                    composer5.p(true);
                } else {
                    composer5.R();
                }
                return z04.a;
            }
            default: {
                h21 composer6 = (h21) obj;
                int iIntValue6 = ((Number) obj2).intValue();
                if (composer6.O(iIntValue6 & 1, (iIntValue6 & 3) != 2)) {
                    // The BufferedNode receiver goes to Painters.a with a modifier tagged
                    // "indicatorRipple", and no node is opened in this branch.
                    ip.a(Painters.a(Subscriber.j(Subscriber.C(rx1.a, "indicatorRipple"), l83.a(ColorSet.d, composer6)), (BufferedNode) this.receiver,
                            ys2.a(0.0F, 7, 0L, false)), composer6, 0);
                } else {
                    composer6.R();
                }
                return z04.a;
            }
        }
    }
}
