/*
 * A map key for a Locale, compared by BCP 47 language tag rather than by Locale identity.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class LocaleKey {

	public final Locale locale;

	public LocaleKey(Locale locale) {
		this.locale = locale;
	}

	@Override
	public final boolean equals(Object other) {

		if (other == null) {
			return false;
		}

		if (!(other instanceof LocaleKey)) {
			return false;
		}

		if (this == other) {
			return true;
		}

		// Two keys are equal when their locales have the same language tag. hashCode and toString
		// use that same tag, which keeps them consistent with equals.
		return Intrinsics.areEqual(this.locale.toLanguageTag(), ((LocaleKey) other).locale.toLanguageTag());
	}

	@Override
	public final int hashCode() {

		return this.locale.toLanguageTag().hashCode();
	}

	@Override
	public final String toString() {

		return this.locale.toLanguageTag();
	}

}
