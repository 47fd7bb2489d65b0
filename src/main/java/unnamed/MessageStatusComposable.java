/*
 * Composes one support chat message as a padded column: the selectable message text, one entry per
 * attachment, a sender and time line, a delivery status line for the user's own messages, and a
 * retry button when the status is "failed". The message and retry callback are assigned to the
 * public fields after construction and are read on every invocation. Each conditional part is
 * wrapped in a replace group with a fixed key, so the composer records a group whichever branch
 * runs.
 */
package unnamed;

import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.TextStyle;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Row for one support message when label is 0. Any other label hands the message and retry action
 * to MessageRow instead.
 */
public final class MessageStatusComposable implements Function2<Composer, Integer, Unit> {
    public final byte label;
    public Function0<Unit> retryAction;
    public ChatMessage message;

    public MessageStatusComposable(byte b) {
        this.label = b;
    }

    @Override
    public final Unit invoke(Composer p1, Integer p2) {
        switch (this.label) {
            case 0: {
                ChatMessage message = this.message;
                Function0<Unit> retryAction = this.retryAction;

                Composer composer = p1;
                int changed = p2;

                // The row is built only when composer.shouldExecute returns true. It gets whether the
                // low two bits differ from 2 and the lowest change bit.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    Modifier modifier = ComposeInterop.padding(Modifier.Companion, 12.0F, 12.0F, 12.0F, 12.0F);
                    // Children are stacked with a gap of 6 and aligned to the start edge.
                    MeasurePolicy rowPlaceable = ColumnKt.columnMeasurePolicy(ComposeInterop.spacedBy(6.0F), Alignment.Companion.getStart(), composer, 6);
                    // The key hash, the resolved locals and the materialized modifier are captured
                    // before the node starts, so they can be written into it below.
                    int currentCompositeKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    Modifier rowModifier = ComposedModifierKt.materializeModifier(composer, modifier);

                    Function0<ComposeUiNode> materializedModifierIsEmpty = ComposeUiNode.Companion.getConstructor();

                    // The node is created when composer.getInserting() is set and reused otherwise. Its fields
                    // are then written before any child content is emitted.
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(materializedModifierIsEmpty);
                    } else {
                        composer.useNode();
                    }
                    ComposeInterop.set(composer, rowPlaceable, ComposeUiNode.Companion.getSetMeasurePolicy());
                    ComposeInterop.set(composer, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                    ComposeInterop.set(composer, Integer.valueOf(currentCompositeKeyHash), ComposeUiNode.Companion.getSetCompositeKeyHash());
                    ComposeInterop.set(composer, rowModifier, ComposeUiNode.Companion.getSetModifier());

                    // Only the message is handed to the content lambda; the retry action is not
                    // passed to it.
                    MessageContentComposable lambda = new MessageContentComposable((byte) 1);
                    lambda.message = message;

                    // The fence makes the lambda's field write visible before the lambda is shared
                    // with the composer.
                    VarHandle.storeStoreFence();
                    // The message text goes through ScreenInterop.selectionContainer, with its
                    // content lambda wrapped under the fixed key 1319167761.
                    ScreenInterop.selectionContainer(ComposeInterop.lambda(1319167761, lambda, composer), composer, 0);


                    // The attachment loop has its own replace group because the number of children
                    // it emits depends on the attachment count; an empty list emits nothing inside
                    // the group.
                    composer.startReplaceGroup(-394117261);

                    Iterator<Attachment> iterPart = message.getAttachments().iterator();
                    while (iterPart.hasNext()) {
                        Attachment nextPart = iterPart.next();
                        ChildRunner.renderPart(nextPart, composer, 0);
                    }

                    composer.endReplaceGroup();

                    String subtitle;
                    String status = message.getStatus();

                    // The user's own messages use the "you" string. Other messages use the agent
                    // name, or the "support" string when no agent is set.
                    if (message.getFromMe()) {
                        subtitle = ComposeInterop.stringResourceInGroup(-394114422, R.string.you, composer);
                    } else {
                        composer.startReplaceGroup(667389187);
                        subtitle = message.getAgent();

                        if (subtitle == null) {
                            subtitle = ComposeInterop.stringResourceInGroup(-394112786, R.string.support, composer);
                        } else {
                            // An empty group is started and ended here so that this branch also
                            // records a group, like the keyed call in the other branch.
                            composer.startReplaceGroup(-394113313);
                            composer.endReplaceGroup();
                        }

                        composer.endReplaceGroup();
                    }

                    // Sender label followed by the formatted send time (stored in seconds).
                    String content = subtitle + " \u00b7 " + DateFormat.getDateTimeInstance(3, 3).format(new Date(message.getCreatedAtOrSent() * 1000L));

                    // The small label style is fetched once and used for both the sender/time line
                    // and the status line.
                    TextStyle labelStyle = MaterialTheme.INSTANCE.getTypography(composer, 6).getLabelSmall();

                    ScreenInterop.text(content, labelStyle, composer, 0);

                    if (message.getFromMe()) {
                        composer.startReplaceGroup(-394102982);

                        // "sent" and "failed" each have their own string; any other status,
                        // including null, shows as queued.
                        int statusResId = Objects.equals(status, "sent") ?
                                R.string.support_sent :
                                Objects.equals(status, "failed") ? R.string.support_failed : R.string.support_queued;

                        String statusText = ComposeInterop.stringResource(statusResId, composer);

                        ScreenInterop.text(statusText, labelStyle, composer, 0);

                        composer.endReplaceGroup();
                    } else {
                        // Messages from others emit only an empty group here, to match the status
                        // group in the other branch.
                        composer.startReplaceGroup(667966996);
                        composer.endReplaceGroup();
                    }

                    // Both branches start a group that the single endReplaceGroup after the if
                    // closes. Only the "failed" branch adds the button, which is given
                    // retryAction.
                    if (Objects.equals(status, "failed")) {
                        composer.startReplaceGroup(-394093028);

                        ScreenInterop.textButton(retryAction, SupportScreenKt.RetryLabel, composer, 0);
                    } else {
                        composer.startReplaceGroup(668092980);
                    }

                    composer.endReplaceGroup();
                    // Closes the column node opened by startReusableNode, after all of its
                    // children have been emitted.
                    composer.endNode();
                } else {
                    // When the shouldExecute check fails, the content composed earlier is kept
                    // unchanged.
                    composer.skipToGroupEnd();
                }

                return Unit.INSTANCE;
            }

            default: {
                ChatMessage message = this.message;
                Function0<Unit> retryAction = this.retryAction;

                Composer composer = p1;
                // A null flags value fails here with a NullPointerException; the value itself is
                // not used.
                p2.getClass();

                // MessageRow receives flags computed by updateChangedFlags from the constant 9,
                // not from the incoming value.
                SupportScreenKt.MessageRow(message, retryAction, composer, RecomposeScopeImplKt.updateChangedFlags(9));

                return Unit.INSTANCE;
            }
        }
    }
}
