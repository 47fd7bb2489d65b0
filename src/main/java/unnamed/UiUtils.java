/*
 * Static helpers for text styling, message text, icons, drawing, navigation and a few state
 * checks. The span helpers attach Android spans (size, locale, color) to a Spannable over a
 * start–end range. The message helpers turn suspensions, service errors and exceptions into
 * localized strings: getErrorMessage hands server suspensions to getSuspensionMessage, and
 * getRoutingErrorMessage wraps getErrorMessage. Two icon getters build vector paths once and cache
 * them in public static fields. ComposeIconButton fills in default colors and slots, then
 * delegates to ComposeIconBox, and both register a restart block holding their arguments. Several
 * methods read two floats packed into one long, with the first value in the upper 32 bits and the
 * second in the lower 32 bits.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.LocaleList;
import android.os.Trace;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LocaleSpan;
import android.text.style.RelativeSizeSpan;

import com.cyvato.vpx.R;
import com.cyvato.vpx.VpxApplication;

import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import androidx.compose.ui.geometry.Rect;
import kotlin.text.StringsKt;

/**
 * Declared abstract and holding only static members, so it is never instantiated and is used only
 * through its static methods.
 */
public abstract class UiUtils {

    /**
     * The caller's text has priority in three steps. The server-supplied message wins unless its
     * reason code is one of ServiceRecord.entries. Otherwise a resume date, when present, produces
     * the dated pause text. Otherwise the reason's ordinal picks a fixed string. The getClass()
     * calls throw NullPointerException on a null receiver or suspension before any work is done.
     */
    public static String getSuspensionMessage(Context $this$getSuspensionMessage, SubscriptionSuspension suspension) {
        int i;
        $this$getSuspensionMessage.getClass();
        suspension.getClass();
        // The first locale of the context's configuration formats the date, and the device's
        // default zone decides which calendar day the instant falls on. For example, an instant
        // late on one UTC day can format as the next day in a zone east of UTC.
        Locale locale = $this$getSuspensionMessage.getResources().getConfiguration().getLocales().get(0);
        ZoneId zoneId = ZoneId.systemDefault();
        String name = suspension.message;
        if (name != null) {
            // The server's own text is only used for reasons without a localized message.
            List<ServiceRecord> serviceRecordList = ServiceRecord.entries;
            // Scans the entries for an exact match of the suspension's reason code. A single match
            // discards the server text so that the localized message below is used instead.
            if (!serviceRecordList.isEmpty()) {
                boolean matched = false;
                Iterator<ServiceRecord> iterator = serviceRecordList.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        ServiceRecord next = iterator.next();
                        if (suspension.reasonCode.equals(next.code)) {
                            matched = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (matched) {
                    name = null;
                }
            }
        }
        if (name != null) {
            return name;
        }
        // Only a non-null resume instant reaches the dated message. Without one, the reason enum
        // alone selects the text.
        Instant resumesAt = suspension.getResumesAt();
        if (resumesAt != null) {
            SubscriptionSuspension.Companion.getClass();
            Object[] objArr = new Object[1];
            // The LONG localized style writes the date in the locale's long form, including the
            // month name, with no time part.
            String format = resumesAt.atZone(zoneId).toLocalDate().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(locale));
            objArr[0] = format;
            i = R.string.your_vpx_service_is_paused_until_as_you_asked_it_turns_on_ag;
            name = $this$getSuspensionMessage.getString(i, Arrays.copyOf(objArr, objArr.length));
            name.getClass();
        } else {
            // Each ordinal from 0 to 5 maps to one string resource. Any other ordinal reports an
            // unmatched branch and returns null, so callers can receive null from this method.
            switch (suspension.getReason().ordinal()) {
                case 0: {
                    i = R.string.your_vpx_service_is_suspended_because_an_invoice_is_overdue;
                    break;
                }
                case 1: {
                    i = R.string.your_vpx_service_is_suspended_because_bittorrent_was_used_wh;
                    break;
                }
                case 2: {
                    i = R.string.your_vpx_service_is_suspended_for_a_violation_of_our_terms_o;
                    break;
                }
                case 3: {
                    i = R.string.your_vpx_service_is_suspended_for_exceeding_the_device_limit;
                    break;
                }
                case 4: {
                    i = R.string.your_vpx_service_is_paused_as_you_asked_it_turns_on_again_by;
                    break;
                }
                case 5: {
                    i = R.string.your_vpx_service_is_suspended_please_contact_support;
                    break;
                }
                default: {
                    Assertions.noWhenBranchMatched();
                    return null;
                }
            }
            // The format arguments are empty because these messages take no placeholders.
            name = $this$getSuspensionMessage.getString(i, Arrays.copyOf(new Object[0], 0));
            name.getClass();
        }
        return name;
    }

    /**
     * Both longs hold two floats packed as raw bits. l holds the top-left x and y, and l1 holds
     * the width and height. The right and bottom edges are the left and top plus the size. For
     * example, left 10, top 20, width 30 and height 40 give Rect(10, 20, 40, 60).
     */
    public static final Rect unpackRect(long l, long l1) {
        int topLeftX = (int)(l >> 32);
        float topLeftXFloat = Float.intBitsToFloat(topLeftX);
        int topLeftY = (int)(l & 0xFFFFFFFFL);
        float topLeftYFloat = Float.intBitsToFloat(topLeftY);
        float widthFloat = Float.intBitsToFloat((int)(l1 >> 32));
        float heightFloat = Float.intBitsToFloat((int)(l1 & 0xFFFFFFFFL));
        float newBottomRightX = widthFloat + Float.intBitsToFloat(topLeftX);
        float newBottomRightY = heightFloat + Float.intBitsToFloat(topLeftY);
        return new Rect(topLeftXFloat, topLeftYFloat, newBottomRightX, newBottomRightY);
    }


    /**
     * Android trace section names are limited to 127 characters, so a longer name is cut to its
     * first 127 characters. For example, a 200-character name is traced under its first 127
     * characters. Names at or under the limit pass through unchanged.
     */
    public static final void beginTraceSection(String str) {
        String section;
        if (str.length() <= 127) {
            section = str;
        } else {
            section = null;
        }
        Trace.beginSection(section == null ? str.substring(0, 127) : section);
    }

    /**
     * Returns decoded text, the plain trimmed value, or null. Empty or whitespace-only input gives
     * null. Input that does not start with '[' and does not end with ']' is tried with the first
     * decoder, then the second. If neither decodes, the trimmed text is returned only when it
     * contains no ':' or '['. Input starting with '[' or ending with ']' is accepted only when it
     * is fully bracketed and longer than 2, and then only its inner part is tried with the second
     * decoder.
     */
    public static String decodeKeyString(String value) {
        value.getClass();
        String trimmed = StringsKt.trim((CharSequence) value).toString();
        boolean z = false;
        if (trimmed.length() != 0) {
            // Both checks must fail to take this path, so a value that only starts with '[' or
            // only ends with ']' falls through to the bracket branch and returns null there.
            if (StringsKt.first(trimmed) != '[' && StringsKt.last(trimmed) != ']') {
                byte[] tryDecodeFirst = IpAddressParser.parseIpv4(trimmed);
                if (tryDecodeFirst != null) {
                    return IpAddressParser.formatAddress(tryDecodeFirst);
                }
                byte[] tryDecodeSecond = IpAddressParser.parseIpv6(trimmed);
                if (tryDecodeSecond != null) {
                    return IpAddressParser.formatAddress(tryDecodeSecond);
                }
                if (trimmed.indexOf(':') >= 0 || trimmed.indexOf('[') >= 0) {
                    return null;
                }
                return trimmed;
            }
            // The length check rejects "[]", whose inner part would be empty. For example, "[abc]"
            // passes and "abc" is decoded.
            if (StringsKt.first(trimmed) == '[' && StringsKt.last(trimmed) == ']' && trimmed.length() > 2) {
                z = true;
            }
            if (z) {
                byte[] tryDecodeSecond2 = IpAddressParser.parseIpv6(trimmed.substring(1, trimmed.length() - 1));
                if (tryDecodeSecond2 != null) {
                    return IpAddressParser.formatAddress(tryDecodeSecond2);
                }
                return null;
            }
            return null;
        }
        return null;
    }

    /**
     * Maps a Throwable to user-facing text. ServiceError subtypes are matched one by one against
     * singletons or data classes. The standard network exceptions get fixed messages.
     * RuleListError and UpdateError pick text by reason ordinal. Anything else falls back to its
     * own message or, without one, its simple class name. Unmatched ServiceError subtypes and
     * unknown reason ordinals return null.
     */
    public static String getErrorMessage(Context context, Throwable throwable) {
        context.getClass();
        throwable.getClass();
        String string;
        if (throwable instanceof ServiceError) {
            // The first match wins, so ResponseTooLarge always takes this message.
            if(throwable.equals(ResponseTooLarge.INSTANCE)) {
                string = context.getString(R.string.the_server_response_was_too_large);
                string.getClass();
                return string;
            } else {
                ServiceError error = (ServiceError) throwable;
                if(error.equals(InvalidUrl.INSTANCE)) {

                    string = context.getString(R.string.enter_a_valid_https_service_url);
                    string.getClass();
                    return string;
                } else if (error.equals(ResponseTooLarge.INSTANCE)) {
                    string = context.getString(R.string.the_server_response_exceeded_8_mib);
                    string.getClass();
                    return string;
                } else if(error.equals(RefreshTooFrequent.INSTANCE)) {
                    string = context.getString(R.string.the_server_list_is_being_refreshed_too_frequently_please_wai);
                    string.getClass();
                    return string;
                } if(error.equals(TooManyDevices.INSTANCE)) {
                    string = context.getString(R.string.this_vpn_account_has_too_many_devices_sign_in_to_the_12vpx_w);
                    string.getClass();
                    return string;
                } if(error.equals(SubscriptionRevokedException.INSTANCE)) {
                    string = context.getString(R.string.setup_link_invalidated);
                    string.getClass();
                    return string;
                } else if(error instanceof SubscriptionSuspendedException) {
                    // A server suspension is described by getSuspensionMessage, which may return
                    // the server's own text.
                    return getSuspensionMessage(context, ((SubscriptionSuspendedException) error).suspension);
                } else if(error instanceof HttpStatus) {
                    // The HTTP status code is formatted into the message, so a 503 response reads
                    // with 503 in it.
                    string = context.getString(R.string.the_server_returned_http, ((HttpStatus) error).code);
                    string.getClass();
                    return string;
                } else if(error.equals(UnrecognizedResponse.INSTANCE)) {
                    string = context.getString(R.string.the_server_response_wasnt_recognized);
                    string.getClass();
                    return string;
                } else if(error.equals(NoLocations.INSTANCE)) {
                    string = context.getString(R.string.no_compatible_locations_were_found);
                    string.getClass();
                    return string;
                } else if(error instanceof TooManyGroupsException) {
                    // The rule-group and rule-entry limits are passed as format arguments, so the
                    // text names the actual limit carried by the error.
                    string = context.getString(R.string.routing_supports_up_to_rule_groups, ((TooManyGroupsException) error).limit);
                    string.getClass();
                    return string;
                } else if(error instanceof TooManyRulesException) {
                    string = context.getString(R.string.routing_supports_up_to_entries, ((TooManyRulesException) error).limit);
                    string.getClass();
                    return string;
                } else {
                    Assertions.noWhenBranchMatched();
                    return null;
                }
            }
        } else {
            String errorMessage;
            // SocketTimeoutException, UnknownHostException and ConnectException are all
            // IOExceptions, so they are tested before the general IOException branch, which would
            // otherwise claim them.
            boolean z = throwable instanceof SocketTimeoutException;
            if(z) {
                string = context.getString(R.string.the_request_timed_out);
                string.getClass();
                return string;
            } else {
                boolean z2 = throwable instanceof UnknownHostException;
                if(z2) {
                    string = context.getString(R.string.the_service_could_not_be_reached);
                    string.getClass();
                    return string;
                } else {
                    boolean z3 = throwable instanceof ConnectException;
                    if(z3) {
                        string = context.getString(R.string.the_service_could_not_be_reached);
                        string.getClass();
                        return string;
                    } else {
                        // For any other IOException, the exception's own message is shown when it
                        // has one. Otherwise the connection-lost text is shown.
                        boolean z4 = throwable instanceof IOException;
                        if(z4) {
                            AliDnsResolver resolver = AliDnsResolver.INSTANCE;
                            if(!z2 && !z && !z3) {
                                errorMessage = throwable.getMessage();
                                if(errorMessage != null) {
                                    return errorMessage;
                                }
                                string = context.getString(R.string.the_network_connection_was_lost);
                                string.getClass();
                                return string;
                            } else {
                                string = context.getString(R.string.the_service_could_not_be_reached);
                                string.getClass();
                                return string;
                            }
                        } else if(throwable instanceof FetchException) {
                            FetchException exception = (FetchException) throwable;
                            // Ordinals 0 to 5 each select one string. Ordinal 4 also formats the
                            // HTTP status code carried by the error.
                            switch (exception.errorCode.ordinal()) {
                                case 0:
                                    string = context.getString(R.string.enter_a_public_https_url);
                                    string.getClass();
                                    break;
                                case 1:
                                    string = context.getString(R.string.the_file_is_larger_than_16_mib);
                                    string.getClass();
                                    break;
                                case 2:
                                    string = context.getString(R.string.the_configuration_uses_too_many_rule_lists);
                                    string.getClass();
                                    break;
                                case 3:
                                    string = context.getString(R.string.the_rule_lists_are_larger_than_32_mib);
                                    string.getClass();
                                    break;
                                case 4:
                                    string = context.getString(R.string.the_server_returned_http, exception.status);
                                    string.getClass();
                                    break;
                                case 5:
                                    string = context.getString(R.string.the_downloaded_file_wasnt_recognized);
                                    string.getClass();
                                    break;
                                default:
                                    Assertions.noWhenBranchMatched();
                                    return null;
                            }
                            return string;
                        } else if(throwable instanceof UpdateException) {
                            UpdateException updateError = (UpdateException) throwable;
                            // Ordinal 0 formats the HTTP status code, and ordinals 1 to 3 use
                            // fixed texts.
                            switch (updateError.kind.ordinal()) {
                                case 0:
                                    string = context.getString(R.string.the_server_returned_http, updateError.httpStatus);
                                    string.getClass();
                                    break;
                                case 1:
                                    string = context.getString(R.string.update_index_not_recognized);
                                    string.getClass();
                                    break;
                                case 2:
                                    string = context.getString(R.string.update_file_too_large);
                                    string.getClass();
                                    break;
                                case 3:
                                    string = context.getString(R.string.update_file_doesnt_match);
                                    string.getClass();
                                    break;
                                default:
                                    Assertions.noWhenBranchMatched();
                                    return null;
                            }
                            return string;
                        }
                        // The last fallback never returns null: an exception without a message is
                        // described by its class's simple name, such as "IllegalStateException".
                        errorMessage = throwable.getMessage();
                        return errorMessage != null ? errorMessage : throwable.getClass().getSimpleName();
                    }
                }
            }
        }
    }

    /**
     * Casts the application context to the application class. A context whose application object
     * is of another type throws ClassCastException here.
     */
    public static VpxApplication getVpxApplication(Context $this$vpxApplication) {
        $this$vpxApplication.getClass();
        Context context = $this$vpxApplication.getApplicationContext();
        context.getClass();
        return (VpxApplication) context;
    }


    /**
     * Returns null when the activity declares no parent. When the parent has no parent of its own,
     * it is treated as the top of the hierarchy and gets a main-activity launch intent. Otherwise
     * it gets a plain intent targeting that component.
     */
    public static Intent getParentActivityIntent(final Context context, final ComponentName componentName) {
        final String parentActivityName = getParentActivityName(context, componentName);
        if (parentActivityName == null) {
            return null;
        }
        // The parent is resolved inside the same package as the child component.
        final ComponentName componentName2 = new ComponentName(componentName.getPackageName(), parentActivityName);
        if (getParentActivityName(context, componentName2) == null) {
            return Intent.makeMainActivity(componentName2);
        }
        return new Intent().setComponent(componentName2);
    }

    /**
     * The platform parentActivityName field takes precedence over the
     * "android.support.PARENT_ACTIVITY" meta-data entry. A meta-data value starting with '.' is
     * relative to the package, so ".Settings" in a package named p becomes "p.Settings".
     */
    public static String getParentActivityName(final Context context, final ComponentName componentName) {
        try {
            final ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, 269222528);
            final String parentActivityName = activityInfo.parentActivityName;
            if (parentActivityName != null) {
                return parentActivityName;
            }
            if (activityInfo.metaData == null) {
                return null;
            }
            final String string = activityInfo.metaData.getString("android.support.PARENT_ACTIVITY");
            if (string == null) {
                return null;
            }
            if (string.charAt(0) == '.') {
                return context.getPackageName() + string;
            }
            return string;
        } catch (Throwable cause) {
            // Every failure, including the checked lookup exception, is rethrown unchanged without
            // being wrapped or declared.
            throw sneakyThrow(cause);
        }
    }


    /**
     * Never returns normally. The key is quoted in the message so the failing entry can be found.
     */
    public static final void throwMissingSavedState(String s) {
        throw new IllegalArgumentException(
                "No valid saved state was found for the key '" + s + "'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly."
        );
    }


    /**
     * Switches on hashCode to reach one of three fixed names quickly, and then equals guards
     * against a different string with the same hash. Recognized names return their localized
     * resource, and every other name, including a hash collision, is returned unchanged.
     */
    public static String localizeCarrierName(Context $this$localizeCarrierName, String carrierName) {
        $this$localizeCarrierName.getClass();
        carrierName.getClass();
        String string;
        switch (carrierName.hashCode()) {
            case -840190066:
                if (carrierName.equals("China Telecom")) {
                    string = $this$localizeCarrierName.getString(R.string.china_telecom);
                    string.getClass();
                    return string;
                }
                break;
            case -357112885:
                if (carrierName.equals("China Mobile")) {
                    string = $this$localizeCarrierName.getString(R.string.china_mobile);
                    string.getClass();
                    return string;
                }
                break;
            case -128800326:
                if (carrierName.equals("China Unicom")) {
                    string = $this$localizeCarrierName.getString(R.string.china_unicom);
                    string.getClass();
                    return string;
                }
                break;
        }
        return carrierName;
    }

    /**
     * Embeds getErrorMessage's text for the cause as the argument of the routing-failure format
     * string.
     */
    public static String getRoutingErrorMessage(VpxApplication vpxApplication, Throwable cause) {
        String string = vpxApplication.getString(R.string.couldnt_update_routing, getErrorMessage(vpxApplication, cause));
        string.getClass();
        return string;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no runtime check happens and any Throwable is thrown as it
        // is. The RuntimeException return type is never produced; it only lets callers write throw
        // sneakyThrow(cause) so the compiler sees that branch end.
        throw (T) thrown;
    }
}
