package unnamed;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * Row for one support message when label is 0. Any other label hands the message and retry action
 * to iz3.f instead.
 */
public final class MessageStatusComposable implements f11 {
    public final byte label;
    public p01 retryAction;
    public SupportMessage message;

    public MessageStatusComposable(byte b) {
        this.label = b;
    }

    @Override
    public final Object g(Object p1, Object p2) {
        switch (this.label) {
            case 0: {
                SupportMessage message = this.message;
                p01 retryAction = this.retryAction;

                h21 composer = (h21) p1;
                int changed = (Integer) p2;

                // The row is built only when composer.O returns true. It gets the lowest change
                // bit and whether the low two bits differ from 2.
                if (composer.O((changed & 1), (changed & 3) != 2)) {
                    ux1 modifier = ej.p0(rx1.a, 12.0F);
                    c60 rowPlaceable = a60.a(ni.e(6.0F), qn2.h0, composer, 6);
                    int currentCompositeKeyHash = Long.hashCode(composer.T);
                    lf2 localMap = composer.l();
                    ux1 rowModifier = ap.x0(composer, modifier);

                    q90.i.getClass();
                    na0 materializedModifierIsEmpty = p90.b;

                    // The node is created when composer.S is set and reused otherwise. Its fields
                    // are then written before any child content is emitted.
                    composer.a0();
                    if (composer.S) {
                        composer.k(materializedModifierIsEmpty);
                    } else {
                        composer.k0();
                    }
                    c22.v(p90.f, composer, rowPlaceable);
                    c22.v(p90.e, composer, localMap);
                    c22.v(p90.g, composer, Integer.valueOf(currentCompositeKeyHash));
                    c22.r(composer, p90.h);
                    c22.v(p90.d, composer, rowModifier);

                    MessageContentComposable lambda = new MessageContentComposable((byte) 1);
                    lambda.message = message;

                    VarHandle.storeStoreFence();
                    hx1.c(
                            null,
                            iz3.K(1319167761, lambda, composer),
                            composer,
                            48,
                            1
                    );


                    composer.X(-394117261);

                    // Parts are rendered in list order. An empty list emits nothing inside this
                    // group.
                    Iterator iterPart = message.parts.iterator();
                    while (iterPart.hasNext()) {
                        MessagePart nextPart = (MessagePart) iterPart.next();
                        ChildRunner.renderPart(nextPart, composer, 0);
                    }

                    composer.p(false);

                    String subtitle;
                    String status = message.status;

                    // Outgoing messages are labelled with the "you" string. Incoming ones use the
                    // sender name, or the "support" string when the name is null.
                    if (message.outgoing) {
                        subtitle = yu.n(composer, -394114422, R.string.you, composer, false);
                    } else {
                        composer.X(667389187);
                        subtitle = message.senderName;

                        if (subtitle == null) {
                            subtitle = yu.n(composer, -394112786, R.string.support, composer, false);
                        } else {
                            // An empty keyed group is emitted when the sender name is present.
                            composer.X(-394113313);
                            composer.p(false);
                        }

                        composer.p(false);
                    }

                    // Sender label followed by the formatted send time (stored in seconds).
                    String content = subtitle + " \u00b7 " + DateFormat.getDateTimeInstance(3, 3).format(new Date(message.createdAt * 1000L));

                    bd3 typography = sz3.a;

                    jt3.b(
                            content,
                            null,
                            0L,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            ((qz3) composer.j(typography)).o,
                            composer,
                            0, 0, 131070
                    );

                    if (message.outgoing) {
                        composer.X(-394102982);

                        // Only "sent" and "failed" get their own text. Any other status shows the
                        // queued text.
                        int statusResId = se1.k(status, "sent") ?
                                R.string.support_sent :
                                se1.k(status, "failed") ? R.string.support_failed : R.string.support_queued;

                        String statusText = h22.o(statusResId, composer);

                        jt3.b(
                                statusText,
                                null,
                                0L,
                                null,
                                0L,
                                null,
                                null,
                                0L,
                                null,
                                0L,
                                0,
                                false,
                                0,
                                0,
                                ((qz3) composer.j(typography)).o,
                                composer,
                                0, 0, 131070
                        );

                        composer.p(false);
                    } else {
                        // Incoming messages emit an empty group with a key of their own in place
                        // of the status line.
                        composer.X(667966996);
                        composer.p(false);
                    }

                    // The retry button depends only on the "failed" status, not on the outgoing
                    // flag.
                    if (se1.k(status, "failed")) {
                        composer.X(-394093028);

                        ft1.q(
                                retryAction,
                                null,
                                false,
                                null,
                                null,
                                null,
                                gt1.g,
                                composer,
                                805306368, 510
                        );
                    } else {
                        composer.X(668092980);
                    }

                    composer.p(false);
                    // Closes the row node opened before the content.
                    composer.p(true);
                } else {
                    com.cyvato.vpx.R();
                }

                return z04.a;
            }

            default: {
                SupportMessage message = this.message;
                p01 retryAction = this.retryAction;

                h21 composer = (h21) p1;
                ((Integer) p2).getClass();

                iz3.f(message, retryAction, composer, zw1.y(9));

                return z04.a;
            }
        }
    }
}
