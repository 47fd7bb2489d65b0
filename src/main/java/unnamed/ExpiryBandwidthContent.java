package unnamed;

import android.content.Context;
import android.text.format.Formatter;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Objects;

/**
 * Composable content chosen by kind: 0 renders the account's expiry and bandwidth details; any
 * other kind renders a control whose enabled flag is true only when subscription logs exist.
 */
public final class ExpiryBandwidthContent implements Function2 {

    public final byte kind;
    public x02 accountState;
    public Context context;

    public ExpiryBandwidthContent(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Unit unit = Unit.INSTANCE;
        ma4 emptyMarker = w90.a;
        switch (this.kind) {
            default:
                Composer composer = (Composer) p0;
                int flags = ((Integer) p1).intValue();
                // The low bits of flags carry the caller's change state; when the composer reports
                // nothing to do, the whole group is skipped.
                if (!composer.O(flags & 1, (flags & 3) != 2)) {
                    composer.skipToGroupEnd();
                } else {
                    x02 state = this.accountState;
                    boolean hasLogs = !((VpnUiState) state.getValue()).subscriptionLogs.isEmpty();
                    // Bitwise OR rather than || so both h and f always run; each consumes a
                    // composer slot, and short-circuiting would shift later slots.
                    boolean changed = composer.h(this.context) | composer.f(state);
                    Object next = composer.rememberedValue();
                    // The action is rebuilt only when the context or state changed or nothing was
                    // remembered yet, so recompositions reuse one instance.
                    if (changed || next == emptyMarker) {
                        ContextStateLambda action = new ContextStateLambda((byte) 1);
                        next = action;
                        action.context = this.context;
                        action.state = state;
                        // Makes the field writes visible before the remembered lambda can be read
                        // elsewhere.
                        VarHandle.storeStoreFence();
                        composer.updateRememberedValue(next);
                    }
                    gt1.o((Function0) next, null, hasLogs, null, null, ej.c, composer, 1572864, 58);
                }
                return unit;

            case 0:
                Composer composer2 = (Composer) p0;
                int flags2 = ((Integer) p1).intValue();
                if (!composer2.O(flags2 & 1, (flags2 & 3) != 2)) {
                    composer2.skipToGroupEnd();
                } else {
                    SubscriptionCatalog subscriptionCatalog = ((VpnUiState) this.accountState.getValue()).subscriptionCatalog;
                    Account account = subscriptionCatalog != null ? subscriptionCatalog.account : null;
                    // With no catalog or no account, only a refresh prompt is shown and no
                    // details.
                    if (account == null) {
                        composer2.X(1820625849);
                        Arrays2.messageText(h22.stringResource(R.string.refresh_to_load_account_details, composer2), null, null, null, false, null, composer2, 24576, 46);
                        composer2.p(false);
                    } else {
                        long bandwidthLimitBytes = account.bandwidthLimitBytes;
                        composer2.X(1820808687);
                        String expiryRaw = account.expiresAt;
                        LocalDate today = LocalDate.now(ZoneId.systemDefault());
                        Locale locale = Locale.getDefault();

                        LocalDate parsedExpiry = null;
                        // Accepts exactly ten characters, or a longer timestamp whose eleventh
                        // character is 'T', which is cut to its first ten; anything else skips
                        // parsing.
                        String trimmed = je3.trim(expiryRaw).toString();
                        if (trimmed.length() != 10) {
                            if (trimmed.length() > 10 && trimmed.charAt(10) == 'T') {
                                trimmed = trimmed.substring(0, 10);
                            } else {
                                // Not an ISO date: the raw text is shown without a countdown
                                trimmed = null;
                            }
                        }
                        if (trimmed != null) {
                            Object obj;
                            // A parse error becomes a Failure value instead of propagating, which
                            // leaves parsedExpiry null.
                            try {
                                obj = LocalDate.parse(trimmed, DateTimeFormatter.ISO_LOCAL_DATE);
                            } catch (Throwable e) {
                                obj = o22.createFailure(e);
                            }
                            parsedExpiry = obj instanceof Failure ? null : (LocalDate) obj;
                            // Round-trip check: text that parses but does not format back to the
                            // same string is treated as unparseable.
                            if (parsedExpiry != null && !Intrinsics.areEqual(parsedExpiry.format(DateTimeFormatter.ISO_LOCAL_DATE), trimmed)) {
                                parsedExpiry = null;
                            }
                        }

                        String expiryLabel;
                        Long daysUntilExpiry;
                        // Unparseable expiry falls back to the trimmed raw text with no day count.
                        if (parsedExpiry == null) {
                            expiryLabel = je3.trim(expiryRaw).toString();
                            daysUntilExpiry = null;
                        } else {
                            DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(locale);
                            expiryLabel = Objects.requireNonNull(parsedExpiry.format(formatter));
                            // Whole days between local calendar dates in the device zone, so the
                            // count changes at local midnight and is negative once expired.
                            daysUntilExpiry = ChronoUnit.DAYS.between(today, parsedExpiry);
                        }

                        String remainingText;
                        if (daysUntilExpiry == null) {
                            // Empty group opened and closed so the no-countdown branch keeps the
                            // same group structure as the other branch.
                            composer2.X(1820922704);
                            composer2.p(false);
                            remainingText = null;
                        } else {
                            composer2.X(1820922705);
                            long diff = daysUntilExpiry.longValue();
                            // 0 shows today, 1 the singular text, above 1 the count, -1 expired
                            // yesterday, and below -1 the days ago as a positive number, e.g. -5
                            // gives 5.
                            if (diff == 0L) {
                                remainingText = Hashing.stringResourceInGroup(composer2, -80680465, R.string.today, composer2, false);
                            } else if (diff == 1L) {
                                remainingText = Hashing.stringResourceInGroup(composer2, -80678117, R.string.n_1_day_remaining, composer2, false);
                            } else if (diff > 1L) {
                                composer2.X(-80675450);
                                remainingText = h22.stringResource(R.string.days_remaining, new Object[]{(int) diff}, composer2);
                                composer2.p(false);
                            } else if (diff == -1L) {
                                remainingText = Hashing.stringResourceInGroup(composer2, -80672357, R.string.expired_yesterday, composer2, false);
                            } else {
                                composer2.X(-80669813);
                                remainingText = h22.stringResource(R.string.expired_days_ago, new Object[]{(int) (-diff)}, composer2);
                                composer2.p(false);
                            }
                            composer2.p(false);
                        }

                        String expiryTitle = h22.stringResource(R.string.expires, composer2);
                        // The countdown, when present, goes on a second line under the formatted
                        // date.
                        String expiryValue = remainingText != null ? expiryLabel + "\n" + remainingText : expiryLabel;
                        Arrays2.labeledValue(expiryTitle, expiryValue, false, composer2, 0, 4);
                        ft1.f(null, 0.0f, 0L, composer2, 0, 7);

                        String bandwidthTitle = h22.stringResource(R.string.elite_bandwidth, composer2);
                        long remainingBandwidth = account.bandwidthBytes;
                        Context ctx = this.context;
                        // Negative byte counts are clamped to 0 before formatting, in both values.
                        String usedStr = Formatter.formatShortFileSize(ctx, Math.max(0L, remainingBandwidth));
                        String totalStr = Formatter.formatShortFileSize(ctx, Math.max(0L, bandwidthLimitBytes));
                        String bandwidthValue = h22.stringResource(R.string.x_of_y, new Object[]{usedStr, totalStr}, composer2);
                        Arrays2.labeledValue(bandwidthTitle, bandwidthValue, false, composer2, 0, 4);

                        // The progress indicator is drawn only when the limit is positive;
                        // otherwise an empty group keeps the structure aligned.
                        if (bandwidthLimitBytes > 0L) {
                            composer2.X(1821964491);
                            Modifier padding = ej.q0(n93.a, 16.0f, 8.0f);
                            long color = t84.c;
                            // The progress lambda is remembered per account instance and rebuilt
                            // when the account changes.
                            boolean changed2 = composer2.h(account);
                            Object next2 = composer2.rememberedValue();
                            if (changed2 || next2 == emptyMarker) {
                                AccountLambda progress = new AccountLambda((byte) 1);
                                next2 = progress;
                                progress.account = account;
                                VarHandle.storeStoreFence();
                                composer2.updateRememberedValue(next2);
                            }
                            jl2.b((Function0) next2, padding, color, 0L, 0, 0.0f, null, composer2, 48, 120);
                            composer2.p(false);
                        } else {
                            composer2.X(1822312094);
                            composer2.p(false);
                        }
                        composer2.p(false);
                    }
                }
                return unit;
        }
    }
}
