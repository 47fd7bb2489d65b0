/*
 * A composable Function2 that draws an icon through its PolicyKind owner. The changedFlags
 * argument is ignored.
 */
package unnamed;

import android.graphics.drawable.Icon;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IconUpdateFunction implements Function2 {

	public final byte switchId;
	public PolicyKind owner;
	public Icon icon;

	public IconUpdateFunction(byte switchId) {

		this.switchId = switchId;
	}

	@Override
	public final Object invoke(Object composer, Object changedFlags) {

		// Both values of switchId lead to the same drawIconResource call, with fixed flags 49 run
		// through updateChangedFlags.
		if ((byte) this.switchId == 0) {
			this.owner.drawIconResource(this.icon, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(49));
			return Unit.INSTANCE;
		}

		this.owner.drawIconResource(this.icon, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(49));
		return Unit.INSTANCE;
	}

}
