/*
 * Dynamic range support for devices that offer only SDR. A shared DynamicRangeSpec, tagged 18,
 * wraps one instance of this class. The supported set holds SDR alone. No DynamicRangeProfiles are
 * exposed.
 */
package unnamed;

import android.hardware.camera2.params.DynamicRangeProfiles;

import java.lang.invoke.VarHandle;
import java.util.Set;

public final class DefaultDynamicRangeSpec implements DynamicRangeSupport {

	public static final DynamicRangeSpec INSTANCE;

	public static final Set SUPPORTED_DYNAMIC_RANGES;

	static {
		DefaultDynamicRangeSpec support = new DefaultDynamicRangeSpec();
		DynamicRangeSpec spec = new DynamicRangeSpec((byte) 18);
		spec.support = support;
		// The fence orders the write of spec.support before spec is published in INSTANCE.
		VarHandle.storeStoreFence();
		INSTANCE = spec;
		SUPPORTED_DYNAMIC_RANGES = ResultUtils.setOf(DynamicRange.SDR);
	}

	@Override
	public final DynamicRangeProfiles getDynamicRangeProfiles() {

		// No camera2 profiles exist for an SDR-only device.
		return null;
	}

	@Override
	public final Set getSupportedDynamicRanges() {

		return DefaultDynamicRangeSpec.SUPPORTED_DYNAMIC_RANGES;
	}

	@Override
	public final Set getSupportedFor(DynamicRange dynamicRange) {
		// Calling getClass fails fast with a NullPointerException on a null range.
		dynamicRange.getClass();
		// SDR is the only range that passes the check. The message names the range that was
		// rejected.
		ResultUtils.checkTrue("DynamicRange is not supported: " + dynamicRange, DynamicRange.SDR.equals(dynamicRange));
		return DefaultDynamicRangeSpec.SUPPORTED_DYNAMIC_RANGES;
	}

}
