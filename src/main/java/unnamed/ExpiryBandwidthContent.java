/*
 * Composable content whose kind picks one of two views, both read from the VpnUiState in
 * accountState. Kind 0 shows the account section: the expiry date with a countdown, elite
 * bandwidth as used of total, and a progress bar. Every other kind shows a logs button.
 * accountState must be set before invoke runs, and kind 0 also needs context for byte formatting.
 * Each branch skips its body when the composer allows it. Replace groups with distinct keys wrap
 * every conditional path, so switching paths never mixes their remembered state.
 */
package unnamed;

import android.content.Context;
import android.text.format.Formatter;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import com.cyvato.vpx.R;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class ExpiryBandwidthContent implements Function2<Composer, Integer, Unit> {

    /**
     * Fixed at construction; it selects which branch invoke renders.
     */
    public final byte kind;
    public State accountState;
    /** The logs button's action (kinds other than 0). */
    public Function0 onLogs;
    public Context context;

    public ExpiryBandwidthContent(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Unit invoke(Composer p0, Integer p1) {
        Unit unit = Unit.INSTANCE;
        Object emptyMarker = Composer.Companion.getEmpty();
        switch (this.kind) {
            default:
                Composer composer = (Composer) p0;
                int flags = ((Integer) p1).intValue();
                // The low two bits of flags carry the caller's change state, and the composer uses
                // them to decide whether to run the body or skip to the group end.
                if (!composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    State state = this.accountState;
                    // The button is enabled only when at least one subscription log exists and
                    // onLogs is non-null.
                    boolean hasLogs = !((VpnUiState) state.getValue()).subscriptionLogs.isEmpty();
                    Arrays2.actionButton(ComposeInterop.stringResource(R.string.logs, composer), null, null, null, hasLogs && onLogs != null, onLogs, composer, 0, 14);
                }
                return unit;

            case 0:
                Composer composer2 = (Composer) p0;
                int flags2 = ((Integer) p1).intValue();
                if (!composer2.shouldExecute((flags2 & 3) != 2, flags2 & 1)) {
                    composer2.skipToGroupEnd();
                } else {
                    SubscriptionCatalog subscriptionCatalog = ((VpnUiState) this.accountState.getValue()).subscriptionCatalog;
                    // A missing catalog and a missing account both lead to the refresh prompt.
                    AccountInfo account = subscriptionCatalog != null ? subscriptionCatalog.account : null;
                    if (account == null) {
                        composer2.startReplaceGroup(1820625849);
                        Arrays2.text(ComposeInterop.stringResource(R.string.refresh_to_load_account_details, composer2), 0L, composer2, 0, 2);
                        composer2.endReplaceGroup();
                    } else {
                        // eliteBandwidth is the total allowance; it becomes the second figure of
                        // the bandwidth text and the divisor of the progress bar.
                        long bandwidthLimitBytes = account.eliteBandwidth;
                        composer2.startReplaceGroup(1820808687);
                        String expiryRaw = account.expiryDate;
                        // Today is taken in the device's default zone, so the day count follows
                        // the device's time zone.
                        LocalDate today = LocalDate.now(ZoneId.systemDefault());
                        Locale locale = Locale.getDefault();

                        LocalDate parsedExpiry = null;
                        // Two forms are parsed: a trimmed value of exactly 10 characters in
                        // yyyy-MM-dd form, or a longer value whose eleventh character is 'T', cut
                        // to its first 10 characters. Any other value goes to the raw-text
                        // fallback.
                        String trimmed = StringsKt.trim(expiryRaw).toString();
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
                            // A parse failure becomes null rather than an exception, so malformed
                            // text falls back to being shown raw.
                            try {
                                obj = LocalDate.parse(trimmed, DateTimeFormatter.ISO_LOCAL_DATE);
                            } catch (Throwable e) {
                                obj = null;
                            }
                            parsedExpiry = (LocalDate) obj;
                            // Re-formatting the parsed date and comparing it with the input keeps
                            // only text that is already in canonical ISO form.
                            if (parsedExpiry != null && !Intrinsics.areEqual(parsedExpiry.format(DateTimeFormatter.ISO_LOCAL_DATE), trimmed)) {
                                parsedExpiry = null;
                            }
                        }

                        String expiryLabel;
                        Long daysUntilExpiry;
                        // Without a usable date, the trimmed raw text is shown as is, with no
                        // countdown.
                        if (parsedExpiry == null) {
                            expiryLabel = StringsKt.trim(expiryRaw).toString();
                            daysUntilExpiry = null;
                        } else {
                            DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(locale);
                            expiryLabel = Objects.requireNonNull(parsedExpiry.format(formatter));
                            // The count is positive for a future expiry, 0 for today and negative
                            // once the date has passed; an expiry three days ahead gives 3.
                            daysUntilExpiry = ChronoUnit.DAYS.between(today, parsedExpiry);
                        }

                        String remainingText;
                        if (daysUntilExpiry == null) {
                            // Even the no-countdown path opens its own empty group, so each path
                            // has a distinct key.
                            composer2.startReplaceGroup(1820922704);
                            composer2.endReplaceGroup();
                            remainingText = null;
                        } else {
                            composer2.startReplaceGroup(1820922705);
                            long diff = daysUntilExpiry.longValue();
                            // A difference of 0 shows today and 1 shows one day remaining. Above
                            // 1, for example 5, the count goes into days_remaining. -1 shows
                            // expired yesterday. Below that, for example -4, expired_days_ago gets
                            // the positive 4.
                            if (diff == 0L) {
                                remainingText = ComposeInterop.stringResourceInGroup(-80680465, R.string.today, composer2);
                            } else if (diff == 1L) {
                                remainingText = ComposeInterop.stringResourceInGroup(-80678117, R.string.n_1_day_remaining, composer2);
                            } else if (diff > 1L) {
                                composer2.startReplaceGroup(-80675450);
                                remainingText = ComposeInterop.stringResource(R.string.days_remaining, composer2, (int) diff);
                                composer2.endReplaceGroup();
                            } else if (diff == -1L) {
                                remainingText = ComposeInterop.stringResourceInGroup(-80672357, R.string.expired_yesterday, composer2);
                            } else {
                                composer2.startReplaceGroup(-80669813);
                                remainingText = ComposeInterop.stringResource(R.string.expired_days_ago, composer2, (int) (-diff));
                                composer2.endReplaceGroup();
                            }
                            composer2.endReplaceGroup();
                        }

                        String expiryTitle = ComposeInterop.stringResource(R.string.expires, composer2);
                        // When present, the countdown sits on a second line under the formatted
                        // date.
                        String expiryValue = remainingText != null ? expiryLabel + "\n" + remainingText : expiryLabel;
                        Arrays2.labeledRow(expiryTitle, expiryValue, false, composer2, 0, 4);
                        Arrays2.divider(composer2, 0);

                        String bandwidthTitle = ComposeInterop.stringResource(R.string.elite_bandwidth, composer2);
                        // Although it is stored in remainingBandwidth, this is eliteBandwidthUsed,
                        // and it is shown as the first, used, figure of x_of_y.
                        long remainingBandwidth = account.eliteBandwidthUsed;
                        Context ctx = this.context;
                        // Negative amounts are clamped to 0 before formatting, for both the used
                        // and total figures.
                        String usedStr = Formatter.formatShortFileSize(ctx, Math.max(0L, remainingBandwidth));
                        String totalStr = Formatter.formatShortFileSize(ctx, Math.max(0L, bandwidthLimitBytes));
                        String bandwidthValue = ComposeInterop.stringResource(R.string.x_of_y, composer2, usedStr, totalStr);
                        Arrays2.labeledRow(bandwidthTitle, bandwidthValue, false, composer2, 0, 4);

                        // The bar appears only for a positive allowance, which also keeps the
                        // divisor non-zero; 2 GB used of 8 GB gives 0.25.
                        if (bandwidthLimitBytes > 0L) {
                            composer2.startReplaceGroup(1821964491);
                            // The used share of the allowance.
                            Arrays2.progress((float) Math.max(0L, remainingBandwidth) / bandwidthLimitBytes, composer2, 0);
                            composer2.endReplaceGroup();
                        } else {
                            // The no-bar path still opens its own empty group, keeping group keys
                            // distinct.
                            composer2.startReplaceGroup(1822312094);
                            composer2.endReplaceGroup();
                        }
                        // Closes the account group opened before the expiry row.
                        composer2.endReplaceGroup();
                    }
                }
                return unit;
        }
    }
}
