/*
 * Renders the subscription setup section of a Compose screen from the VpnUiState read through
 * state, followed by a refresh progress bar and the last refresh time. While an import runs, only
 * a loading bar appears. Otherwise showForm picks between a URL form with submit, scan and
 * optional cancel buttons, and a configured-status view with refresh and change buttons. Button
 * callbacks live in the composer's remembered slots and are rebuilt only when their inputs report
 * a change. Every startReplaceGroup is matched by one endReplaceGroup on each path, which the
 * composer needs to line up groups between passes.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class SetupScreenContent implements Function2<Composer, Integer, Unit> {

    public Context context;
    public CoroutineScope scope;
    public State state;
    public MutableState url;
    public TunnelController controller;
    public MutableState editing;
    public Function0 onAction;
    /**
     * showForm picks the form or the status view, isValid gates submit and change, and isEditMode
     * adds the cancel button and the save label.
     */
    public boolean showForm;
    public boolean isValid;
    public boolean isEditMode;

    @Override
    public final Unit invoke(Composer composer, Integer changed) {
        boolean showForm = this.showForm;
        boolean isValid = this.isValid;
        boolean isEditMode = this.isEditMode;
        CoroutineScope scope = this.scope;
        TunnelController controller = this.controller;
        Function0 onAction = this.onAction;
        State state = this.state;
        MutableState url = this.url;
        MutableState editing = this.editing;
        Context context = this.context;
        // shouldExecute gets whether the low two bits of changed differ from 2, plus the low bit;
        // when it returns false, the else branch skips the whole group.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (((VpnUiState) state.getValue()).isImportingSubscription) {
                composer.startReplaceGroup(752707439);
                // Only the loading bar is drawn during an import, so neither the form nor the
                // status view appears.
                Arrays2.loadingBar(ComposeInterop.stringResource(R.string.adding_service, composer), composer, 0);
                composer.endReplaceGroup();
            } else {
                // Each remembered slot holds this marker until its first write; each callback
                // below is built while its slot still holds it.
                Object empty = Composer.Companion.getEmpty();
                if (showForm) {
                    composer.startReplaceGroup(1859234003);
                    String value = (String) url.getValue();
                    // The URL change callback captures only url, so it is built once and then
                    // reused.
                    Object onUrlChange = composer.rememberedValue();
                    if (onUrlChange == empty) {
                        Function1<String, Unit> callback = text -> {
                            url.setValue(text);
                            return Unit.INSTANCE;
                        };
                        onUrlChange = callback;
                        composer.updateRememberedValue(onUrlChange);
                    }
                    // The controller's error (such as a refused URL) shows under the field.
                    TextFields.textField(value, (Function1) onUrlChange, isValid, ComposeInterop.stringResource(R.string.service_url, composer), ((VpnUiState) state.getValue()).errorMessage, composer, 0);
                    String label = ComposeInterop.stringResource(isEditMode ? R.string.save_changes : R.string.continue_action, composer);
                    // Submit needs isValid and a non-blank URL, so a URL of only spaces leaves it
                    // disabled even when isValid is true.
                    boolean canSubmit = isValid && !StringsKt.isBlank((String) url.getValue());
                    // Using | instead of || makes both changedInstance calls run on every pass,
                    // keeping the composer's slot reads in the same order.
                    boolean inputsChanged = composer.changedInstance(scope) | composer.changedInstance(controller);
                    Object submit = composer.rememberedValue();
                    if (inputsChanged || submit == empty) {
                        ActionRunner runner = new ActionRunner((byte) 0);
                        submit = runner;
                        runner.scope = scope;
                        runner.service = controller;
                        runner.stateFlow = url;
                        runner.flow = editing;
                        // The fence orders the four field writes before the runner is stored and
                        // later used.
                        VarHandle.storeStoreFence();
                        composer.updateRememberedValue(submit);
                    }
                    Arrays2.actionButton(label, null, null, null, canSubmit, (Function0) submit, composer, 0, 14);
                    Arrays2.divider(composer, 0);
                    // Scanning a setup code depends on canStartTunnel, not on the URL.
                    Arrays2.actionButton(ComposeInterop.stringResource(R.string.scan_setup_code, composer), null, null, null, ((VpnUiState) state.getValue()).canStartTunnel(), onAction, composer, 384, 10);
                    if (isEditMode) {
                        composer.startReplaceGroup(1860642147);
                        Arrays2.divider(composer, 0);
                        String cancelLabel = ComposeInterop.stringResource(R.string.cancel, composer);
                        // Cancel is disabled while a subscription refresh is running.
                        boolean canCancel = !((VpnUiState) state.getValue()).isRefreshingSubscription;
                        boolean stateChanged = composer.changed(state);
                        Object cancel = composer.rememberedValue();
                        if (stateChanged || cancel == empty) {
                            ServiceAction action = new ServiceAction((byte) 0);
                            cancel = action;
                            action.editing = editing;
                            action.url = url;
                            VarHandle.storeStoreFence();
                            composer.updateRememberedValue(cancel);
                        }
                        Arrays2.actionButton(cancelLabel, null, null, null, canCancel, (Function0) cancel, composer, 0, 14);
                        composer.endReplaceGroup();
                    } else {
                        // An empty group keeps the group structure the same whether or not cancel
                        // is shown.
                        composer.startReplaceGroup(1860892007);
                        composer.endReplaceGroup();
                    }
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(1860974901);
                    Arrays2.labeledRow(ComposeInterop.stringResource(R.string.status, composer), ComposeInterop.stringResource(R.string.configured, composer), false, composer, 0, 4);
                    Arrays2.divider(composer, 0);
                    String refreshLabel = ComposeInterop.stringResource(R.string.refresh, composer);
                    Object refreshIcon = null;
                    // Refresh is enabled only when the UI state reports isQuiescent.
                    boolean canRefresh = ((VpnUiState) state.getValue()).isQuiescent();
                    boolean controllerChanged = composer.changedInstance(controller);
                    Object refresh = composer.rememberedValue();
                    if (controllerChanged || refresh == empty) {
                        // Built with the controller, the method name refreshSubscriptionFromUI and
                        // its descriptor; rebuilt only when the controller instance changes.
                        ActionRunner2 runner = new ActionRunner2(0, controller, TunnelController.class, "refreshSubscriptionFromUI", "refreshSubscriptionFromUI()V", 0, (byte) 3);
                        composer.updateRememberedValue(runner);
                        refresh = runner;
                    }
                    Arrays2.actionButton(refreshLabel, null, refreshIcon, null, canRefresh, (Function0) refresh, composer, 384, 10);
                    Arrays2.divider(composer, 0);
                    String changeLabel = ComposeInterop.stringResource(R.string.change_service, composer);
                    Object changeIcon = null;
                    boolean stateChanged = composer.changed(state);
                    Object change = composer.rememberedValue();
                    if (stateChanged || change == empty) {
                        // This kind 1 action also captures state, unlike the kind 0 cancel action.
                        ServiceAction action = new ServiceAction((byte) 1);
                        change = action;
                        action.editing = editing;
                        action.url = url;
                        action.state = state;
                        VarHandle.storeStoreFence();
                        composer.updateRememberedValue(change);
                    }
                    // The change button is gated only by isValid.
                    Arrays2.actionButton(changeLabel, null, changeIcon, null, isValid, (Function0) change, composer, 384, 10);
                    composer.endReplaceGroup();
                }
            }
            // The import case already drew a loading bar above, so the updating bar appears only
            // for a refresh without an import.
            if (((VpnUiState) state.getValue()).isRefreshingSubscription && !((VpnUiState) state.getValue()).isImportingSubscription) {
                composer.startReplaceGroup(752803817);
                Arrays2.loadingBar(ComposeInterop.stringResource(R.string.updating, composer), composer, 0);
            } else {
                composer.startReplaceGroup(1862126055);
            }
            // One endReplaceGroup closes whichever of the two groups was opened.
            composer.endReplaceGroup();
            Number lastRefresh = ((VpnUiState) state.getValue()).lastSubscriptionRefreshMillis;
            // A null time draws nothing but still opens and closes its own group.
            if (lastRefresh == null) {
                composer.startReplaceGroup(1862184737);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(1862184738);
                long time = lastRefresh.longValue();
                Arrays2.divider(composer, 0);
                String lastUpdatedLabel = ComposeInterop.stringResource(R.string.last_updated, composer);
                // Formats the timestamp through DateUtils using context.
                String formatDateTime = DateUtils.formatDateTime(context, time, 65557);
                Arrays2.labeledRow(lastUpdatedLabel, formatDateTime, false, composer, 0, 4);
                composer.endReplaceGroup();
            }
        } else {
            // Skipping keeps the output from the previous pass as it was.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
