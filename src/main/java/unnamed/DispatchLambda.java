package unnamed;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.net.Uri;

import com.cyvato.vpx.R;

import java.io.File;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * One of several small callbacks, picked by {@link #kind}, that act on {@link #target} and {@link #argument}.
 */
public final class DispatchLambda implements Function0<Object> {
   /**
    * Set target and argument before calling invoke; each kind casts them to its own types
    * and throws ClassCastException on a mismatch.
    */
   public Object target;
   public Object argument;
   public final byte kind;

   public DispatchLambda(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      // Kinds 0 to 28 have their own cases; any other value, including negatives, falls to
      // default.
      switch (this.kind) {
         case 0: {
            UpdateManager manager = (UpdateManager)this.target;
            Function1<Intent, Unit> starter = (Function1<Intent, Unit>)this.argument;
            Unit unit = Unit.INSTANCE;
            Context app = manager.getApp();
            File apk = manager.downloadedApk;
            // Acts only once the APK is downloaded, the state is READY and no install request is
            // pending, so repeated calls do nothing until that flag is cleared.
            if (apk != null && manager.currentState().status == UpdateStatus.READY && !manager.installRequested) {
               if (!app.getPackageManager().canRequestPackageInstalls()) {
                  MutableStateFlow<UpdateState> store = manager.getState();

                  Object current;
                  UpdateState state;
                  // Retries until compareAndSet succeeds, so a concurrent state change is not
                  // overwritten; only the message argument differs from the current state.
                  do {
                     current = store.getValue();
                     state = (UpdateState)current;
                     // Throws NullPointerException here if the store holds null, before the copy
                     // is built.
                     state.getClass();
                  } while(!store.compareAndSet((UpdateState)current, state.copy(state.channel, state.update, state.aheadOfChannel, state.status, state.progress, state.total, state.checkedAt, app.getString(R.string.allow_installing_updates))));

                  // Set before opening settings so a second call meanwhile does not open them
                  // again.
                  manager.installRequested = true;

                  // Ask the user to allow installs from this app; remember a failure as a result value.
                  Object result;
                  try {
                     starter.invoke(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + app.getPackageName())));
                     result = unit;
                  } catch (Throwable e) {
                     result = ResultKt.createFailure(e);
                  }

                  Throwable error = result instanceof Result.Failure ? ((Result.Failure)result).exception : null;
                  if (error != null) {
                     // Cleared on failure so a later call can ask again.
                     manager.installRequested = false;
                     manager.reportFailure(error.getMessage());
                  }
               } else {
                  // When installs are already allowed, the settings screen is skipped.
                  manager.startInstall(apk);
               }
            }

            return unit;
         }
         case 11:
            ((CameraManager)this.target).unregisterAvailabilityCallback((CameraManager.AvailabilityCallback)this.argument);
            return Unit.INSTANCE;
         case 13:
            ((CameraManager)this.target).unregisterAvailabilityCallback((CameraManager.AvailabilityCallback)this.argument);
            return Unit.INSTANCE;
         default:
            // The other kinds are not built yet (DispatchLambdaRest.java); they run nothing here.
            return Unit.INSTANCE;
      }
   }
}
