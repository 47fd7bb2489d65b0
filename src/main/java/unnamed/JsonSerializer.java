/*
 * Groups unrelated helpers behind one class whose kind byte picks the instance behaviour. When
 * kind is 8, the profile-installer diagnostics are no-ops, and any other kind writes them to the
 * log. toString names a few shared-flow markers for specific kinds, and map and mapBack pass the
 * value through unchanged. The static helpers build camera resolution entries and surface configs,
 * resolve a session's feature group by checking use cases, then required features, then the
 * filtered preferred features, and create Typefaces from a family name, a style and an italic
 * flag.
 */
package unnamed;

import android.graphics.Typeface;
import android.util.Log;
import android.util.Size;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class JsonSerializer implements DiagnosticSink, IntMapper, Described {
    public final byte kind;

    public JsonSerializer(byte b) {
        this.kind = b;
    }

    /**
     * The priority comes from the per-stream table, and a stream that is not in the table gets 0.
     */
    public static final ResolutionEntry createEntry(StreamKind kind, SizeLevel level, ResolutionHint resolutionHint) {
        level.getClass();
        resolutionHint.getClass();
        ResolutionEntry resolutionEntry = new ResolutionEntry();
        resolutionEntry.stream = kind;
        resolutionEntry.level = level;
        resolutionEntry.hint = resolutionHint;
        Integer num = (Integer) ResolutionEntry.PRIORITY_BY_STREAM.get(kind);
        resolutionEntry.priority = num != null ? num.intValue() : 0;
        // This fence keeps the field stores above from being reordered after the stores that
        // follow, so a thread that sees the returned reference also sees its fields.
        VarHandle.storeStoreFence();
        return resolutionEntry;
    }

    public static final ResolutionEntry createEntryDefault(StreamKind kind, SizeLevel level) {
        return createEntry(kind, level, ResolutionEntry.DEFAULT_HINT);
    }

    private final void reserved() {
    }

    private final void reservedWith(int i, Object obj) {
    }

    @Override // unnamed.DiagnosticSink
    public final void reportDiagnostic() {
        switch (this.kind) {
            case 8:
                return;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                return;
        }
    }

    @Override // unnamed.DiagnosticSink
    public final void reportResult(int i, Object obj) {
        switch (this.kind) {
            case 8:
                return;
            default:
                // Maps result codes 1 to 8, 10 and 11 to their names, and code 9 or any other
                // value gives an empty string. For example, 7 maps to RESULT_IO_EXCEPTION.
                String str = i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 5 ? i != 6 ? i != 7 ? i != 8 ? i != 10 ? i != 11 ? "" : "RESULT_DELETE_SKIP_FILE_SUCCESS" : "RESULT_INSTALL_SKIP_FILE_SUCCESS" : "RESULT_PARSE_EXCEPTION" : "RESULT_IO_EXCEPTION" : "RESULT_BASELINE_PROFILE_NOT_FOUND" : "RESULT_DESIRED_FORMAT_UNSUPPORTED" : "RESULT_NOT_WRITABLE" : "RESULT_UNSUPPORTED_ART_VERSION" : "RESULT_ALREADY_INSTALLED" : "RESULT_INSTALL_SUCCESS";
                // Codes 6, 7 and 8 are logged as errors with obj cast to the Throwable, so for
                // these codes the caller must pass a Throwable or null.
                if (i == 6 || i == 7 || i == 8) {
                    Log.e("ProfileInstaller", str, (Throwable) obj);
                    return;
                } else {
                    Log.d("ProfileInstaller", str);
                    return;
                }
        }
    }

    @Override // unnamed.IntMapper
    public final int map(int i) {
        return i;
    }

    @Override // unnamed.IntMapper
    public final int mapBack(int i) {
        return i;
    }

    /**
     * Kinds 22, 23 and 25 have fixed names, and all other kinds use Object's default form.
     */
    public final String toString() {
        switch (this.kind) {
            case 22:
                return "SharingStarted.Eagerly";
            case 23:
                return "SharingStarted.Lazily";
            case 25:
                return "ReusedSlotId";
            default:
                return super.toString();
        }
    }

    /**
     * The bits of i2 stand in for arguments the caller left out. Bit 8 sets the policy kind to
     * KIND_8A, and bits 64, 128 and 256 clear options A, B and C. For example, i2 = 72 gives
     * KIND_8A with a null option A, and the other arguments are kept.
     */
    public static final SurfaceConfig createSurfaceConfig(Size size, int i, String str, PolicyKind kind, FormatOption formatOption, OptionA optionA, OptionB optionB, OptionC optionC, int i2) {
        if ((i2 & 8) != 0) {
            kind = PolicyKind.KIND_8A;
        }
        PolicyKind kind2 = kind;
        if ((i2 & 64) != 0) {
            optionA = null;
        }
        OptionA optionA2 = optionA;
        if ((i2 & 128) != 0) {
            optionB = null;
        }
        OptionB optionB2 = optionB;
        if ((i2 & 256) != 0) {
            optionC = null;
        }
        OptionC optionC2 = optionC;
        size.getClass();
        // Kinds 8C, 8B, 8E and 8F build a sized config that keeps the kind. KIND_8A builds the
        // plain implementation. Any other kind goes to failCheck and then returns null.
        if (kind2 == PolicyKind.KIND_8C || kind2 == PolicyKind.KIND_8B || kind2 == PolicyKind.KIND_8E || kind2 == PolicyKind.KIND_8F) {
            SizedSurfaceConfig sizedSurfaceConfig = new SizedSurfaceConfig(size, i, str, formatOption, optionA2, optionB2, optionC2, gr0.U);
            sizedSurfaceConfig.policyKind = kind2;
            VarHandle.storeStoreFence();
            return sizedSurfaceConfig;
        }
        if (kind2 != PolicyKind.KIND_8A) {
            CoroutineGuard.failCheck("Check failed.");
            return null;
        }
        return new SurfaceConfigImpl(size, i, str, formatOption, optionA2, optionB2, optionC2, gr0.U);
    }

    public static final Typeface createTypeface(String str, FontStyle fontStyle, int i) {
        // Returns Typeface.DEFAULT only when i is 0, the style is the default style and the name
        // is null or empty. In every other case the style's value is applied as the weight to the
        // named family, or to the default family when the name is null, and i == 1 sets italic.
        if (i != 0 || !SharedHelpers.safeEquals(fontStyle, FontStyle.DEFAULT_STYLE) || (str != null && str.length() != 0)) {
            Typeface family;
            if (str == null) {
                family = Typeface.DEFAULT;
            } else {
                family = Typeface.create(str, 0);
            }
            return Typeface.create(family, fontStyle.value, i == 1);
        }
        return Typeface.DEFAULT;
    }

    /**
     * The first failing check decides the result. A use case whose feature state is UNDEFINED
     * raises IllegalArgumentException. Otherwise, the first required feature that conflicts with
     * the use cases goes to failWith. Otherwise, the preferred features are filtered and passed to
     * the resolver.
     */
    public static final Context3 resolveFeatureGroup(SessionConfig sessionConfig, LensFacing lensFacing) {
        Context3 context = new Context3((byte) 13);
        context.lensFacing = lensFacing;
        VarHandle.storeStoreFence();
        List list = (List) sessionConfig.preferred;
        ChannelFactory.debug("ResolvedFeatureGroup", "resolveFeatureGroup: sessionConfig = " + sessionConfig + ", lensFacing = " + lensFacing.getCode());
        Set set = (Set) sessionConfig.required;
        // With no required and no preferred features there is nothing to resolve, so the result is
        // null.
        if (set.isEmpty() && list.isEmpty()) {
            return null;
        }
        List list3 = (List) sessionConfig.features;
        if (((Collection) set).isEmpty() && list.isEmpty()) {
            CoroutineGuard.requireValid("Must have at least one required or preferred feature");
            return null;
        }
        Object result = null;
        Iterator it = list3.iterator();
        while (it.hasNext()) {
            UseCase useCase = (UseCase) it.next();
            FeatureState.DEFAULT.getClass();
            if (Pool.featureStateOf(useCase) == FeatureState.UNDEFINED) {
                UnsupportedUseCaseInfo unsupportedUseCaseInfo = new UnsupportedUseCaseInfo();
                unsupportedUseCaseInfo.useCase = useCase;
                VarHandle.storeStoreFence();
                result = unsupportedUseCaseInfo;
                break;
            }
        }
        if (result == null) {
            Iterator it2 = ((Iterable) set).iterator();
            while (it2.hasNext()) {
                Feature feature = (Feature) it2.next();
                FilteredFeature findConflict = Context3.findConflict(feature, list3);
                if (findConflict != null) {
                    result = findConflict;
                    break;
                }
            }
        }
        if (result == null) {
            // A preferred feature that conflicts with the use cases is logged and dropped instead
            // of failing the call, and only the remaining ones reach the resolver.
            ArrayList arrayList = new ArrayList();
            Iterator it3 = list.iterator();
            while (it3.hasNext()) {
                Object next = it3.next();
                Feature feature2 = (Feature) next;
                FilteredFeature findConflict2 = Context3.findConflict(feature2, list3);
                if (findConflict2 != null) {
                    ChannelFactory.debug("DefaultFeatureGroupResolver", "resolveFeatureGroup: filtered out preferred feature due to " + findConflict2);
                }
                if (findConflict2 == null) {
                    arrayList.add(next);
                }
            }
            ChannelFactory.debug("DefaultFeatureGroupResolver", "resolveFeatureGroup: filteredPreferredFeatures = " + arrayList);
            result = context.resolve(sessionConfig, arrayList, 0, gr0.U);
        }
        // Only a ResolvedResult yields a non-null return value, which is its context. The other
        // result types are each sent to their own failure path.
        if (result instanceof ResolvedResult) {
            Context3 context3 = ((ResolvedResult) result).context;
            ChannelFactory.debug("ResolvedFeatureGroup", "resolvedFeatureGroup = " + context3);
            return context3;
        } else if (result instanceof NotSupportedResult) {
            CoroutineGuard.requireValid("Feature group is not supported");
            return null;
        } else if (result instanceof UnsupportedUseCaseInfo) {
            throw new IllegalArgumentException(((UnsupportedUseCaseInfo) result).useCase + " is not supported");
        } else if (result instanceof FilteredFeature) {
            FilteredFeature filteredFeature = (FilteredFeature) result;
            Assertions.failWith(filteredFeature.feature, " must be added for ", filteredFeature.reason);
            return null;
        } else {
            Assertions.unreachable();
            return null;
        }
    }

    /**
     * The level is chosen by the first matching rule. When i2 is 1, only the 720 and 1440 caps are
     * checked. In the feature-combination mode, the size must exactly equal a level's size or the
     * maximum size. Otherwise the pixel area is compared with the VGA, preview and record sizes,
     * and then with the maximum and ultra-maximum sizes. A size that matches no rule stays
     * NOT_SUPPORT.
     */
    public static final ResolutionEntry resolveResolution(int i, Size size, SizeTable sizeTable, int i2, ResolutionMode resolutionMode, ResolutionHint resolutionHint) {
        Map maximumSizes = sizeTable.maximumSizes;
        size.getClass();
        resolutionMode.getClass();
        resolutionHint.getClass();
        // An id with no stream kind in the table falls back to PRIV.
        StreamKind streamKind = (StreamKind) ResolutionEntry.STREAM_BY_ID.get(i);
        if (streamKind == null) {
            streamKind = StreamKind.PRIV;
        }
        SizeLevel sizeLevel = SizeLevel.NOT_SUPPORT;
        int width = size.getWidth();
        // Areas compare pixel counts, not shapes. For example, if vgaSize were 640x480, then
        // 480x640 (307,200 pixels) would also count as VGA.
        int area = size.getHeight() * width;
        if (i2 == 1) {
            if (area <= SizeUtils.area((Size) sizeTable.sizes720.get(i))) {
                sizeLevel = SizeLevel.S720P_16_9;
            } else if (area <= SizeUtils.area((Size) sizeTable.sizes1440.get(i))) {
                sizeLevel = SizeLevel.S1440P_4_3;
            }
        } else if (resolutionMode == ResolutionMode.FEATURE_COMBINATION_TABLE) {
            Size maximumSize = (Size) maximumSizes.get(i);
            for (SizeLevel candidate : ResolutionEntry.LEVELS) {
                if (size.equals(candidate.size)) {
                    sizeLevel = candidate;
                    break;
                }
            }
            if (sizeLevel == SizeLevel.NOT_SUPPORT && size.equals(maximumSize)) {
                sizeLevel = SizeLevel.MAXIMUM;
            }
        } else if (area <= SizeUtils.area(sizeTable.vgaSize)) {
            sizeLevel = SizeLevel.VGA;
        } else if (area <= SizeUtils.area(sizeTable.previewSize)) {
            sizeLevel = SizeLevel.PREVIEW;
        } else if (area <= SizeUtils.area(sizeTable.recordSize)) {
            sizeLevel = SizeLevel.RECORD;
        } else {
            Size maximumSize = (Size) maximumSizes.get(i);
            Size ultraMaximumSize = (Size) sizeTable.ultraMaximumSizes.get(i);
            // Sizes up to the maximum count as MAXIMUM unless mode 2 asks for the ultra-maximum check
            boolean fitsMaximum = maximumSize == null || area <= maximumSize.getWidth() * maximumSize.getHeight();
            if (fitsMaximum && i2 != 2) {
                sizeLevel = SizeLevel.MAXIMUM;
                return createEntry(streamKind, sizeLevel, resolutionHint);
            }
            // This is reached only when i2 is 2 or the size is larger than the maximum. If there
            // is no ultra-maximum size, or the area is larger than it, the level stays
            // NOT_SUPPORT.
            if (ultraMaximumSize != null && area <= ultraMaximumSize.getWidth() * ultraMaximumSize.getHeight()) {
                sizeLevel = SizeLevel.ULTRA_MAXIMUM;
            }
        }
        return createEntry(streamKind, sizeLevel, resolutionHint);
    }
}
