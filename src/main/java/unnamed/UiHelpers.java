/*
 * Static helpers for a UI layer. Some are UI functions that take a composer and a $changed
 * bitmask; the rest are plain utilities that turn errors into localized text, build and replay
 * vector path data, and do small geometry and lookup tasks. The composer functions share one
 * pattern: fold argument change checks into a $dirty mask, skip the body when the mask shows
 * nothing changed, keep objects across runs in composer slots tested against the empty marker
 * w90.a, and finally register a restart object carrying the arguments. addPathNodes hands arc
 * nodes to addArcToPath, and getErrorMessage passes suspension errors to getSuspendedMessage and
 * is wrapped by getRoutingUpdateErrorMessage.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Path;
import android.os.Trace;

import com.cyvato.vpx.R;
import com.cyvato.vpx.VpxApplication;

import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract with only static members, so it serves purely as a namespace for the helpers below.
 */
public abstract class UiHelpers {
    public static aa1 placeholderIcon;
    /**
     * Cache filled by getSystemUpdateIcon on its first call; it stays null until then.
     */
    public static aa1 systemUpdateIcon;

    public static final void BackPressHandler(boolean enabled, f11 onBack, h21 $composer, int $changed) {
        $composer.Y(-642000585);
        int $dirty;
        // Bits 1-3 of $changed describe enabled; when the caller left them zero, the composer is
        // asked whether enabled differs from the last run, giving 4 for changed and 2 for
        // unchanged.
        if (($changed & 6) == 0) {
            $dirty = ($composer.g(enabled) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        // The same check for onBack in bits 4-6: 32 means changed and 16 means unchanged.
        if (($changed & 0x30) == 0) {
            $dirty |= $composer.h(onBack) ? 32 : 16;
        }
        // O gets false as its second argument only when the checked bits equal 18, meaning enabled
        // reports 2, onBack reports 16 and bit 0 is clear; in that case R() runs instead of the
        // body, and only the restart registration follows.
        if ($composer.O($dirty & 1, ($dirty & 0x13) != 18)) {
            // The owner is looked up through nq1 first, with oq1 as the fallback; each branch
            // records its own key through X.
            Object dispatcherOwner = nq1.a($composer);
            if (dispatcherOwner == null) {
                $composer.X(1512740606);
                dispatcherOwner = oq1.a($composer);
            } else {
                $composer.X(1512737723);
            }
            $composer.p(false);
            // With no owner of either kind, the error text goes to hi.p and the method returns
            // before any state is built or any restart is registered.
            if (dispatcherOwner == null) {
                hi.p("No NavigationEventDispatcherOwner was provided via LocalNavigationEventDispatcherOwner and no OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner. Please provide one of the two.");
                return;
            }
            // The wl pair is rebuilt only when the owner object differs from the last run or the
            // slot still holds w90.a. It keeps whichever dispatcher the owner type provides and
            // null for the other.
            boolean ownerChanged = $composer.f(dispatcherOwner);
            Object stateValue = $composer.L();
            ma4 empty = w90.a;
            if (ownerChanged || stateValue == empty) {
                b42 navigationOwner;
                if (dispatcherOwner instanceof b42) {
                    navigationOwner = (b42) dispatcherOwner;
                } else {
                    navigationOwner = null;
                }
                c81 navigationDispatcher = navigationOwner != null ? navigationOwner.a() : null;
                g82 backPressedOwner;
                if (dispatcherOwner instanceof g82) {
                    backPressedOwner = (g82) dispatcherOwner;
                } else {
                    backPressedOwner = null;
                }
                f82 backPressedDispatcher = backPressedOwner != null ? backPressedOwner.b() : null;
                stateValue = new wl(navigationDispatcher, backPressedDispatcher);
                $composer.h0(stateValue);
            }
            wl state = (wl) stateValue;
            // The df0 scope from t12.u is created once for this slot and is not rebuilt, even when
            // the owner changes.
            Object scopeValue = $composer.L();
            if (scopeValue == empty) {
                scopeValue = t12.u($composer);
                $composer.h0(scopeValue);
            }
            df0 scope = (df0) scopeValue;
            // The holder is keyed on both the wl state and the composer's compositeKey T, so a
            // call at a different key position gets its own h90.
            long compositeKey = $composer.T;
            boolean holderChanged = $composer.f(state) | $composer.e(compositeKey);
            Object holderValue = $composer.L();
            if (holderChanged || holderValue == empty) {
                ri2 input = new ri2();
                input.b = dispatcherOwner;
                input.c = compositeKey;
                // The fence orders the writes to input.b and input.c before input is handed to
                // h90, so the holder never sees it half filled.
                VarHandle.storeStoreFence();
                h90 newHolder = new h90(input);
                holderValue = newHolder;
                newHolder.c = scope;
                newHolder.d = new yc(2, null, (byte) 1);
                VarHandle.storeStoreFence();
                $composer.h0(holderValue);
            }
            h90 holder = (h90) holderValue;
            $composer.X(-348514256);
            // The s52 task captures holder and onBack and is replaced when either identity
            // changes, so a new onBack lambda reaches t12.j on the next run.
            boolean taskChanged = $composer.h(holder) | $composer.h(onBack);
            Object taskValue = $composer.L();
            if (taskChanged || taskValue == empty) {
                s52 task = new s52((byte) 2);
                taskValue = task;
                task.V = holder;
                task.W = onBack;
                VarHandle.storeStoreFence();
                $composer.h0(taskValue);
            }
            t12.j((p01) taskValue, $composer);
            // enabledBits keeps the enabled slot of $dirty; a value of 4 means enabled changed,
            // which forces a new yl callback that holds the new flag.
            Boolean enabledKey = enabled;
            boolean holderKeyChanged = $composer.h(holder);
            int enabledBits = $dirty & 0xe;
            boolean callbackChanged = enabledBits == 4 | holderKeyChanged;
            Object callbackValue = $composer.L();
            if (callbackChanged || callbackValue == empty) {
                yl callback = new yl((byte) 1);
                callbackValue = callback;
                callback.W = holder;
                callback.V = enabled;
                VarHandle.storeStoreFence();
                $composer.h0(callbackValue);
            }
            // ft1.h receives enabled as its key together with the holder and the callback, plus
            // enabledBits so the change information computed above is reused.
            ft1.h(enabledKey, holder, null, (r01) callbackValue, $composer, enabledBits);
            // The m52 bind object links state and holder and is passed to t12.e with both of them
            // as keys.
            boolean bindChanged = $composer.h(state) | $composer.h(holder);
            Object bindValue = $composer.L();
            if (bindChanged || bindValue == empty) {
                m52 bind = new m52((byte) 3);
                bindValue = bind;
                bind.V = state;
                bind.W = holder;
                VarHandle.storeStoreFence();
                $composer.h0(bindValue);
            }
            t12.e(state, holder, (r01) bindValue, $composer);
            $composer.p(false);
        } else {
            $composer.R();
        }
        // When r() yields a scope, the oh object stores enabled, onBack and the original $changed,
        // so the function can be run again with the same inputs.
        to2 scopeUpdate = $composer.r();
        if (scopeUpdate != null) {
            oh restart = new oh((byte) 1);
            restart.V = enabled;
            restart.X = onBack;
            restart.W = $changed;
            VarHandle.storeStoreFence();
            scopeUpdate.d = restart;
        }
    }

    public static final void LoadingIndicator(f93 columnScope, boolean enabled, p01 scrollState, g83 groupConfig,
            ux1 scope, boolean large, z23 chartStyleValues, zo sizeConfig, nc2 paddingSpec, f11 label,
            c80 configHolder, h21 $composer, int $changed) {
        $composer.Y(1532041126);
        int $dirty;
        // Each parameter takes a three-bit slot in $dirty: columnScope in bits 1-3, enabled in
        // 4-6, scrollState in 7-9 and groupConfig in 10-12. In every slot the low value (2, 16,
        // 128, 1024) marks unchanged and the next bit up marks changed.
        if (($changed & 6) == 0) {
            $dirty = ($composer.f(columnScope) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        if (($changed & 0x30) == 0) {
            $dirty |= $composer.g(enabled) ? 32 : 16;
        }
        if (($changed & 0x180) == 0) {
            $dirty |= $composer.h(scrollState) ? 256 : 128;
        }
        // The slots for scope (0x6000), chartStyleValues (0x80000), sizeConfig (0x400000),
        // paddingSpec and label (0x36000000) get constants instead of checks, and every one of
        // those constants includes that slot's unchanged bit.
        int $dirty2 = (($changed & 0xc00) == 0 ? $dirty | ($composer.f(groupConfig) ? 2048 : 1024) : $dirty) | 0x6000;
        if ((0x30000 & $changed) == 0) {
            $dirty2 |= $composer.g(large) ? 131072 : 65536;
        }
        if ((0x180000 & $changed) == 0) {
            $dirty2 |= 0x80000;
        }
        int $dirty3 = ((0xc00000 & $changed) == 0 ? $dirty2 | 0x400000 : $dirty2) | 0x36000000;
        z23 chartStyleValues2;
        f11 label2;
        nc2 paddingSpec2;
        zo sizeConfig2;
        ux1 scope2;
        // The mask 0x12492493 picks bit 0 plus the unchanged bit of every slot, and O gets false
        // only when the result is 306783378 (0x12492492). Since the constant slots always pass,
        // skipping depends in practice on columnScope, enabled, scrollState, groupConfig and
        // large.
        if ($composer.O($dirty3 & 1, (0x12492493 & $dirty3) != 306783378)) {
            $composer.T();
            // The caller's values for scope, chartStyleValues, sizeConfig, label and paddingSpec
            // are kept only when bit 0 of $changed is set and y() is false. Otherwise all five are
            // replaced by the defaults built below, whatever was passed in.
            if (($changed & 1) != 0 && !$composer.y()) {
                $composer.R();
                scope2 = scope;
                chartStyleValues2 = chartStyleValues;
                sizeConfig2 = sizeConfig;
                label2 = label;
                paddingSpec2 = paddingSpec;
            } else {
                b33 defaults = b33.a;
                // The z23 color set is built once for each r50 scheme and cached in that scheme's
                // g0 field, so later calls with the same scheme reuse it.
                r50 colorScheme = (r50) $composer.j(t50.a);
                chartStyleValues2 = colorScheme.g0;
                if (chartStyleValues2 == null) {
                    s50 containerToken = ta2.g;
                    long selectedContainer = t50.c(colorScheme, containerToken);
                    long selectedContent = t50.c(colorScheme, ta2.h);
                    s50 borderToken = ta2.e;
                    long selectedBorder = t50.c(colorScheme, borderToken);
                    long transparent = m50.f;
                    long unselectedContent = t50.c(colorScheme, ta2.j);
                    long unselectedBorder = t50.c(colorScheme, borderToken);
                    long disabledSelectedContainer = t50.c(colorScheme, containerToken);
                    s50 disabledContentToken = ta2.a;
                    long disabledContentBase = t50.c(colorScheme, disabledContentToken);
                    // The disabled variants apply ta2.b to the content token and ta2.c to the
                    // border token through m50.c; fields d and j both get the constant m50.f.
                    float disabledContentAlpha = ta2.b;
                    long disabledSelectedContent = m50.c(disabledContentAlpha, disabledContentBase);
                    long disabledBorderBase = t50.c(colorScheme, borderToken);
                    float disabledBorderAlpha = ta2.c;
                    long disabledSelectedBorder = m50.c(disabledBorderAlpha, disabledBorderBase);
                    long disabledUnselectedContent = m50.c(disabledContentAlpha, t50.c(colorScheme, disabledContentToken));
                    long disabledUnselectedBorder = m50.c(disabledBorderAlpha, t50.c(colorScheme, borderToken));
                    chartStyleValues2 = new z23();
                    chartStyleValues2.a = selectedContainer;
                    chartStyleValues2.b = selectedContent;
                    chartStyleValues2.c = selectedBorder;
                    chartStyleValues2.d = transparent;
                    chartStyleValues2.e = unselectedContent;
                    chartStyleValues2.f = unselectedBorder;
                    chartStyleValues2.g = disabledSelectedContainer;
                    chartStyleValues2.h = disabledSelectedContent;
                    chartStyleValues2.i = disabledSelectedBorder;
                    chartStyleValues2.j = transparent;
                    chartStyleValues2.k = disabledUnselectedContent;
                    chartStyleValues2.l = disabledUnselectedBorder;
                    VarHandle.storeStoreFence();
                    colorScheme.g0 = chartStyleValues2;
                }
                // The border color follows the large/enabled pair: true/true gives c, true/false
                // gives f, false/true gives i and false/false gives l. For example, large=false
                // with enabled=true picks i, the value stored from disabledSelectedBorder.
                long borderColor = large && enabled ? chartStyleValues2.c
                        : large && !enabled ? chartStyleValues2.f
                        : !large && enabled ? chartStyleValues2.i : chartStyleValues2.l;
                // ej.F combines b33.b with the chosen border color to form sizeConfig2.
                sizeConfig2 = ej.F(b33.b, borderColor);
                paddingSpec2 = b33.d;
                // The default d33 label captures only enabled, so it reflects the enabled value
                // current when these defaults are computed.
                d33 defaultLabel = new d33();
                defaultLabel.U = enabled;
                VarHandle.storeStoreFence();
                label2 = iz3.K(-643804033, defaultLabel, $composer);
                scope2 = rx1.a;
            }
            $composer.q();
            $composer.X(-1579561419);
            // The interaction source from ap.M() is stored once inside its own group and reused
            // for as long as the slot lives.
            Object interactionValue = $composer.L();
            ma4 empty = w90.a;
            if (interactionValue == empty) {
                interactionValue = ap.M();
                $composer.h0(interactionValue);
            }
            xz1 interactionSource = (xz1) interactionValue;
            $composer.p(false);
            // The container and content colors use the same four-way choice as the border: large
            // and enabled gives a/b, large and disabled gives d/e, small and enabled gives g/h,
            // and small and disabled gives j/k.
            long containerColor = large && enabled ? chartStyleValues2.a
                    : large && !enabled ? chartStyleValues2.d
                    : !large && enabled ? chartStyleValues2.g : chartStyleValues2.j;
            long contentColor = large && enabled ? chartStyleValues2.b
                    : large && !enabled ? chartStyleValues2.e
                    : !large && enabled ? chartStyleValues2.h : chartStyleValues2.k;
            // pressedState starts as id2(0). The n52 effect, rebuilt when interactionSource
            // changes, holds both and is passed to t12.h with the source as its key.
            Object pressedValue = $composer.L();
            if (pressedValue == empty) {
                pressedValue = new id2(0);
                $composer.h0(pressedValue);
            }
            id2 pressedState = (id2) pressedValue;
            boolean sourceChanged = $composer.f(interactionSource);
            Object effectValue = $composer.L();
            if (sourceChanged || effectValue == empty) {
                effectValue = new n52(interactionSource, pressedState, null, (byte) 10);
                $composer.h0(effectValue);
            }
            t12.h((f11) effectValue, $composer, interactionSource);
            // Modifier chain: columnScope.a applies scope2, i8.u adds the gc object holding
            // pressedState and enabled, n93.a applies fr.c and fr.d, and g53.b adds the remembered
            // vz2 filter.
            ux1 modifier = columnScope.a(scope2);
            gc semantics = new gc((byte) 1);
            semantics.W = pressedState;
            semantics.V = enabled;
            VarHandle.storeStoreFence();
            ux1 sizedModifier = n93.a(i8.u(modifier, semantics), fr.c, fr.d);
            Object filterValue = $composer.L();
            if (filterValue == empty) {
                filterValue = new vz2((byte) 3);
                $composer.h0(filterValue);
            }
            ux1 finalModifier = g53.b(sizedModifier, false, (r01) filterValue);
            // The content lambda closes over label2, configHolder and paddingSpec2, and iz3.K
            // wraps it under a fixed key before it is handed to the surface.
            uo3 contentLambda = new uo3((byte) 3);
            contentLambda.W = label2;
            contentLambda.V = configHolder;
            contentLambda.X = paddingSpec2;
            VarHandle.storeStoreFence();
            c80 content = iz3.K(-1208080836, contentLambda, $composer);
            qa0 elevationLocal = lm3.a;
            // If the source is null, a separate slot supplies one from ap.M(); each branch records
            // a distinct key through X.
            if (interactionSource == null) {
                $composer.X(1528143336);
                Object sourceValue = $composer.L();
                if (sourceValue == empty) {
                    sourceValue = ap.M();
                    $composer.h0(sourceValue);
                }
                interactionSource = (xz1) sourceValue;
            } else {
                $composer.X(-227800369);
            }
            $composer.p(false);
            // Two values are built. One comes from contentColor through ad0.a; the other comes
            // from the elevation read through j(lm3.a), left unchanged because 0 is added. l40.b
            // receives both along with the km3 surface lambda.
            pl2[] values = new pl2[2];
            qa0 elevation = lm3.a;
            float tonalElevation = ((bn0) $composer.j(elevation)).U + 0.0F;
            values[0] = ad0.a.a(m50.a(contentColor));
            values[1] = elevation.a(bn0.a(tonalElevation));
            // km3 gathers every resolved input, including the container color and sizeConfig2
            // chosen above, so the surface follows the large/enabled decision.
            km3 surface = new km3();
            surface.U = finalModifier;
            surface.V = groupConfig;
            surface.W = containerColor;
            surface.X = tonalElevation;
            surface.Y = sizeConfig2;
            surface.Z = enabled;
            surface.a0 = interactionSource;
            surface.b0 = large;
            surface.c0 = scrollState;
            surface.d0 = content;
            VarHandle.storeStoreFence();
            l40.b(values, iz3.K(1508735219, surface, $composer), $composer, 56);
        } else {
            // When the body is skipped, the incoming values are carried over so the restart below
            // records exactly what the caller passed.
            $composer.R();
            scope2 = scope;
            chartStyleValues2 = chartStyleValues;
            sizeConfig2 = sizeConfig;
            paddingSpec2 = paddingSpec;
            label2 = label;
        }
        // w51 records the resolved values, such as scope2 and chartStyleValues2, along with the
        // original $changed, so a re-run receives any defaults computed here as its arguments.
        to2 scopeUpdate = $composer.r();
        if (scopeUpdate != null) {
            w51 restart = new w51((byte) 1);
            restart.Z = columnScope;
            restart.V = enabled;
            restart.W = scrollState;
            restart.a0 = groupConfig;
            restart.b0 = scope2;
            restart.X = large;
            restart.c0 = chartStyleValues2;
            restart.d0 = sizeConfig2;
            restart.e0 = paddingSpec2;
            restart.f0 = label2;
            restart.g0 = configHolder;
            restart.Y = $changed;
            VarHandle.storeStoreFence();
            scopeUpdate.d = restart;
        }
    }

    public static final void ContentLayout(f11 label, c80 scrollState, nc2 paddingSpec, h21 $composer, int $changed) {
        $composer.Y(-1069265073);
        // All three parameters are checked against the composer whatever $changed holds; label and
        // scrollState are compared through h and paddingSpec through f.
        int $dirty = $changed | ($composer.h(label) ? 4 : 2) | ($composer.h(scrollState) ? 32 : 16)
                | ($composer.f(paddingSpec) ? 256 : 128);
        // The body is skipped only when bit 0 is clear and the slots read label=2, scrollState=16
        // and paddingSpec=128, whose sum is 146 (0x92).
        if ($composer.O($dirty & 1, ($dirty & 0x93) != 146)) {
            // Builds a layout node: paddingSpec is applied to rx1.a through ej.o0, and the measure
            // policy comes from ip.c with alignment qn2.Z.
            go alignment = qn2.Z;
            ux1 modifier = ej.o0(rx1.a, paddingSpec);
            rv1 measurePolicy = ip.c(alignment, false);
            int compositeKeyHash = gb4.v($composer);
            lf2 localMap = $composer.l();
            ux1 materialized = ap.x0($composer, modifier);
            na0 factory = p90.b;
            // With S set, the factory is passed to k; otherwise k0() is called. In both cases the
            // node properties are then written through c22.v.
            $composer.a0();
            if ($composer.S) {
                $composer.k(factory);
            } else {
                $composer.k0();
            }
            c22.v(p90.f, $composer, measurePolicy);
            c22.v(p90.e, $composer, localMap);
            sd setCompositeKeyHash = p90.g;
            // The composite key hash is written only while S is set or when the stored value
            // differs, which avoids a write on every pass.
            if ($composer.S || !se1.k($composer.L(), compositeKeyHash)) {
                yu.v(compositeKeyHash, $composer, compositeKeyHash, setCompositeKeyHash);
            }
            c22.v(p90.d, $composer, materialized);
            // The text style comes from token ta2.d and the animation spec from ly1.FastSpatial.
            // The uo3 lambda captures the spec with label and scrollState, and jt3.a shows it
            // under that style.
            du3 textStyle = sz3.a(ta2.d, $composer);
            cc3 animationSpec = my1.r(ly1.FastSpatial, $composer);
            uo3 contentLambda = new uo3((byte) 4);
            contentLambda.W = label;
            contentLambda.V = scrollState;
            contentLambda.X = animationSpec;
            VarHandle.storeStoreFence();
            jt3.a(textStyle, iz3.K(-1372614088, contentLambda, $composer), $composer, 48);
            $composer.p(true);
        } else {
            $composer.R();
        }
        // The restart object l stores the three arguments unchanged, together with its own tag 14.
        to2 scopeUpdate = $composer.r();
        if (scopeUpdate != null) {
            l restart = new l((byte) 14);
            restart.V = label;
            restart.W = scrollState;
            restart.X = paddingSpec;
            VarHandle.storeStoreFence();
            scopeUpdate.d = restart;
        }
    }

    public static final void PaddedColumn(ux1 scrollState, float bottomPadding, c80 content, h21 $composer,
            int $changed) {
        $composer.Y(2041406825);
        // OR-ing 0x30 fills the bottomPadding slot, so the 0x93 check ignores it. Skipping then
        // depends on bit 0 and on the scrollState and content slots taken from $changed; nothing
        // here is compared with the composer.
        int $dirty = $changed | 0x30;
        if ($composer.O($dirty & 1, ($dirty & 0x93) != 146)) {
            // bottomPadding is overwritten with b33.b whenever the body runs, so the argument has
            // no effect there, and the restart below records b33.b.
            bottomPadding = b33.b;
            ux1 filtered = g53.b(scrollState, false, new vz2((byte) 4));
            s50 disabledContentToken = ta2.a;
            // n93.b receives 40 as its third argument and u82.B receives le1.Min. The row policy
            // gets the negated padding through ni.e, so a padding p becomes -p.
            ux1 clipped = u82.B(n93.b(filtered, 0.0F, 40.0F, 1), le1.Min);
            sx2 rowPolicy = rx2.a(ni.e(-bottomPadding), qn2.f0, $composer, 48);
            int compositeKeyHash = gb4.v($composer);
            lf2 localMap = $composer.l();
            ux1 materialized = ap.x0($composer, clipped);
            na0 factory = p90.b;
            $composer.a0();
            if ($composer.S) {
                $composer.k(factory);
            } else {
                $composer.k0();
            }
            c22.v(p90.f, $composer, rowPolicy);
            c22.v(p90.e, $composer, localMap);
            sd setCompositeKeyHash = p90.g;
            if ($composer.S || !se1.k($composer.L(), compositeKeyHash)) {
                yu.v(compositeKeyHash, $composer, compositeKeyHash, setCompositeKeyHash);
            }
            c22.v(p90.d, $composer, materialized);
            // One f93 scope object is created in the slot and passed to content on every run, with
            // 54 as the change mask.
            Object columnScopeValue = $composer.L();
            if (columnScopeValue == w90.a) {
                columnScopeValue = new f93();
                VarHandle.storeStoreFence();
                $composer.h0(columnScopeValue);
            }
            content.f((f93) columnScopeValue, $composer, 54);
            $composer.p(true);
        } else {
            $composer.R();
        }
        to2 scopeUpdate = $composer.r();
        if (scopeUpdate != null) {
            c33 restart = new c33();
            restart.U = scrollState;
            restart.V = bottomPadding;
            restart.W = content;
            VarHandle.storeStoreFence();
            scopeUpdate.d = restart;
        }
    }

    public static final void showNotification(MenuItem2Builder onOpen, df0 scope, Context context,
            ClipboardAction onShowLog, boolean onAbout, r01 onCopyLog) {
        // The s52 task captures scope and onCopyLog, and z43 wraps it as the click action. Both
        // are built even when onAbout is false and no item is added.
        s52 task = new s52((byte) 15);
        task.V = scope;
        task.W = onCopyLog;
        VarHandle.storeStoreFence();
        Resources resources = context.getResources();
        z43 clickAction = new z43((byte) 1);
        clickAction.V = task;
        clickAction.W = null;
        VarHandle.storeStoreFence();
        // A MenuItem2 is appended only when onAbout is true. Its id and icon come from onShowLog,
        // and its label text is resolved once from the context's resources at this moment.
        if (onAbout) {
            Object id = onShowLog.id;
            String label = resources.getString(onShowLog.labelRes);
            int iconRes = onShowLog.iconRes;
            MenuItem2 item = new MenuItem2(id);
            item.label = label;
            item.iconRes = iconRes;
            item.onClick = clickAction;
            VarHandle.storeStoreFence();
            // Items pile up in onOpen.items in call order; nothing here checks whether an item
            // with the same id already exists.
            onOpen.items.a(item);
        }
    }

    public static void applyTagToItems(v93 slotTable, List items, ja0 tag) {
        // Each element of items is an anchor; the loop turns it into a group index and looks at
        // the first data slot of that group.
        if (!items.isEmpty()) {
            int size = items.size();
            for (int index = 0; index < size; index++) {
                int anchorIndex = slotTable.c((b21) items.get(index));
                int groupIndex = slotTable.q(anchorIndex);
                // slotStart and the slot start of the following group bound this group's data.
                // When slotStart is not below that bound the group has no data, and w90.a is used
                // instead, which is never a to2.
                int slotStart = slotTable.M(slotTable.b, groupIndex);
                Object slotValue;
                if (slotStart < slotTable.f(slotTable.b, slotTable.q(anchorIndex + 1))) {
                    int dataIndex = slotTable.g(slotStart);
                    slotValue = slotTable.c[dataIndex];
                } else {
                    slotValue = w90.a;
                }
                to2 recomposeScope;
                // Only a to2 found in the first slot gets its field a set to tag; any other
                // object, and any group without data, is left untouched.
                if (slotValue instanceof to2) {
                    recomposeScope = (to2) slotValue;
                } else {
                    recomposeScope = null;
                }
                if (recomposeScope != null) {
                    recomposeScope.a = tag;
                }
            }
        }
    }

    public static float getTriangleArea(float[] vertices) {
        // Three x,y pairs are needed: arrays with fewer than 6 entries give 0, and entries past
        // index 5 are ignored.
        if (vertices.length < 6) {
            return 0.0F;
        }
        float x0 = vertices[0];
        float y0 = vertices[1];
        float x1 = vertices[2];
        float y1 = vertices[3];
        float x2 = vertices[4];
        float y2 = vertices[5];
        // This is the halved shoelace sum. For (0,0), (4,0), (0,3) it gives (12 + 0 + 0 - 0 - 0 -
        // 0) * 0.5 = 6.
        float area = (x1 * y2 + (y0 * x2 + x0 * y1) - y1 * x2 - y0 * x1 - x0 * y2) * 0.5F;
        // Clockwise vertices produce a negative value, so the sign is dropped to return an
        // unsigned area; collinear points give 0.
        if (area < 0.0F) {
            return -area;
        }
        return area;
    }

    public static final void beginTraceSection(String sectionName) {
        // name is null exactly when sectionName is longer than 127 characters; a 200-character
        // name is cut to its first 127. Each call has to be matched by Trace.endSection on the
        // same thread.
        String name = sectionName.length() <= 127 ? sectionName : null;
        // Trace section names are limited to 127 characters
        Trace.beginSection(name == null ? sectionName.substring(0, 127) : name);
    }

    public static final bo2 createSliderState(k93 config) {
        // Each call returns a new bo2 that wraps config and a fresh nq, published after the fence;
        // nothing is cached.
        bo2 state = new bo2();
        state.U = config;
        state.V = new nq();
        VarHandle.storeStoreFence();
        return state;
    }

    // Approximates the elliptical arc with a series of cubic Bézier segments
    public static final void addArcToPath(db pathWrapper, double x, double y, double a, double b,
            double majorAxisRadius, double minorAxisRadius, double angleDegrees, boolean largeArcFlag,
            boolean sweepFlag) {
        // Converts the rotation to radians, then maps the start (x, y) and end (a, b) into a space
        // where the ellipse is a unit circle, by rotating by minus the angle and dividing by each
        // radius.
        double angleRad = angleDegrees / 180.0 * 3.141592653589793;
        double cosAngle = Math.cos(angleRad);
        double sinAngle = Math.sin(angleRad);
        double x1 = (y * sinAngle + x * cosAngle) / majorAxisRadius;
        double y1 = (y * cosAngle + -x * sinAngle) / minorAxisRadius;
        double x2 = (b * sinAngle + a * cosAngle) / majorAxisRadius;
        double y2 = (b * cosAngle + -a * sinAngle) / minorAxisRadius;
        // midX/midY is the chord midpoint and distanceSquared the squared chord length in that
        // space. When it is zero, start and end coincide and nothing is added.
        double dx = x1 - x2;
        double dy = y1 - y2;
        double midX = (x1 + x2) / 2.0;
        double midY = (y1 + y2) / 2.0;
        double distanceSquared = dy * dy + dx * dx;
        if (distanceSquared != 0.0) {
            // On a unit circle the center lies sqrt(1 - d²/4) from the chord midpoint. Dividing by
            // d gives factor = sqrt(1/d² - 1/4), so dx*factor and dy*factor form that offset at
            // right angles to the chord.
            double discriminant = 1.0 / distanceSquared - 0.25;
            // A negative discriminant means the chord is longer than the diameter 2, because the
            // radii are too small. Both radii are scaled by d/1.99999 and the call repeats; for
            // example, d = 4 scales them by about 2.00001, and the new chord, about 1.99999, fits.
            if (discriminant < 0.0) {
                double adjust = (float) (Math.sqrt(distanceSquared) / 1.99999);
                addArcToPath(pathWrapper, x, y, a, b, majorAxisRadius * adjust, minorAxisRadius * adjust,
                        angleDegrees, largeArcFlag, sweepFlag);
                return;
            }
            double factor = Math.sqrt(discriminant);
            double scaledDx = dx * factor;
            double scaledDy = factor * dy;
            double centerX;
            double centerY;
            // The two possible centers lie on either side of the chord. Equal flags pick one side
            // and differing flags pick the other.
            if (largeArcFlag == sweepFlag) {
                centerX = midX - scaledDy;
                centerY = midY + scaledDx;
            } else {
                centerX = midX + scaledDy;
                centerY = midY - scaledDx;
            }
            // Angles are measured from the center to each endpoint in unit-circle space, so the
            // raw deltaAngle falls between -2π and 2π.
            double startAngle = Math.atan2(y1 - centerY, x1 - centerX);
            double deltaAngle = Math.atan2(y2 - centerY, x2 - centerX) - startAngle;
            // When the sign of deltaAngle disagrees with sweepFlag, a full turn is added or
            // subtracted; for example, sweepFlag true with -π/2 becomes 3π/2.
            if (sweepFlag != deltaAngle >= 0.0) {
                if (deltaAngle > 0.0) {
                    deltaAngle -= 6.283185307179586;
                } else {
                    deltaAngle += 6.283185307179586;
                }
            }
            // The center is scaled back by the radii and rotated by the ellipse angle to give its
            // position in path coordinates.
            double cX = centerX * majorAxisRadius;
            double cY = centerY * minorAxisRadius;
            double cXRot = cX * cosAngle - cY * sinAngle;
            double cYRot = cY * cosAngle + cX * sinAngle;
            // One cubic is used per started π/4, found by rounding |Δ|·4/π up, so no segment spans
            // more than 45°. For example, Δ = 3π/2 gives 6 segments.
            int segments = (int) Math.ceil(Math.abs(deltaAngle * 4.0 / 3.141592653589793));
            double cosPhi = Math.cos(angleRad);
            double sinPhi = Math.sin(angleRad);
            double cosTheta1 = Math.cos(startAngle);
            double sinTheta1 = Math.sin(startAngle);
            double negMajor = -majorAxisRadius;
            double negMajorCos = negMajor * cosPhi;
            double minorSin = minorAxisRadius * sinPhi;
            double negMajorSin = negMajor * sinPhi;
            double minorCos = minorAxisRadius * cosPhi;
            double segmentAngle = deltaAngle / segments;
            // derivX/derivY is the ellipse derivative at the current angle in path coordinates,
            // which gives the tangent for the first control point.
            double derivX = negMajorCos * sinTheta1 - minorSin * cosTheta1;
            int i = 0;
            double derivY = cosTheta1 * minorCos + sinTheta1 * negMajorSin;
            while (i < segments) {
                double theta2 = startAngle + segmentAngle;
                double sinTheta2 = Math.sin(theta2);
                double cosTheta2 = Math.cos(theta2);
                // endX/endY evaluates the rotated ellipse at theta2, and endDerivX/endDerivY is
                // the tangent there, used for the second control point.
                double endX = majorAxisRadius * cosPhi * cosTheta2 + cXRot - minorSin * sinTheta2;
                double endY = minorCos * sinTheta2 + (majorAxisRadius * sinPhi * cosTheta2 + cYRot);
                double endDerivX = negMajorCos * sinTheta2 - minorSin * cosTheta2;
                double endDerivY = cosTheta2 * minorCos + sinTheta2 * negMajorSin;
                double eta = theta2 - startAngle;
                double tan = Math.tan(eta / 2.0);
                double sinEta = Math.sin(eta);
                // alpha = sin(η)·(sqrt(4 + 3·tan²(η/2)) − 1)/3 for segment angle η. The control
                // points are the start plus alpha times the start tangent, and the end minus alpha
                // times the end tangent.
                double alpha = (Math.sqrt(tan * 3.0 * tan + 4.0) - 1.0) * sinEta / 3.0;
                pathWrapper.a.cubicTo((float) (derivX * alpha + x), (float) (derivY * alpha + y),
                        (float) (endX - alpha * endDerivX), (float) (endY - alpha * endDerivY), (float) endX,
                        (float) endY);
                // Each segment's end point and tangent become the next segment's start, so the
                // cubics join smoothly and the last one finishes at the arc's end point.
                x = endX;
                i++;
                startAngle = theta2;
                derivY = endDerivY;
                derivX = endDerivX;
                y = endY;
            }
        }
    }

    public static String getErrorMessage(Context context, Throwable throwable) {
        // Checks run in a fixed order and the first match wins. Inside ServiceError, singletons
        // are matched with equals against each INSTANCE, and data-carrying types with instanceof
        // so their field can be formatted into the text.
        if (throwable instanceof ServiceError) {
            DefaultAction tooLarge = DefaultAction.INSTANCE;
            if (throwable.equals(tooLarge)) {
                String string = context.getString(R.string.the_server_response_was_too_large);
                return string;
            }
            ServiceError error = (ServiceError) throwable;
            if (error.equals(InvalidServiceUrlError.INSTANCE)) {
                String string = context.getString(R.string.enter_a_valid_https_service_url);
                return string;
            }
            if (error.equals(tooLarge)) {
                String string = context.getString(R.string.the_server_response_exceeded_8_mib);
                return string;
            }
            if (error.equals(EmptyDefaults.INSTANCE)) {
                String string = context.getString(R.string.the_server_list_is_being_refreshed_too_frequently_please_wai);
                return string;
            }
            if (error.equals(TooManyDevicesError.INSTANCE)) {
                String string = context.getString(R.string.this_vpn_account_has_too_many_devices_sign_in_to_the_12vpx_w);
                return string;
            }
            if (error.equals(EmptyObject.INSTANCE)) {
                String string = context.getString(R.string.setup_link_invalidated);
                return string;
            }
            // A SuspendedError is handed to getSuspendedMessage along with its info, which returns
            // either a server-supplied message or a localized reason.
            if (error instanceof SuspendedError) {
                return getSuspendedMessage(context, ((SuspendedError) error).info);
            }
            // HttpStatusError passes its statusCode as the argument of the
            // the_server_returned_http format, so a 503 appears inside that text.
            if (error instanceof HttpStatusError) {
                String string = context.getString(R.string.the_server_returned_http,
                        Integer.valueOf(((HttpStatusError) error).statusCode));
                return string;
            }
            if (error.equals(UnrecognizedResponseError.INSTANCE)) {
                String string = context.getString(R.string.the_server_response_wasnt_recognized);
                return string;
            }
            if (error.equals(NoLocationsError.INSTANCE)) {
                String string = context.getString(R.string.no_compatible_locations_were_found);
                return string;
            }
            if (error instanceof RuleGroupLimitError) {
                String string = context.getString(R.string.routing_supports_up_to_rule_groups,
                        Integer.valueOf(((RuleGroupLimitError) error).limit));
                return string;
            }
            if (error instanceof EntryLimitError) {
                String string = context.getString(R.string.routing_supports_up_to_entries,
                        Integer.valueOf(((EntryLimitError) error).limit));
                return string;
            }
            // A ServiceError matching none of the cases goes through y71.b() and yields null, so
            // callers can receive null.
            y71.b();
            return null;
        }
        // The network checks go from most to least specific: timeout, unknown host and failed
        // connection each map to fixed text before the general IOException branch.
        boolean isTimeout = throwable instanceof SocketTimeoutException;
        if (isTimeout) {
            String string = context.getString(R.string.the_request_timed_out);
            return string;
        }
        boolean isUnknownHost = throwable instanceof UnknownHostException;
        if (isUnknownHost) {
            String string = context.getString(R.string.the_service_could_not_be_reached);
            return string;
        }
        boolean isConnectFailure = throwable instanceof ConnectException;
        if (isConnectFailure) {
            String string = context.getString(R.string.the_service_could_not_be_reached);
            return string;
        }
        // Any other IOException returns its own message, or the connection-lost text when that
        // message is null.
        if (throwable instanceof IOException) {
            NetworkErrorsCompanion companion = NetworkErrors.Companion;
            if (!isUnknownHost && !isTimeout && !isConnectFailure) {
                String message = throwable.getMessage();
                if (message == null) {
                    String string = context.getString(R.string.the_network_connection_was_lost);
                    return string;
                }
                return message;
            }
            String string = context.getString(R.string.the_service_could_not_be_reached);
            return string;
        }
        if (throwable instanceof RuleListError) {
            RuleListError error = (RuleListError) throwable;
            // RuleListError kinds are matched by enum ordinal, so reordering that enum's constants
            // changes which text appears. Ordinal 4 formats httpStatus, and ordinals above 5 go
            // through y71.b() and return null.
            switch (error.kind.ordinal()) {
                case 0: {
                    String string = context.getString(R.string.enter_a_public_https_url);
                    return string;
                }
                case 1: {
                    String string = context.getString(R.string.the_file_is_larger_than_16_mib);
                    return string;
                }
                case 2: {
                    String string = context.getString(R.string.the_configuration_uses_too_many_rule_lists);
                    return string;
                }
                case 3: {
                    String string = context.getString(R.string.the_rule_lists_are_larger_than_32_mib);
                    return string;
                }
                case 4: {
                    String string = context.getString(R.string.the_server_returned_http,
                            Integer.valueOf(error.httpStatus));
                    return string;
                }
                case 5: {
                    String string = context.getString(R.string.the_downloaded_file_wasnt_recognized);
                    return string;
                }
                default:
                    y71.b();
                    return null;
            }
        }
        if (throwable instanceof UpdateError) {
            UpdateError error = (UpdateError) throwable;
            // UpdateError uses the same ordinal mapping: 0 formats httpStatus, 1 to 3 give fixed
            // texts, and any other value gives null after y71.b().
            switch (error.kind.ordinal()) {
                case 0: {
                    String string = context.getString(R.string.the_server_returned_http,
                            Integer.valueOf(error.httpStatus));
                    return string;
                }
                case 1: {
                    String string = context.getString(R.string.update_index_not_recognized);
                    return string;
                }
                case 2: {
                    String string = context.getString(R.string.update_file_too_large);
                    return string;
                }
                case 3: {
                    String string = context.getString(R.string.update_file_doesnt_match);
                    return string;
                }
                default:
                    y71.b();
                    return null;
            }
        }
        // For anything else, the throwable's own message is used, or its simple class name when
        // the message is null; a message-less IllegalStateException yields
        // "IllegalStateException".
        String message = throwable.getMessage();
        return message == null ? throwable.getClass().getSimpleName() : message;
    }

    public static q22 findLastItem(v22 group) {
        // Walks the whole sequence built by e63.C with a t22 argument and keeps the last element,
        // so the cost grows with the sequence length.
        Iterator iterator = e63.C(group, new t22((byte) 0)).iterator();
        if (iterator.hasNext()) {
            Object last = iterator.next();
            while (iterator.hasNext()) {
                last = iterator.next();
            }
            return (q22) last;
        }
        // For an empty sequence, the text goes to y71.r and null is returned.
        y71.r("Sequence is empty.");
        return null;
    }

    public static VpxApplication getVpxApplication(Context context) {
        // The cast throws ClassCastException if the application object is of another class.
        Context applicationContext = context.getApplicationContext();
        return (VpxApplication) applicationContext;
    }

    public static final int getColumnIndexOrThrow(qk3 cursor, String columnName) {
        // A non-negative result from zw1.m is the column position and is returned at once.
        int index = zw1.m(cursor, columnName);
        if (index >= 0) {
            return index;
        }
        // On a miss, every column name is collected so the text passed to hi.l lists the available
        // columns; the 0 after it is reached only if that call returns.
        int columnCount = cursor.getColumnCount();
        ArrayList columnNames = new ArrayList<>(columnCount);
        for (int i = 0; i < columnCount; i++) {
            columnNames.add(cursor.getColumnName(i));
        }
        hi.l("Column '", columnName, "' does not exist. Available columns: [",
                f50.D0(columnNames, null, null, null, null, 63), 93);
        return 0;
    }

    public static final aa1 getSystemUpdateIcon() {
        aa1 cached = systemUpdateIcon;
        if (cached != null) {
            return cached;
        }
        // The vector is defined on a 24 by 24 grid under the name Outlined.SystemUpdate, with a
        // fill from m50.b.
        z91 builder = new z91("Outlined.SystemUpdate", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
        int defaultFillType = u34.a;
        rb3 fill = new rb3(m50.b);
        sd2 path = new sd2();
        // Three groups of commands, each ending in b(), go into one path that z91.b adds with the
        // fill; builder.d() then produces the icon that is cached.
        path.i(17.0F, 1.01F);
        path.g(7.0F, 1.0F);
        path.d(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
        path.m(18.0F);
        path.d(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
        path.f(10.0F);
        path.d(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
        path.g(19.0F, 3.0F);
        path.d(0.0F, -1.1F, -0.9F, -1.99F, -2.0F, -1.99F);
        path.b();
        path.i(17.0F, 19.0F);
        path.g(7.0F, 19.0F);
        path.g(7.0F, 5.0F);
        path.f(10.0F);
        path.m(14.0F);
        path.b();
        path.i(16.0F, 13.0F);
        path.f(-3.0F);
        path.g(13.0F, 8.0F);
        path.f(-2.0F);
        path.m(5.0F);
        path.g(8.0F, 13.0F);
        path.h(4.0F, 4.0F);
        path.h(4.0F, -4.0F);
        path.b();
        z91.b(builder, path.a, fill);
        return systemUpdateIcon = builder.d();
    }

    public static String getRoutingUpdateErrorMessage(VpxApplication application, Throwable throwable) {
        // Embeds the text from getErrorMessage into the couldnt_update_routing format; if that
        // text is null, null is passed as the format argument.
        String string = application.getString(R.string.couldnt_update_routing, getErrorMessage(application, throwable));
        return string;
    }

    public static String getSuspendedMessage(Context context, SuspendedInfo error) {
        String message = error.message;
        // A server message is dropped when the code has a localized text of its own
        known: {
            // Scans MessageEntry.ENTRIES for an entry whose code equals error.code. A match clears
            // message; an empty list or no match keeps the server text, and a null message skips
            // the scan.
            if (message != null) {
                fs0 entries = MessageEntry.ENTRIES;
                if (entries == null || !entries.isEmpty()) {
                    Iterator iterator = entries.iterator();
                    do {
                        if (!iterator.hasNext()) {
                            break known;
                        }
                    } while (!((MessageEntry) iterator.next()).code.equals(error.code));
                    message = null;
                }
            } else {
                message = null;
            }
        }
        if (message == null) {
            int resId;
            // The localized text is chosen by the reason's ordinal, 0 to 4, and any other ordinal
            // goes through y71.b() and returns null. For example, a server message whose code is
            // not listed is returned as is, while one with a listed code comes here.
            switch (error.getReason().ordinal()) {
                case 0:
                    resId = R.string.your_vpx_service_is_suspended_because_an_invoice_is_overdue;
                    break;
                case 1:
                    resId = R.string.your_vpx_service_is_suspended_because_bittorrent_was_used_wh;
                    break;
                case 2:
                    resId = R.string.your_vpx_service_is_suspended_for_a_violation_of_our_terms_o;
                    break;
                case 3:
                    resId = R.string.your_vpx_service_is_suspended_for_exceeding_the_device_limit;
                    break;
                case 4:
                    resId = R.string.your_vpx_service_is_suspended_please_contact_support;
                    break;
                default:
                    y71.b();
                    return null;
            }
            String string = context.getString(resId);
            return string;
        }
        return message;
    }

    public static final void addPathNodes(List pathData, db pathBuilder) {
        // realPath and path are the same Path object, pathBuilder.a.
        Path realPath = pathBuilder.a;
        Path path = pathBuilder.a;
        // The fill type is read before rewind() and re-applied through h, as 1 for EVEN_ODD and 0
        // otherwise, so replaying the nodes keeps the path's fill rule.
        int fillType = realPath.getFillType() == Path.FillType.EVEN_ODD ? 1 : 0;
        path.rewind();
        pathBuilder.h(fillType);
        ne2 previousNode;
        // previousNode starts as the first node itself (vd2.c for an empty list), so a smooth
        // curve at index 0 checks its own flags for reflection.
        if (pathData.isEmpty()) {
            previousNode = vd2.c;
        } else {
            previousNode = (ne2) pathData.get(0);
        }
        int size = pathData.size();
        int index = 0;
        // Replay state: the current point, the last control point used for reflections, and the
        // start of the current sub-path, which close returns to.
        float ctrlX = 0.0F;
        float ctrlY = 0.0F;
        float currentX = 0.0F;
        float currentY = 0.0F;
        float segmentStartX = 0.0F;
        float segmentStartY = 0.0F;
        while (index < size) {
            ne2 node = (ne2) pathData.get(index);
            if (node instanceof vd2) {
                // Close moves the pen back to the sub-path start and puts the control point there
                // too, so a smooth curve that follows reflects to a zero offset.
                path.close();
                ctrlX = segmentStartX;
                currentX = ctrlX;
                ctrlY = segmentStartY;
                currentY = ctrlY;
            } else if (node instanceof he2) {
                // A relative move offsets the current point and starts a new sub-path at the
                // result.
                he2 move = (he2) node;
                float dx = move.c;
                currentX += dx;
                float dy = move.d;
                currentY += dy;
                path.rMoveTo(dx, dy);
                segmentStartX = currentX;
                segmentStartY = currentY;
            } else if (node instanceof zd2) {
                // The absolute counterpart, applied through pathBuilder.e, which also resets the
                // sub-path start.
                zd2 move = (zd2) node;
                currentX = move.c;
                currentY = move.d;
                pathBuilder.e(currentX, currentY);
                segmentStartY = currentY;
                segmentStartX = currentX;
            } else if (node instanceof ge2) {
                // Relative line; yd2 below is the absolute form, applied through pathBuilder.d.
                ge2 line = (ge2) node;
                float dy = line.d;
                float dx = line.c;
                path.rLineTo(dx, dy);
                currentX += dx;
                currentY += dy;
            } else if (node instanceof yd2) {
                yd2 line = (yd2) node;
                currentY = line.d;
                currentX = line.c;
                pathBuilder.d(currentX, currentY);
            } else if (node instanceof fe2) {
                // fe2 and xd2 change only x (relative and absolute), while le2 and me2 below do
                // the same for y, keeping the other coordinate.
                float dx = ((fe2) node).c;
                path.rLineTo(dx, 0.0F);
                currentX += dx;
            } else if (node instanceof xd2) {
                currentX = ((xd2) node).c;
                pathBuilder.d(currentX, currentY);
            } else {
                float delta;
                if (node instanceof le2) {
                    delta = ((le2) node).c;
                    path.rLineTo(0.0F, delta);
                    currentY += delta;
                } else if (node instanceof me2) {
                    currentY = ((me2) node).c;
                    pathBuilder.d(currentX, currentY);
                } else if (!(node instanceof ee2)) {
                    if (node instanceof wd2) {
                        // Absolute cubic: its second control point (e, f) is kept for a later
                        // smooth curve.
                        wd2 curve = (wd2) node;
                        path.cubicTo(curve.c, curve.d, curve.e, curve.f, curve.g, curve.h);
                        ctrlX = curve.e;
                        ctrlY = curve.f;
                        currentX = curve.g;
                        currentY = curve.h;
                    } else if (node instanceof je2) {
                        float reflectY;
                        float reflectX;
                        // Relative smooth cubic: the first control offset is the previous control
                        // reflected through the current point; current (10,10) with control (8,6)
                        // gives (2,4). Without flag a on the previous node the offset is 0.
                        if (previousNode.a) {
                            reflectY = currentY - ctrlY;
                            reflectX = currentX - ctrlX;
                        } else {
                            reflectX = 0.0F;
                            reflectY = 0.0F;
                        }
                        je2 curve = (je2) node;
                        path.rCubicTo(reflectX, reflectY, curve.c, curve.d, curve.e, curve.f);
                        // The stored control point and the new current point are made absolute by
                        // adding the current point from before this curve.
                        ctrlX = curve.c + currentX;
                        ctrlY = curve.d + currentY;
                        currentX += curve.e;
                        delta = curve.f;
                        currentY += delta;
                    } else if (!(node instanceof be2)) {
                        if (node instanceof ie2) {
                            ie2 quad = (ie2) node;
                            float dy2 = quad.f;
                            float dx2 = quad.e;
                            float dy1 = quad.d;
                            float dx1 = quad.c;
                            // Relative quad: the control and end are offsets from the current
                            // point, and the control is stored absolutely for a later ke2 or ce2
                            // reflection.
                            path.rQuadTo(dx1, dy1, dx2, dy2);
                            ctrlX = dx1 + currentX;
                            ctrlY = dy1 + currentY;
                            currentX += dx2;
                            currentY += dy2;
                        } else if (node instanceof ae2) {
                            ae2 quad = (ae2) node;
                            currentY = quad.f;
                            currentX = quad.e;
                            ctrlY = quad.d;
                            ctrlX = quad.c;
                            // Absolute quad: the control and end are taken directly from the node.
                            path.quadTo(ctrlX, ctrlY, currentX, currentY);
                        } else if (!(node instanceof ke2)) {
                            if (node instanceof ce2) {
                                // Absolute smooth quad: currentX/currentY briefly hold the
                                // reflected control, 2·current − control; current (10,10) with
                                // control (8,6) gives (12,14). Without flag b the control is the
                                // current point itself.
                                if (previousNode.b) {
                                    currentX = currentX * 2.0F - ctrlX;
                                    currentY = 2.0F * currentY - ctrlY;
                                }
                                ce2 quad = (ce2) node;
                                float endY = quad.d;
                                float endX = quad.c;
                                path.quadTo(currentX, currentY, endX, endY);
                                // The control stays at the point just used, and only then does the
                                // current point move to the end.
                                ctrlY = currentY;
                                currentY = endY;
                                ctrlX = currentX;
                                currentX = endX;
                            } else if (node instanceof de2) {
                                de2 arc = (de2) node;
                                // Relative arc: h and i are end offsets, so ctrlX/ctrlY hold the
                                // absolute end. After the arc, control and current are equal, and
                                // a smooth curve right after it gets no reflected offset.
                                ctrlX = arc.h + currentX;
                                ctrlY = arc.i + currentY;
                                addArcToPath(pathBuilder, currentX, currentY, ctrlX, ctrlY, arc.c, arc.d, arc.e, arc.f,
                                        arc.g);
                                currentX = ctrlX;
                                currentY = ctrlY;
                            } else {
                                // An unknown node type ends the replay through y71.b(), leaving
                                // only the nodes drawn before it.
                                if (!(node instanceof ud2)) {
                                    y71.b();
                                    return;
                                }
                                // Absolute arc: h and i give the end point directly.
                                ud2 arc = (ud2) node;
                                ctrlY = arc.i;
                                ctrlX = arc.h;
                                addArcToPath(pathBuilder, currentX, currentY, ctrlX, ctrlY, arc.c, arc.d, arc.e, arc.f,
                                        arc.g);
                                currentY = ctrlY;
                                currentX = ctrlX;
                            }
                        } else {
                            float reflectX;
                            float reflectY;
                            // Relative smooth quad: the reflected offset is current − control when
                            // the previous node has flag b, otherwise 0; the new control is stored
                            // absolutely.
                            if (previousNode.b) {
                                reflectX = currentX - ctrlX;
                                reflectY = currentY - ctrlY;
                            } else {
                                reflectX = 0.0F;
                                reflectY = 0.0F;
                            }
                            ke2 quad = (ke2) node;
                            float dy = quad.d;
                            float dx = quad.c;
                            path.rQuadTo(reflectX, reflectY, dx, dy);
                            ctrlX = reflectX + currentX;
                            ctrlY = reflectY + currentY;
                            currentX += dx;
                            currentY += dy;
                        }
                    } else {
                        // Absolute smooth cubic with the same reflection rule as je2;
                        // currentX/currentY briefly hold the reflected first control before
                        // cubicTo.
                        if (previousNode.a) {
                            currentX = currentX * 2.0F - ctrlX;
                            currentY = 2.0F * currentY - ctrlY;
                        }
                        be2 curve = (be2) node;
                        path.cubicTo(currentX, currentY, curve.c, curve.d, curve.e, curve.f);
                        ctrlX = curve.c;
                        ctrlY = curve.d;
                        currentX = curve.e;
                        currentY = curve.f;
                    }
                } else {
                    // Relative cubic: all three points are offsets from the current point, and the
                    // second control and the end are stored absolutely.
                    ee2 curve = (ee2) node;
                    path.rCubicTo(curve.c, curve.d, curve.e, curve.f, curve.g, curve.h);
                    ctrlX = curve.e + currentX;
                    ctrlY = curve.f + currentY;
                    currentX += curve.g;
                    delta = curve.h;
                    currentY += delta;
                }
            }
            index++;
            // previousNode moves forward after each node, so the next smooth curve checks the
            // flags of the node just drawn.
            previousNode = node;
        }
    }
}
