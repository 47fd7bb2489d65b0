package unnamed;

import android.os.SystemClock;
import android.os.UserManager;

import com.cyvato.vpx.MainActivity;

import java.lang.invoke.VarHandle;

/**
 * Kind 0 handles the outcome of a VPN preparation prompt; any other kind counts a non-null boolean
 * event on the status counter.
 */
public final class VpnStateListener implements ResultCallback {
   public final byte kind;
   public MainActivity activity;

   public VpnStateListener(byte kind) {
      this.kind = kind;
   }

   @Override
   public final void onEvent(Object value) {
      byte selector = this.kind;
      MainActivity mainActivity = this.activity;
      switch (selector) {
         case 0:
            VpnEvent event = (VpnEvent)value;
            int defaultValue = MainActivity.DEFAULT_VALUE;
            // Throws on a null event before anything is changed.
            event.getClass();
            int resultCode = event.kind;
            TunnelController controller = mainActivity.getViewModel();
            // A result code of -1 resumes the pending retry. Any other code is treated as a denial
            // and classified.
            if (resultCode == -1) {
               ProxyRetry retry = controller.retryAction;
               // The field is cleared before the coroutine starts, so the same retry is never
               // launched twice.
               controller.retryAction = null;
               ComposeUtils3.asyncDeferredWithDefaults(controller.scope, null, null, new LocationSuspendLambda((byte)2, null, retry), 3);
            } else {
               // On a denial the pending retry is discarded, not kept for later.
               controller.retryAction = null;
               DenialClassifier classifier = VpnDenial.classifier;
               long elapsed = SystemClock.elapsedRealtime() - controller.prepareStartTime;
               boolean restricted = controller.app.getSystemService(UserManager.class).hasUserRestriction("no_config_vpn");
               classifier.getClass();
               // a prompt that ends within 1.5 s counts as closed by the system rather than declined
               VpnDenial denial;
               // The user restriction is checked first, so policy wins whatever the elapsed time.
               if (restricted) {
                  denial = VpnDenial.DISALLOWED_BY_POLICY;
               } else if (0L <= elapsed && elapsed < 1500L) {
                  denial = VpnDenial.CLOSED_BY_SYSTEM;
               } else {
                  denial = VpnDenial.DECLINED;
               }

               // Branches on the enum's declaration order, so reordering VpnDenial changes which
               // state update each denial gets.
               int ordinal = denial.ordinal();
               if (ordinal != 0) {
                  if (ordinal != 1) {
                     if (ordinal != 2) {
                        Assertions.noBranchMatched();
                     } else {
                        TunnelTask closedTask = new TunnelTask((byte)12);
                        closedTask.controller = controller;
                        VarHandle.storeStoreFence();
                        controller.updateState(closedTask);
                     }
                  } else {
                     controller.updateState(new TunnelStateUpdate((byte)0));
                  }
               } else {
                  TunnelTask policyTask = new TunnelTask((byte)11);
                  policyTask.controller = controller;
                  VarHandle.storeStoreFence();
                  controller.updateState(policyTask);
               }
            }

            return;
         default:
            ((Boolean)value).getClass();
            int unusedDefault = MainActivity.DEFAULT_VALUE;
            MutableStateFlow counter = ((ConnectionHolder)mainActivity.counterViewModel.getValue()).statusState;

            // Compare-and-set loop: it retries until the increment lands, so concurrent increments
            // are not lost.
            Object current;
            do {
               current = counter.getValue();
            } while(!counter.compareAndSet(current, ((Number)current).intValue() + 1));
      }

   }
}
