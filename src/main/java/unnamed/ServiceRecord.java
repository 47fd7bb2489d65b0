package unnamed;

import java.util.List;

/**
 * The suspension reasons that have a message of their own, in the order of UiUtils.getSuspensionMessage's
 * texts. code is the service's X-Suspension-Reason value; only "paused" is named in the sources
 * (AliDnsResolver.parseRejection), the other codes are in no file, so those reasons are never matched
 * and their suspensions show the service's text or the contact-support text.
 */
public enum ServiceRecord {
    INVOICE_OVERDUE(null),
    BITTORRENT(null),
    TERMS_VIOLATION(null),
    DEVICE_LIMIT(null),
    PAUSED("paused"),
    OTHER(null);

    public static final List<ServiceRecord> entries = List.of(values());

    public final String code;

    ServiceRecord(String code) {
        this.code = code;
    }
}
