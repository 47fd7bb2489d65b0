/*
 * Adapts two composable calls to a Function2 taking a composer and changed flags, choosing the
 * call by kind. Kind 0 treats target and content as a TunnelController and a ResultSupplier and
 * renders ConnectionTabs. Any other kind treats them as a key and a keyed Function2 and renders
 * them through KeyedContent.showKeyed.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableCallWrapper implements Function2 {

	public final byte kind;

	public Object target;
	public Object content;
	public byte changedFlags;

	public ComposableCallWrapper(byte kind) {

		this.kind = kind;
	}

	@Override
	public final Object invoke(Object composer, Object changedFlags) {

		if ((byte) this.kind == 0) {
			TunnelController controller = (TunnelController) this.target;
			ResultSupplier supplier = (ResultSupplier) this.content;
			// The stored flags are ORed with 1 before updateChangedFlags, as Compose restart
			// lambdas do; the changedFlags argument passed in is ignored.
			ComposeUtils2.ConnectionTabs(controller, supplier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags((byte) this.changedFlags | 1));
			return Unit.INSTANCE;
		}

		Object key = this.target;
		Function2 keyedContent = (Function2) this.content;
		KeyedContent.showKeyed(key, keyedContent, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags((byte) this.changedFlags | 1));
		return Unit.INSTANCE;
	}

}
