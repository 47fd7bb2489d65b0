/*
 * Emits one of several pieces of Compose UI from a single class: the kind byte picks which piece
 * invoke draws, and the four captured slots carry the values that piece needs, set by the creator
 * after construction. Kind 0 lays out the support screen's picked image with its confirmation,
 * message and error texts. Kind 1 emits the update settings row, whose form follows the status
 * ordinal of an UpdateState. Kinds 3 and 7 forward their captures to CloseHelper.UpdateScreen and
 * Radix.LocationsPanel, and any other kind emits nothing. Kinds 0 and 1 honour the composer's skip
 * check, and kind 1 remembers its click handlers in the composer's slots.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.State;

import com.cyvato.vpx.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeSwitchLambda implements Function2<Composer, Integer, Unit> {
    /**
     * Fixed at construction and switched on at every call; values other than 0, 1, 3 and 7 fall to
     * the default branch, which returns Unit without touching the composer.
     */
    public final byte kind;
    /**
     * The four slots are untyped and public, and each kind casts them to its own types, so they
     * must be filled to match kind before invoke runs or a cast fails with ClassCastException.
     * Kind 1 keeps captured4 uncast until its install handler is built.
     */
    public Object captured1;
    public Object captured2;
    public Object captured3;
    public Object captured4;

    public ComposeSwitchLambda(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Unit invoke(Composer composer, Integer changedArg) {
        byte mode = this.kind;
        // Unboxed change flags from the caller. The skip test passes (changed & 3) != 2: with
        // changed = 2 it is false and the composer may skip, while with changed = 0 or 3 it is
        // true and the body must run; changed & 1 is passed alongside.
        int changed = changedArg;
        // Slots read back into remembered are compared with this marker by reference. A match is
        // taken to mean nothing has been stored yet, and a new handler is then built and stored.
        Object empty = Composer.Companion.getEmpty();
        Unit unit = Unit.INSTANCE;
        switch (mode) {
            case 0: {
                // The support screen's picked image: captured1 holds its bitmap (null: none),
                // captured2 the message shown while captured3 holds true, captured4 whether the
                // image could not be read.
                String message = (String) this.captured2;
                State imageState = (State) this.captured1;
                State messageState = (State) this.captured3;
                State errorState = (State) this.captured4;
                // When shouldExecute is false, the else branch calls skipToGroupEnd and keeps the
                // output of the last run instead of emitting anew.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // State values are read inside content rather than at this level, so they are
                    // fetched each time the column runs this content instead of being read once
                    // here.
                    Function2<Composer, Integer, Unit> content = (c, flags) -> {
                        Bitmap bitmap = (Bitmap) imageState.getValue();
                        if (bitmap == null) {
                            // Each branch opens a replace group with its own key, even the empty
                            // one, so the composer can tell which branch produced the slots it
                            // holds; without the empty groups the group structure would differ
                            // between a null and a non-null bitmap.
                            c.startReplaceGroup(-554841681);
                            c.endReplaceGroup();
                        } else {
                            c.startReplaceGroup(-554841680);
                            // The image has a fixed height of 240.
                            Arrays2.image(bitmap, null, 240.0f, c, 432);
                            Arrays2.text(ComposeInterop.stringResource(R.string.support_image_confirmation, c), 0L, c, 0, 2);
                            c.endReplaceGroup();
                        }
                        if (Boolean.TRUE.equals(messageState.getValue())) {
                            // Unlike the other two conditions, both branches here open a group and
                            // share the single endReplaceGroup below; removing that end call or
                            // moving the text past it would unbalance the groups.
                            c.startReplaceGroup(813394856);
                            Arrays2.text(message, 0L, c, 0, 2);
                        } else {
                            c.startReplaceGroup(-554482514);
                        }
                        c.endReplaceGroup();
                        if (Boolean.TRUE.equals(errorState.getValue())) {
                            c.startReplaceGroup(-554448135);
                            Arrays2.text(ComposeInterop.stringResource(R.string.support_image_error, c), 0L, c, 0, 2);
                            c.endReplaceGroup();
                        } else {
                            c.startReplaceGroup(-554274194);
                            c.endReplaceGroup();
                        }
                        return Unit.INSTANCE;
                    };
                    // content is wrapped under a fixed key by ComposeInterop.lambda and handed to
                    // column along with 12.0f.
                    Arrays2.column(12.0f, (Function2) ComposeInterop.lambda(-1318931210, content, composer), composer, 54);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 1: {
                UpdateManager updateManager = (UpdateManager) this.captured2;
                UpdateInfo updateInfo = (UpdateInfo) this.captured3;
                Object launcher = this.captured4;
                State updateState = (State) this.captured1;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // The status ordinal picks the row: 0 gives an action row, 1 and 4 give
                    // progress rows with checking and installing texts, 2 gives download progress
                    // with a cancel handler, and 3 gives an install action. Any other ordinal
                    // closes its group and throws NoWhenBranchMatchedException.
                    int phase = ((UpdateState) updateState.getValue()).status.ordinal();
                    if (phase == 0) {
                        composer.startReplaceGroup(-557011184);
                        // With update info present the row shows the formatted version and a
                        // download handler; without it, the row offers a manual check.
                        if (updateInfo != null) {
                            composer.startReplaceGroup(-87479347);
                            String title = ComposeInterop.stringResource(R.string.version_available, composer, IdGenerator.formatVersion(updateInfo.version));
                            String subtitle = ComposeInterop.stringResource(R.string.download_and_install, composer);
                            Object icon = null;
                            // The handler is rebuilt when updateManager is a different instance
                            // from the one recorded, or when the slot still holds the empty
                            // marker; otherwise the remembered handler is reused, so the row gets
                            // the same function object across recompositions.
                            boolean invalid = composer.changedInstance(updateManager);
                            Object remembered = composer.rememberedValue();
                            if (invalid || remembered == empty) {
                                // Built with updateManager and the name and signature of its
                                // download method.
                                ActionRunner2 action = new ActionRunner2(0, updateManager, UpdateManager.class, "download", "download()V", 0, (byte) 1);
                                remembered = action;
                                composer.updateRememberedValue(action);
                            }
                            Arrays2.actionRow(title, subtitle, icon, null, false, (Function0) remembered, composer, 384, 24);
                            composer.endReplaceGroup();
                        } else {
                            composer.startReplaceGroup(-87048912);
                            String title = ComposeInterop.stringResource(R.string.check_for_updates, composer);
                            String subtitle;
                            // Subtitle precedence: aheadOfChannel wins and embeds the beta label
                            // when channel is BETA, or the stable label for any other channel.
                            // Failing that, a recorded checkedAt gives the up-to-date text, and
                            // otherwise the subtitle is null.
                            if (((UpdateState) updateState.getValue()).aheadOfChannel) {
                                composer.startReplaceGroup(-556991869);
                                subtitle = ComposeInterop.stringResource(R.string.update_channel_waiting, composer, ComposeInterop.stringResource(((UpdateState) updateState.getValue()).channel == UpdateChannel.BETA ? R.string.update_channel_beta : R.string.update_channel_stable, composer));
                                composer.endReplaceGroup();
                            } else if (((UpdateState) updateState.getValue()).checkedAt != null) {
                                // Fetched through stringResourceInGroup with its own key, whereas
                                // the other two branches open and close their groups here.
                                subtitle = ComposeInterop.stringResourceInGroup(-556983465, R.string.up_to_date, composer);
                            } else {
                                composer.startReplaceGroup(-86551735);
                                composer.endReplaceGroup();
                                subtitle = null;
                            }
                            Object icon = null;
                            boolean invalid = composer.changedInstance(updateManager);
                            Object remembered = composer.rememberedValue();
                            if (invalid || remembered == empty) {
                                // Same remember rule as the download handler, but bound to the
                                // checkNow method.
                                ActionRunner2 action = new ActionRunner2(0, updateManager, UpdateManager.class, "checkNow", "checkNow()V", 0, (byte) 2);
                                remembered = action;
                                composer.updateRememberedValue(action);
                            }
                            Arrays2.actionRow(title, subtitle, icon, null, false, (Function0) remembered, composer, 384, 24);
                            composer.endReplaceGroup();
                        }
                        composer.endReplaceGroup();
                    } else if (phase == 1) {
                        composer.startReplaceGroup(-557036402);
                        Arrays2.progressRow(ComposeInterop.stringResource(R.string.checking_for_updates, composer), composer, 0);
                        composer.endReplaceGroup();
                    } else if (phase == 2) {
                        composer.startReplaceGroup(-557033015);
                        UpdateState state = (UpdateState) updateState.getValue();
                        boolean invalid = composer.changedInstance(updateManager);
                        Object remembered = composer.rememberedValue();
                        if (invalid || remembered == empty) {
                            // The cancel handler follows the same remember rule and is passed to
                            // UpdateProgress together with the whole current state.
                            ActionRunner2 action = new ActionRunner2(0, updateManager, UpdateManager.class, "cancelDownload", "cancelDownload()V", 0, (byte) 0);
                            composer.updateRememberedValue(action);
                            remembered = action;
                        }
                        CloseHelper.UpdateProgress(state, (Function0) remembered, composer, 0);
                        composer.endReplaceGroup();
                    } else if (phase == 3) {
                        composer.startReplaceGroup(-557026356);
                        // With updateInfo null, the version argument is an empty string rather
                        // than a formatted version.
                        String title = ComposeInterop.stringResource(R.string.install_version, composer, updateInfo != null ? IdGenerator.formatVersion(updateInfo.version) : "");
                        String subtitle = ComposeInterop.stringResource(R.string.update_ready_to_install, composer);
                        Object icon = null;
                        // The non-short-circuit | runs both changedInstance checks every time, so
                        // a change in either updateManager or launcher rebuilds the handler, and
                        // the second check still runs when the first already reports a change.
                        boolean invalid = composer.changedInstance(updateManager) | composer.changedInstance(launcher);
                        Object remembered = composer.rememberedValue();
                        if (invalid || remembered == empty) {
                            // The install handler is InstallCallback kind 0, given updateManager
                            // and the launcher (cast only here) as its captures before it is
                            // stored.
                            InstallCallback installCallback = new InstallCallback((byte) 0);
                            remembered = installCallback;
                            installCallback.setCaptured1(updateManager);
                            installCallback.setCaptured2((ActivityResultLauncher) launcher);
                            composer.updateRememberedValue(remembered);
                        }
                        Arrays2.actionRow(title, subtitle, icon, null, false, (Function0) remembered, composer, 384, 24);
                        composer.endReplaceGroup();
                    } else if (phase == 4) {
                        composer.startReplaceGroup(-557029813);
                        Arrays2.progressRow(ComposeInterop.stringResource(R.string.installing_update, composer), composer, 0);
                        composer.endReplaceGroup();
                    } else {
                        // The group is opened and closed before the throw, matching the open and
                        // close pairs of the other branches.
                        composer.startReplaceGroup(-557036532);
                        composer.endReplaceGroup();
                        throw new NoWhenBranchMatchedException();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 3: {
                TunnelController tunnelController = (TunnelController) this.captured2;
                UpdateManager updateManager = (UpdateManager) this.captured1;
                Object firstAction = this.captured3;
                Object secondAction = this.captured4;
                // No skip check runs for this kind. The incoming changed value is ignored, and a
                // fixed value passed through updateChangedFlags goes to UpdateScreen, with
                // captured3 and captured4 passed uncast.
                CloseHelper.UpdateScreen(tunnelController, updateManager, firstAction, secondAction, composer, RecomposeScopeImplKt.updateChangedFlags(73));
                return unit;
            }
            case 7: {
                TunnelController tunnelController = (TunnelController) this.captured2;
                ResultSupplier firstAction = (ResultSupplier) this.captured1;
                ResultSupplier secondAction = (ResultSupplier) this.captured3;
                ResultSupplier thirdAction = (ResultSupplier) this.captured4;
                // Like kind 3, this ignores changed and forwards a fixed flag value through
                // updateChangedFlags; captured1, captured3 and captured4 must all be
                // ResultSupplier instances.
                Radix.LocationsPanel(tunnelController, firstAction, secondAction, thirdAction, composer, RecomposeScopeImplKt.updateChangedFlags(9));
                return unit;
            }
            default:
                // Kinds not handled above, such as 2 or 4 to 6, produce no UI and leave the
                // composer untouched.
                return unit;
        }
    }
}
