/*
 * Feeds activity results back into the main activity's view models. activity must be set before
 * the callback fires, because both branches read it.
 */
package unnamed;

import android.os.SystemClock;
import android.os.UserManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.cyvato.vpx.MainActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Kind 0 handles the outcome of a VPN preparation prompt; any other kind (the notification
 * permission's answer) counts a non-null boolean event on the support counter.
 */
public final class VpnStateListener implements ActivityResultCallback {
   public final byte kind;
   public MainActivity activity;

   public VpnStateListener(byte kind) {
      this.kind = kind;
   }

   @Override
   public final void onActivityResult(Object value) {
      byte selector = this.kind;
      MainActivity mainActivity = this.activity;
      switch (selector) {
         case 0:
            ActivityResult event = (ActivityResult)value;
            event.getClass();
            int resultCode = event.getResultCode();
            TunnelController controller = mainActivity.getViewModelInstance();
            // -1 is Activity.RESULT_OK. The retry action is taken and cleared before the launch,
            // so one approval runs it once; with no action stored, the coroutine just returns
            // Unit.
            if (resultCode == -1) {
               Function1<Continuation<? super kotlin.Unit>, Object> retry = controller.getRetryAction();
               controller.setRetryAction(null);
               BuildersKt.launch(controller.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                       (scope, continuation) -> retry == null ? kotlin.Unit.INSTANCE : retry.invoke(continuation));
            } else {
               controller.setRetryAction(null);
               long elapsed = SystemClock.elapsedRealtime() - controller.getPrepareStartTime();
               boolean restricted = controller.getApp().getSystemService(UserManager.class).hasUserRestriction("no_config_vpn");
               // a prompt that ends within 1.5 s counts as closed by the system rather than declined
               VpnDenial denial;
               // The UserManager check is the restriction on configuring VPNs, and it wins
               // whatever the timing. Example: 800 ms elapsed gives CLOSED_BY_SYSTEM and 2,000 ms
               // gives DECLINED. A negative span, from a start time later than now, also gives
               // DECLINED.
               if (restricted) {
                  denial = VpnDenial.DISALLOWED_BY_POLICY;
               } else if (0L <= elapsed && elapsed < 1500L) {
                  denial = VpnDenial.CLOSED_BY_SYSTEM;
               } else {
                  denial = VpnDenial.DECLINED;
               }
               controller.updateState(denial.update(controller));
            }

            return;
         default:
            ((Boolean)value).getClass();
            MutableStateFlow counter = ((ConnectionHolder)mainActivity.counterViewModel.getValue()).counter;

            Object current;
            // Compare-and-set retry loop: if another writer changes the value between the read and
            // the store, the loop reads again, so no increment is lost. Example: two increments
            // racing from 3 end at 5.
            do {
               current = counter.getValue();
            } while(!counter.compareAndSet(current, ((Number)current).intValue() + 1));
      }

   }
}
