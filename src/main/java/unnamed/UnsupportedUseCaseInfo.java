/*
 * A feature group resolution result naming the use case that could not be supported, with equality
 * and hashing based on that use case alone. The use case must be non-null for hashCode and equals.
 */
package unnamed;

import androidx.camera.core.UseCase;
import androidx.camera.core.featuregroup.impl.resolver.FeatureGroupResolutionResult;

public final class UnsupportedUseCaseInfo implements FeatureGroupResolutionResult {

	public UseCase useCase;

	@Override
	public final String toString() {
		return "UnsupportedUseCase(unsupportedUseCase=" + useCase + ")";
	}

	@Override
	public final int hashCode() {
		return useCase.hashCode();
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof UnsupportedUseCaseInfo)) return false;
		UnsupportedUseCaseInfo that = (UnsupportedUseCaseInfo) other;
		return useCase.equals(that.useCase);
	}

}
