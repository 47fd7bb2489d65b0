package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;

/**
 * Setup screen body. It draws an import progress bar, a URL form (showForm), or a configured
 * summary with refresh and change buttons.
 */
public final class SetupScreenContent implements f11 {

    public Context context;
    public df0 scope;
    public MutableStateValue state;
    public MutableStateValue url;
    public TunnelController controller;
    public MutableStateValue scanResult;
    public ResultSupplier onAction;
    public boolean showForm;
    public boolean isValid;
    public boolean isEditMode;

    @Override
    public final Object g(Object p1, Object p2) {
        boolean showForm = this.showForm;
        boolean isValid = this.isValid;
        boolean isEditMode = this.isEditMode;
        df0 scope = this.scope;
        TunnelController controller = this.controller;
        ResultSupplier onAction = this.onAction;
        MutableStateValue state = this.state;
        MutableStateValue url = this.url;
        MutableStateValue scanResult = this.scanResult;
        Context context = this.context;
        h21 composer = (h21) p1;
        int changed = (Integer) p2;
        if (composer.O(changed & 1, (changed & 3) != 2)) {
            if (((VpnUiState) state.getValue()).isImportingSubscription) {
                // Every X group opens with a unique key and closes with p(false) on every path,
                // including empty branches.
                composer.X(752707439);
                Arrays2.loadingBar(ComposeResources.stringResource(R.string.adding_service, composer), composer, 0);
                composer.p(false);
            } else {
                EmptyMarker empty = EmptyMarker2.EMPTY;
                if (showForm) {
                    composer.X(1859234003);
                    String value = (String) url.getValue();
                    ti1 keyboardOptions = new ti1(0, 123);
                    Scope modifier = SizeUtils.padding(ModifierFactory.DEFAULT, 16.0F);
                    // Each callback is built once, stored with h0 and reused on recomposition. It
                    // is rebuilt only when its slot is empty or a captured input changed.
                    Object onUrlChange = composer.L();
                    if (onUrlChange == empty) {
                        OnUrlChange callback = new OnUrlChange((byte) 0);
                        onUrlChange = callback;
                        callback.url = url;
                        VarHandle.storeStoreFence();
                        composer.h0(onUrlChange);
                    }
                    TextFields.textField(value, (Callback) onUrlChange, modifier, isValid, null, ComposeUtils2.statusPendingLambda, ComposeUtils2.statusOkLambda, null, null, null, null, keyboardOptions, null, true, 0, 0, null, null, composer, 14156208, 12779520, 8224560);
                    String label = ComposeResources.stringResource(isEditMode ? R.string.save_changes : R.string.continue_action, composer);
                    // Submit is enabled only when the input is valid and the URL is not blank.
                    boolean canSubmit = isValid && !Room2.isBlank((String) url.getValue());
                    // Non-short-circuit | makes both h() calls run every time. Each call consumes
                    // a slot, so skipping one would shift later slot reads.
                    boolean inputsChanged = composer.h(scope) | composer.h(controller);
                    Object submit = composer.L();
                    // The runner captures scope and controller, so a change to either forces a new
                    // instance.
                    if (inputsChanged || submit == empty) {
                        ActionRunner runner = new ActionRunner((byte) 0);
                        submit = runner;
                        runner.scope = scope;
                        runner.service = controller;
                        runner.stateFlow = url;
                        runner.flow = scanResult;
                        VarHandle.storeStoreFence();
                        composer.h0(submit);
                    }
                    Arrays2.actionButton(label, null, null, null, canSubmit, (ResultSupplier) submit, composer, 0, 14);
                    ft1.f(null, 0.0F, 0L, composer, 0, 7);
                    Arrays2.actionButton(ComposeResources.stringResource(R.string.scan_setup_code, composer), null, ComposeUtils2.statusErrorLambda, null, ((VpnUiState) state.getValue()).canStartTunnel(), onAction, composer, 384, 10);
                    if (isEditMode) {
                        composer.X(1860642147);
                        ft1.f(null, 0.0F, 0L, composer, 0, 7);
                        String cancelLabel = ComposeResources.stringResource(R.string.cancel, composer);
                        // Cancel is disabled while a subscription refresh is running.
                        boolean canCancel = !((VpnUiState) state.getValue()).isRefreshingSubscription;
                        boolean stateChanged = composer.f(state);
                        Object cancel = composer.L();
                        if (stateChanged || cancel == empty) {
                            ServiceAction action = new ServiceAction((byte) 0);
                            cancel = action;
                            action.state = state;
                            action.url = url;
                            action.scanResult = scanResult;
                            VarHandle.storeStoreFence();
                            composer.h0(cancel);
                        }
                        Arrays2.actionButton(cancelLabel, null, null, null, canCancel, (ResultSupplier) cancel, composer, 0, 14);
                        composer.p(false);
                    } else {
                        composer.X(1860892007);
                        composer.p(false);
                    }
                    composer.p(false);
                } else {
                    composer.X(1860974901);
                    Arrays2.labeledRow(ComposeResources.stringResource(R.string.status, composer), ComposeResources.stringResource(R.string.configured, composer), false, composer, 0, 4);
                    ft1.f(null, 0.0F, 0L, composer, 0, 7);
                    String refreshLabel = ComposeResources.stringResource(R.string.refresh, composer);
                    ContentLambda refreshIcon = ComposeUtils2.statusWarnLambda;
                    // Refresh is allowed only while the state is quiescent.
                    boolean canRefresh = ((VpnUiState) state.getValue()).isQuiescent();
                    boolean controllerChanged = composer.h(controller);
                    Object refresh = composer.L();
                    if (controllerChanged || refresh == empty) {
                        // Bound reference to controller.refreshSubscriptionFromUI. It is rebuilt
                        // when the controller changes.
                        ActionRunner2 runner = new ActionRunner2(0, controller, TunnelController.class, "refreshSubscriptionFromUI", "refreshSubscriptionFromUI()V", 0, (byte) 3);
                        composer.h0(runner);
                        refresh = runner;
                    }
                    Arrays2.actionButton(refreshLabel, null, refreshIcon, null, canRefresh, (ResultSupplier) refresh, composer, 384, 10);
                    ft1.f(null, 0.0F, 0L, composer, 0, 7);
                    String changeLabel = ComposeResources.stringResource(R.string.change_service, composer);
                    ContentLambda changeIcon = ComposeUtils2.statusInfoLambda;
                    boolean stateChanged = composer.f(state);
                    Object change = composer.L();
                    if (stateChanged || change == empty) {
                        ServiceAction action = new ServiceAction((byte) 1);
                        change = action;
                        action.state = state;
                        action.url = url;
                        action.scanResult = scanResult;
                        VarHandle.storeStoreFence();
                        composer.h0(change);
                    }
                    Arrays2.actionButton(changeLabel, null, changeIcon, null, isValid, (ResultSupplier) change, composer, 384, 10);
                    composer.p(false);
                }
            }
            // Import already shows its own bar, so the updating bar appears only for a refresh
            // without an import.
            if (((VpnUiState) state.getValue()).isRefreshingSubscription && !((VpnUiState) state.getValue()).isImportingSubscription) {
                composer.X(752803817);
                Arrays2.loadingBar(ComposeResources.stringResource(R.string.updating, composer), composer, 0);
            } else {
                composer.X(1862126055);
            }
            composer.p(false);
            Number lastRefresh = ((VpnUiState) state.getValue()).lastSubscriptionRefreshMillis;
            // The last-updated row appears only when a refresh timestamp exists; the value is
            // epoch milliseconds.
            if (lastRefresh == null) {
                composer.X(1862184737);
                composer.p(false);
            } else {
                composer.X(1862184738);
                long time = lastRefresh.longValue();
                ft1.f(null, 0.0F, 0L, composer, 0, 7);
                String lastUpdatedLabel = ComposeResources.stringResource(R.string.last_updated, composer);
                String formatDateTime = DateUtils.formatDateTime(context, time, 65557);
                Arrays2.labeledRow(lastUpdatedLabel, formatDateTime, false, composer, 0, 4);
                composer.p(false);
            }
        } else {
            com.cyvato.vpx.R();
        }
        return z04.a;
    }
}
