package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.text.Layout;
import android.util.LongSparseArray;
import android.view.DragEvent;
import android.view.View;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationResponse;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.graphics.RectangleShapeKt;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ComposeUtils2
{
	public static final void SpinnerIndicator(int changed, Composer composer) {
		composer.startRestartGroup(1146657315);
		// With no parameters, any nonzero changed value makes the body run.
		if(composer.shouldExecute(changed != 0, changed & 1)) {
			// The scrim is drawn at 80% opacity of the theme's scrimBase color.
			ComposeInterop.surface(RectangleShapeKt.getRectangleShape(), ComposeInterop.withAlpha(0.8F, ((Colors)composer.consume(ColorLocals.LOCAL_COLORS)).scrimBase), composer);
		} else {
			composer.skipToGroupEnd();
		}

		ScopeUpdateScope scope = composer.endRestartGroup();
		if(scope != null) {
			scope.updateScope((c, i) -> {
				SpinnerIndicator(RecomposeScopeImplKt.updateChangedFlags(changed | 1), c);
				return kotlin.Unit.INSTANCE;
			});
		}
	}
}
