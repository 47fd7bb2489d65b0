/*
 * Turns an INI/TOML-style profile text into a SubscriptionCatalog in two phases. The first pass
 * reads each line, strips comments and tracks the current section header. It stores key/value
 * strings in per-section maps, or in drafts for each [[servers]] table and its [[servers.outbounds]]
 * tables. The second phase validates those raw strings: a server becomes a SubscriptionServer only
 * if it has a non-empty id and at least one well-formed outbound. Account and support data are then
 * built from the maps. A malformed line, no servers or no usable node aborts with an exception.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.net.URI;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Objects;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class ProfileParser {

    /**
     * Accepted values for an outbound's "flow" key when its kind is vless_reality; any other flow,
     * including an empty one, drops that outbound.
     */
    public static final List flows = List.of("xtls-rprx-vision", "xtls-rprx-vision-udp443");

    /**
     * Keys before the first header go to the global map, and once any header is seen the parser
     * never returns to the global section. A key line in any section without an unquoted '=', or
     * with an empty key or value, throws ConfigSyntaxException, even when its section would be
     * discarded.
     */
    public static SubscriptionCatalog parse(String text) throws ConfigSyntaxException, NoServersException, NoNodesException {
        // Shared target for unknown headers; key lines under it are syntax-checked and then
        // ignored.
        Section otherSection = Section.OTHER;
        // Starts in the global section; array headers switch it to an index-carrying ref and
        // single-bracket headers to a Section constant.
        SectionRef section = Section.GLOBAL;
        LinkedHashMap globalValues = new LinkedHashMap();
        LinkedHashMap accountValues = new LinkedHashMap();
        LinkedHashMap providerValues = new LinkedHashMap();
        LinkedHashMap supportValues = new LinkedHashMap();
        LinkedHashMap nostrValues = new LinkedHashMap();
        // One draft per [[servers]] header in file order; ServersRef and OutboundRef hold indices
        // into this list.
        ArrayList servers = new ArrayList();
        Iterator it = StringsKt.lines(StringsKt.removePrefix(text, (CharSequence) "\uFEFF")).iterator();
        while (it.hasNext()) {
            String line = (String) it.next();
            // Cut off a '#' comment that is not inside a quoted string
            int escaped = 0;
            int inDouble = 0;
            int inSingle = 0;
            // Backslash escapes only count inside double quotes, so "a\"#b" keeps its '#', while a
            // backslash inside single quotes is literal; e.g. key = "x#y" # note is cut to key =
            // "x#y".
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (escaped != 0) {
                    escaped = 0;
                } else if (c == '\\' && inDouble != 0) {
                    escaped = 1;
                } else if (c == '\"' && inSingle == 0) {
                    inDouble ^= 1;
                } else if (c == '\'' && inDouble == 0) {
                    inSingle ^= 1;
                } else if (c == '#' && inDouble == 0 && inSingle == 0) {
                    line = line.substring(0, i);
                    break;
                }
            }
            // Lines that are blank or held only a comment produce nothing.
            String trimmedLine = StringsKt.trim((CharSequence) line).toString();
            if (trimmedLine.length() != 0) {
                // Double-bracket headers open array tables; any name other than servers or
                // servers.outbounds switches to the discard section.
                if (trimmedLine.startsWith("[[") && trimmedLine.endsWith("]]") && trimmedLine.length() >= 4) {
                    String arraySection = StringsKt.trim((CharSequence) trimmedLine.substring(2, trimmedLine.length() - 2)).toString();
                    // The name is trimmed first, so "[[ servers ]]" also opens a new server.
                    if (Objects.equals(arraySection, "servers")) {
                        ServerDraft server = new ServerDraft();
                        server.fields = new LinkedHashMap();
                        server.outbounds = new ArrayList();
                        // The fence orders the stores into the draft's map and list before the
                        // draft is published into the list, and likewise for the section refs
                        // below.
                        VarHandle.storeStoreFence();
                        servers.add(server);
                        ServersRef serversRef = new ServersRef();
                        // The index is the new last position, so key lines up to the next header
                        // go into this draft's fields.
                        serversRef.serverIndex = servers.size() - 1;
                        VarHandle.storeStoreFence();
                        section = serversRef;
                    } else if (Objects.equals(arraySection, "servers.outbounds")) {
                        // An outbounds table must follow at least one servers table, otherwise the
                        // whole file is rejected.
                        if (servers.isEmpty()) {
                            throw ConfigSyntaxException.INSTANCE;
                        }
                        // Outbounds always attach to the most recent server: after two [[servers]]
                        // headers, serverIndex is 1 and the new map is appended to that server's
                        // list.
                        int serverIndex = servers.size() - 1;
                        ((ServerDraft) servers.get(serverIndex)).outbounds.add(new LinkedHashMap());
                        int outboundIndex = ((ServerDraft) servers.get(serverIndex)).outbounds.size() - 1;
                        OutboundRef outboundRef = new OutboundRef();
                        outboundRef.serverIndex = serverIndex;
                        outboundRef.outboundIndex = outboundIndex;
                        VarHandle.storeStoreFence();
                        section = outboundRef;
                    } else {
                        section = otherSection;
                    }
                } else if (!trimmedLine.startsWith("[") || !trimmedLine.endsWith("]") || trimmedLine.length() < 2) {
                    // Split on the first '=' that is not inside a quoted string
                    int equalsIndex = -1;
                    int escaped2 = 0;
                    int inDouble2 = 0;
                    int inSingle2 = 0;
                    for (int i2 = 0; i2 < trimmedLine.length(); i2++) {
                        char c2 = trimmedLine.charAt(i2);
                        if (escaped2 != 0) {
                            escaped2 = 0;
                        } else if (c2 == '\\' && inDouble2 != 0) {
                            escaped2 = 1;
                        } else if (c2 == '\"' && inSingle2 == 0) {
                            inDouble2 ^= 1;
                        } else if (c2 == '\'' && inDouble2 == 0) {
                            inSingle2 ^= 1;
                        } else if (c2 == '=' && inDouble2 == 0 && inSingle2 == 0) {
                            equalsIndex = i2;
                            break;
                        }
                    }
                    // With the split above, "port = 443" gives key "port" and value "443", while
                    // "name =", "= x" or a line with no unquoted '=' leaves keyValue null.
                    KeyValue keyValue = null;
                    if (equalsIndex != -1) {
                        String key = StringsKt.trim((CharSequence) trimmedLine.substring(0, equalsIndex)).toString();
                        String value = StringsKt.trim((CharSequence) trimmedLine.substring(equalsIndex + 1)).toString();
                        if (key.length() != 0 && value.length() != 0) {
                            keyValue = new KeyValue(key, value);
                        }
                    }
                    KeyValue kv = keyValue;
                    if (kv == null) {
                        throw ConfigSyntaxException.INSTANCE;
                    }
                    Object key2 = kv.key;
                    Object value2 = kv.value;
                    // A repeated key overwrites the earlier value in the same map, keeping the
                    // key's first position in the LinkedHashMap.
                    if (section.equals(Section.GLOBAL)) {
                        globalValues.put(key2, value2);
                    } else if (!section.equals(otherSection)) {
                        if (section.equals(Section.ACCOUNT)) {
                            accountValues.put(key2, value2);
                        } else if (section.equals(Section.PROVIDER)) {
                            providerValues.put(key2, value2);
                        } else if (section.equals(Section.SUPPORT)) {
                            supportValues.put(key2, value2);
                        } else if (section.equals(Section.SUPPORT_NOSTR)) {
                            nostrValues.put(key2, value2);
                        } else if (section instanceof ServersRef) {
                            ((ServerDraft) servers.get(((ServersRef) section).serverIndex)).fields.put(key2, value2);
                        } else if (section instanceof OutboundRef) {
                            ((Map) ((ServerDraft) servers.get(((OutboundRef) section).serverIndex)).outbounds.get(((OutboundRef) section).outboundIndex)).put(key2, value2);
                        } else {
                            // Section refs are only the Section constants or the two ref classes,
                            // so this branch is not expected to run.
                            throw new IllegalStateException();
                        }
                    }
                } else {
                    // Names are trimmed, so "[ account ]" selects ACCOUNT; anything else,
                    // including "[servers]" and "[[x]" (read here as "[x"), goes to the discard
                    // section.
                    String calculated = StringsKt.trim((CharSequence) trimmedLine.substring(1, trimmedLine.length() - 1)).toString();
                    switch (calculated) {
                        case "support.nostr":
                            section = Section.SUPPORT_NOSTR;
                            break;
                        case "support":
                            section = Section.SUPPORT;
                            break;
                        case "account":
                            section = Section.ACCOUNT;
                            break;
                        case "provider":
                            section = Section.PROVIDER;
                            break;
                        default:
                            section = otherSection;
                            break;
                    }
                }
            }
        }
        // Checked before validation, so a file with no server tables and one whose servers are all
        // invalid throw different exceptions.
        if (servers.isEmpty()) {
            throw NoServersException.INSTANCE;
        }
        ArrayList locations = new ArrayList();
        Iterator it2 = servers.iterator();
        while (it2.hasNext()) {
            ServerDraft server2 = (ServerDraft) it2.next();
            LinkedHashMap fields = server2.fields;
            // A server without a non-empty id is skipped entirely in this phase.
            String id = JsonValues.string((String) fields.get("id"));
            if (id != null) {
                if (id.length() <= 0) {
                    id = null;
                }
                if (id != null) {
                    ArrayList collection = server2.outbounds;
                    ArrayList collection2 = new ArrayList();
                    Iterator it3 = collection.iterator();
                    while (it3.hasNext()) {
                        Map outbound = (Map) it3.next();
                        // Each check below either nulls a value or skips ahead, so a failed
                        // outbound leaves result null and is silently dropped instead of failing
                        // the parse.
                        SubscriptionOutbound result = null;
                        String parsedKind = JsonValues.string((String) outbound.get("kind"));
                        if (parsedKind != null) {
                            String address = JsonValues.string((String) outbound.get("address"));
                            if (address != null) {
                                // The address goes through UiUtils.decodeKeyString, and a null
                                // return drops the outbound.
                                String address2 = UiUtils.decodeKeyString(address);
                                if (address2 != null) {
                                    Long port = JsonValues.longValue((String) outbound.get("port"));
                                    if (port != null) {
                                        long portValue = port.longValue();
                                        // Ports outside 1..65535, such as 0 or 70000, drop the
                                        // outbound.
                                        if (1 > portValue || portValue >= 65536) {
                                            port = null;
                                        }
                                        if (port != null) {
                                            int validatedPort = (int) port.longValue();
                                            String uuid = JsonValues.string((String) outbound.get("uuid"));
                                            if (uuid != null) {
                                                if (uuid.length() <= 0) {
                                                    uuid = null;
                                                }
                                                if (uuid != null) {
                                                    // Only the kinds vless_reality and vless_xhttp yield
                                                    // outbounds; any other kind is ignored.
                                                    if (parsedKind.equals("vless_reality")) {
                                                        String flow = JsonValues.string((String) outbound.get("flow"));
                                                        if (flow != null) {
                                                            if (!ProfileParser.flows.contains(flow)) {
                                                                flow = null;
                                                            }
                                                            if (flow != null) {
                                                                String serverName = JsonValues.string((String) outbound.get("server_name"));
                                                                if (serverName != null) {
                                                                    if (StringsKt.isBlank(serverName)) {
                                                                        serverName = null;
                                                                    }
                                                                    if (serverName != null) {
                                                                        String pub = JsonValues.string((String) outbound.get("public_key"));
                                                                        if (pub != null) {
                                                                            // 32-byte key as unpadded base64url: 43 characters, the last one with its two low bits unused
                                                                            byte[] bytes = pub.getBytes(StandardCharsets.UTF_8);
                                                                            if (bytes.length == 43) {
                                                                                // Each character becomes its base64url digit:
                                                                                // 'A'..'Z' gives 0..25, 'a'..'z' gives 26..51 ('a'
                                                                                // is 97, minus 71 is 26), '0'..'9' gives 52..61 (48
                                                                                // plus 4), '-' gives 62 and '_' gives 63; any other
                                                                                // byte records null.
                                                                                ArrayList collection3 = new ArrayList(bytes.length);
                                                                                for (byte b : bytes) {
                                                                                    int r8 = b & 255;
                                                                                    Integer valueOf = null;
                                                                                    if (65 <= r8 && r8 < 91) {
                                                                                        r8 -= 65;
                                                                                        valueOf = Integer.valueOf(r8);
                                                                                    } else if (97 <= r8 && r8 < 123) {
                                                                                        r8 -= 71;
                                                                                        valueOf = Integer.valueOf(r8);
                                                                                    } else if (48 <= r8 && r8 < 58) {
                                                                                        r8 += 4;
                                                                                        valueOf = Integer.valueOf(r8);
                                                                                    } else if (r8 == 45) {
                                                                                        valueOf = 62;
                                                                                    } else if (r8 == 95) {
                                                                                        valueOf = 63;
                                                                                    }
                                                                                    collection3.add(valueOf);
                                                                                }
                                                                                boolean hasInvalidDigit = false;
                                                                                for (Object digit : collection3) {
                                                                                    if (digit == null) {
                                                                                        hasInvalidDigit = true;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                                if (hasInvalidDigit) {
                                                                                    pub = null;
                                                                                } else if ((((Number) collection3.get(collection3.size() - 1)).intValue() & 3) != 0) {
                                                                                    pub = null;
                                                                                }
                                                                            } else {
                                                                                pub = null;
                                                                            }
                                                                            if (pub != null) {
                                                                                // A missing short_id becomes the empty string, which
                                                                                // passes the length and hex checks.
                                                                                String sid = JsonValues.string((String) outbound.get("short_id"));
                                                                                if (sid == null) {
                                                                                    sid = "";
                                                                                }
                                                                                // Up to 16 hex characters of even length: "0a1b"
                                                                                // passes, while "abc" (odd length) or "xy" (not hex)
                                                                                // drops the outbound.
                                                                                if (sid.length() <= 16 && sid.length() % 2 == 0) {
                                                                                    boolean hexOnly = true;
                                                                                    for (int i4 = 0; i4 < sid.length(); i4++) {
                                                                                        char c3 = sid.charAt(i4);
                                                                                        if (('0' > c3 || c3 >= ':') && (('A' > c3 || c3 >= 'G') && ('a' > c3 || c3 >= 'g'))) {
                                                                                            hexOnly = false;
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                    if (hexOnly) {
                                                                                        // The already decoded address is decoded again; if
                                                                                        // that returns null, the trimmed decoded address is
                                                                                        // used as the location.
                                                                                        String stripTransportDecoration = UiUtils.decodeKeyString(address2);
                                                                                        String location = stripTransportDecoration == null ? StringsKt.trim((CharSequence) address2).toString() : stripTransportDecoration;
                                                                                        // Reality outbounds carry flow, server name, key and
                                                                                        // short id and leave the two host/path slots null;
                                                                                        // the trailing constant differs from the xhttp one.
                                                                                        result = new SubscriptionOutbound(SubscriptionOutbound.Kind.VLESS_REALITY, location, validatedPort, uuid, flow.length() == 0 ? null : flow, serverName, pub, sid, null, null);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else if (parsedKind.equals("vless_xhttp")) {
                                                        String xhostType = JsonValues.string((String) outbound.get("host"));
                                                        if (xhostType != null) {
                                                            // An empty host drops the outbound, while a missing
                                                            // path falls back to "/api".
                                                            String xhostType2 = xhostType.length() > 0 ? xhostType : null;
                                                            if (xhostType2 != null) {
                                                                String xApi = JsonValues.string((String) outbound.get("path"));
                                                                if (xApi == null) {
                                                                    xApi = "/api";
                                                                }
                                                                SubscriptionOutbound.Kind protocol = SubscriptionOutbound.Kind.VLESS_XHTTP;
                                                                String stripTransportDecoration = UiUtils.decodeKeyString(address2);
                                                                String location = stripTransportDecoration == null ? StringsKt.trim((CharSequence) address2).toString() : stripTransportDecoration;
                                                                // xhttp outbounds leave flow, server name, key and
                                                                // short id null and carry host and path instead.
                                                                result = new SubscriptionOutbound(protocol, location, validatedPort, uuid, null, null, null, null, xhostType2, xApi);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (result != null) {
                            collection2.add(result);
                        }
                    }
                    // A server with no surviving outbound gives no SubscriptionServer.
                    if (!collection2.isEmpty()) {
                        Long downloadLimit = JsonValues.longValue((String) fields.get("download_limit"));
                        Boolean isHome = JsonValues.bool((String) fields.get("home_node"));
                        boolean isHome2 = isHome != null ? isHome.booleanValue() : false;
                        // Subnets stay empty unless home_node is true.
                        List subnets = List.of();
                        if (isHome2) {
                            List raw = JsonValues.list((String) fields.get("lan_subnets"));
                            if (raw != null) {
                                subnets = raw;
                            }
                            // Entries for which IpAddressParser.normalizeCidr returns null are dropped,
                            // and duplicates are dropped.
                            ArrayList subnetsMapped = new ArrayList();
                            Iterator it4 = subnets.iterator();
                            while (it4.hasNext()) {
                                String normalize = IpAddressParser.normalizeCidr((String) it4.next(), false);
                                if (normalize != null) {
                                    subnetsMapped.add(normalize);
                                }
                            }
                            subnets = new ArrayList(new LinkedHashSet(subnetsMapped));
                        }
                        String nameRaw = JsonValues.string((String) fields.get("name"));
                        String name = nameRaw == null ? "" : nameRaw;
                        String countryRaw = JsonValues.string((String) fields.get("country"));
                        String country = countryRaw == null ? "" : countryRaw;
                        // Underscores are removed before parsing, so "1_234.5" becomes 1234.5; a
                        // missing, non-decimal or unparsable value becomes 0.0.
                        String latRaw = (String) fields.get("lat");
                        Double parsedLat = null;
                        if (latRaw != null) {
                            String normalizedLat = latRaw.replace("_", "");
                            try {
                                parsedLat = ProfileValues.isDecimal(normalizedLat) ? Double.valueOf(Double.parseDouble(normalizedLat)) : null;
                            } catch (NumberFormatException e) {
                                parsedLat = null;
                            }
                        }
                        Double lat = parsedLat;
                        double latVal = lat != null ? lat.doubleValue() : 0.0d;
                        String lonRaw = (String) fields.get("lon");
                        Double parsedLon = null;
                        if (lonRaw != null) {
                            String normalizedLon = lonRaw.replace("_", "");
                            try {
                                parsedLon = ProfileValues.isDecimal(normalizedLon) ? Double.valueOf(Double.parseDouble(normalizedLon)) : null;
                            } catch (NumberFormatException e2) {
                                parsedLon = null;
                            }
                        }
                        Double lon = parsedLon;
                        double lonVal = lon != null ? lon.doubleValue() : 0.0d;
                        Boolean isElite = JsonValues.bool((String) fields.get("is_elite"));
                        boolean isElite2 = isElite != null ? isElite.booleanValue() : false;
                        // A download limit of 0 is treated like an absent one and stored as null.
                        Long eliteLimit = downloadLimit != null && downloadLimit.longValue() != 0 ? downloadLimit : null;
                        Long elitePrice = JsonValues.longValue((String) fields.get("bytes_downloaded"));
                        long elitePriceVal = elitePrice != null ? elitePrice.longValue() : 0L;
                        Boolean supportsIpv6 = JsonValues.bool((String) fields.get("supports_ipv6"));
                        // Every location gets the same fixed string literal in this position.
                        locations.add(new SubscriptionServer(id, name, country, latVal, lonVal, isElite2, "zray-core", eliteLimit, elitePriceVal, supportsIpv6 != null ? supportsIpv6.booleanValue() : false, isHome2, subnets, collection2));
                    }
                }
            }
        }
        // Reached when server tables exist but none had both an id and a valid outbound.
        if (locations.isEmpty()) {
            throw NoNodesException.INSTANCE;
        }
        // Account fields default to empty strings and zero counts, so a file without an [account]
        // section still yields an Account.
        String expiryRaw = JsonValues.string((String) accountValues.get("expiry_date"));
        String expiryDate = expiryRaw == null ? "" : expiryRaw;
        String lastRefreshRaw = JsonValues.string((String) accountValues.get("configuration_date"));
        String refreshedAt = lastRefreshRaw == null ? "" : lastRefreshRaw;
        Long eliteBandwidth = JsonValues.longValue((String) accountValues.get("elite_bandwidth"));
        long eliteBandwidthLimit = eliteBandwidth != null ? eliteBandwidth.longValue() : 0L;
        Long eliteBandwidthUsed = JsonValues.longValue((String) accountValues.get("elite_bandwidth_used"));
        long eliteBandwidthUsedVal = eliteBandwidthUsed != null ? eliteBandwidthUsed.longValue() : 0L;
        String updaterPathRaw = JsonValues.string((String) accountValues.get("bandwidth_update_path"));
        String bandwidthUpdatePath = updaterPathRaw == null ? "" : updaterPathRaw;
        AccountInfo account = new AccountInfo(expiryDate, refreshedAt, eliteBandwidthLimit, eliteBandwidthUsedVal, bandwidthUpdatePath);
        SubscriptionSupport supportEntry = null;
        // Support info is built when either [support] or [support.nostr] held at least one key;
        // otherwise supportEntry stays null.
        if (!supportValues.isEmpty() || !nostrValues.isEmpty()) {
            String emailRaw = JsonValues.string((String) supportValues.get("email"));
            if (emailRaw == null) {
                emailRaw = "";
            }
            // The email is kept only if it has no ISO control characters and contains '@';
            // "help@x" is kept, while "help" becomes "".
            boolean validStrictEmail = true;
            for (int i5 = 0; i5 < emailRaw.length(); i5++) {
                if (Character.isISOControl(emailRaw.charAt(i5))) {
                    validStrictEmail = false;
                    break;
                }
            }
            String validEmailOutput = null;
            if (validStrictEmail && emailRaw.indexOf('@') >= 0) {
                validEmailOutput = emailRaw;
            }
            if (validEmailOutput == null) {
                validEmailOutput = "";
            }
            String accountIdRaw = JsonValues.string((String) supportValues.get("account_id"));
            String accountId = accountIdRaw == null ? "" : accountIdRaw;
            String npubRaw = JsonValues.string((String) nostrValues.get("npub"));
            String npub = npubRaw == null ? "" : npubRaw;
            List relaysRaw = JsonValues.list((String) nostrValues.get("relays"));
            if (relaysRaw == null) {
                relaysRaw = List.of();
            }
            ArrayList validRelaysCandidate = new ArrayList();
            Iterator it5 = relaysRaw.iterator();
            while (it5.hasNext()) {
                Object candidateCopy = it5.next();
                String relay = (String) candidateCopy;
                Object valid;
                // A relay passes only with scheme "wss", a non-blank host, no user info and no
                // fragment; a parse error counts as false.
                try {
                    URI besides = new URI(relay);
                    boolean z = false;
                    if (Objects.equals(besides.getScheme(), "wss")) {
                        String besidesPos = besides.getHost();
                        if (besidesPos != null) {
                            if (!StringsKt.isBlank(besidesPos)) {
                                if (besides.getRawUserInfo() == null) {
                                    if (besides.getRawFragment() == null) {
                                        z = true;
                                    }
                                }
                            }
                        }
                    }
                    valid = Boolean.valueOf(z);
                } catch (Throwable th) {
                    valid = Boolean.FALSE;
                }
                if (((Boolean) valid).booleanValue()) {
                    validRelaysCandidate.add(candidateCopy);
                }
            }
            // Valid relays are sorted before the first five are taken, so which relays survive
            // depends on sort order, not file order.
            List relays = CollectionsKt.take(CollectionsKt.sorted(validRelaysCandidate), 5);
            String registrationPathRaw = JsonValues.string((String) nostrValues.get("registration_path"));
            String registrationPath = registrationPathRaw == null ? "" : registrationPathRaw;
            Long maxMessageBytes = JsonValues.longValue((String) nostrValues.get("max_message_bytes"));
            // A missing or non-positive limit defaults to 65536 and larger ones are capped at
            // 4194304: 10000000 becomes 4194304 and -5 becomes 65536.
            long maxBytesLong = (maxMessageBytes == null || maxMessageBytes.longValue() <= 0) ? 65536L : maxMessageBytes.longValue();
            int maxBytes = (int) (maxBytesLong <= 4194304L ? maxBytesLong : 4194304L);
            supportEntry = new SubscriptionSupport();
            supportEntry.email = validEmailOutput;
            supportEntry.accountId = accountId;
            supportEntry.npub = npub;
            supportEntry.relays = relays;
            supportEntry.registrationPath = registrationPath;
            supportEntry.maxMessageBytes = maxBytes;
            // The fence orders the field stores before supportEntry is passed into the catalog.
            VarHandle.storeStoreFence();
        }
        // The api_domains list and the per-server load, rating, slow and faster keys with the
        // [provider] name are read by nothing in this app, so no result carries them.
        return new SubscriptionCatalog(account, locations, supportEntry);
    }
}
