/*
 * Turns a TOML-like configuration text into a ConnectRequest holding account details, server
 * entries, optional support settings and a list of API domains. parseConfig works in two passes.
 * The first pass strips comments, tracks which section header is in effect, and files each key =
 * value pair as raw text into per-section maps or per-group lists. The second pass reads those raw
 * strings through JsonFieldReader, validates them, and drops any outbound or server group that
 * fails a check. A malformed line or an outbound header with no group throws
 * ConfigFormatException, a text with no [[servers]] group throws NoServersException, and a text
 * whose groups all fail validation throws NoNodesException.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static parsing logic and no instance fields, so callers use parseConfig directly.
 */
public abstract class ConfigParser {
    /**
     * The allowed values for the flow key of a vless_reality outbound. An outbound whose flow is
     * not exactly one of these strings is discarded, and because membership is checked with
     * List.contains, the comparison is case-sensitive.
     */
    public static final List<String> vlessFlows = CollectionUtils.listOf("xtls-rprx-vision", "xtls-rprx-vision-udp443");

    /**
     * Returns the parsed request or throws; it never returns a partial result for a bad line.
     * Within one section a repeated key overwrites the earlier value, so the last occurrence wins
     * while LinkedHashMap keeps the position of the first one.
     */
    public static ConnectRequest parseConfig(String encodedConfig) throws ConfigFormatException, NoServersException, NoNodesException {
        // The section state starts at ROOT, so pairs before any header land in rootSettings. It is
        // replaced by an enum value for plain [name] headers, or by a marker object carrying list
        // indexes for the [[...]] array headers.
        SectionState parseSection = ParseSection.ROOT;
        LinkedHashMap<String, String> rootSettings = new LinkedHashMap<>();
        LinkedHashMap<String, String> accountSettings = new LinkedHashMap<>();
        LinkedHashMap<String, String> supportSettings = new LinkedHashMap<>();
        LinkedHashMap<String, String> nostrSettings = new LinkedHashMap<>();
        // Holds one ServerGroup per [[servers]] header, in text order. A [[servers.outbounds]]
        // header always attaches to the last group in this list.
        ArrayList<ServerGroup> serverGroups = new ArrayList<>();

        // The text is normalized and split into lines before scanning. Quote tracking is per line,
        // so a quoted value cannot span lines.
        String normalizedConfig = StringUtils.normalize(encodedConfig);
        List<String> lines = LineReader.readLines(normalizedConfig);
        Iterator<String> lineIterator = lines.iterator();
        while (lineIterator.hasNext()) {
            String candidate = lineIterator.next();
            ParserLogger lineLogger = JsonFieldReader.logger;
            // Cut the line at the first '#' that is not inside quotes
            int candidateLength = candidate.length();
            // These flags are reset for every line, so an unclosed quote never affects the next
            // line. A backslash escapes only inside double quotes; inside single quotes it is an
            // ordinary character. For example, in name = "a\"#b" # note, the escaped quote keeps
            // the scanner inside the string, so only the trailing # note is cut.
            boolean escaped = false;
            boolean inDoubleQuotes = false;
            boolean inSingleQuotes = false;
            for (int i = 0; i < candidateLength; i++) {
                char ch = candidate.charAt(i);
                if (escaped) {
                    escaped = false;
                    continue;
                }
                if (ch == '\\' && inDoubleQuotes) {
                    escaped = true;
                    continue;
                }
                if (ch == '"' && !inSingleQuotes) {
                    inDoubleQuotes = !inDoubleQuotes;
                    continue;
                }
                if (ch == '\'' && !inDoubleQuotes) {
                    inSingleQuotes = !inSingleQuotes;
                    continue;
                }
                if (ch == '#' && !inDoubleQuotes && !inSingleQuotes) {
                    // Everything from the comment marker onward is dropped. If no unquoted '#'
                    // appears, the line is kept whole.
                    candidate = candidate.substring(0, i);
                    break;
                }
            }
            String trimmedLine = StringUtils.trim(candidate).toString();
            // Blank lines and lines that held only a comment are skipped without changing the
            // current section.
            if (trimmedLine.length() == 0) {
                continue;
            }

            // Double-bracket headers are tested before single-bracket ones. A line such as
            // [[servers]] also starts with '[' and ends with ']', and would otherwise be read as a
            // section named "[servers]".
            if (StringPredicates.startsWith(trimmedLine, "[[", false) && trimmedLine.endsWith("]]") && trimmedLine.length() >= 4) {
                String sectionName = StringUtils.trim(trimmedLine.substring(2, trimmedLine.length() - 2)).toString();
                // Every [[servers]] header opens a fresh group, even if the previous group is
                // still empty. The pairs that follow go into this group's settings until the next
                // header.
                if (CollectionUtils.same(sectionName, "servers")) {
                    ServerGroup serverGroup = new ServerGroup();
                    serverGroup.settings = new LinkedHashMap<>();
                    serverGroup.outbounds = new ArrayList<>();
                    // The store-store fence keeps the field writes above ordered before the group
                    // is published into the list.
                    VarHandle.storeStoreFence();
                    serverGroups.add(serverGroup);
                    ServersMarker serversMarker = new ServersMarker();
                    // The marker records the index of the group just appended; for example, the
                    // third [[servers]] header gives groupIndex 2.
                    serversMarker.groupIndex = serverGroups.size() - 1;
                    VarHandle.storeStoreFence();
                    parseSection = serversMarker;
                    continue;
                } else if (CollectionUtils.same(sectionName, "servers.outbounds")) {
                    // An outbound header that appears before any [[servers]] header has no group
                    // to attach to, so the whole text is rejected.
                    if (serverGroups.isEmpty()) {
                        throw ConfigFormatException.INSTANCE;
                    }
                    // Outbounds always belong to the most recent group. With two groups,
                    // [[servers.outbounds]] adds a map to group 1, and the marker keeps both
                    // indexes so later pairs reach that exact map.
                    int groupIndex = serverGroups.size() - 1;
                    serverGroups.get(groupIndex).outbounds.add(new LinkedHashMap<>());
                    int outboundIndex = CollectionUtils.lastIndex(serverGroups.get(groupIndex).outbounds);
                    OutboundMarker outboundMarker = new OutboundMarker();
                    parseSection = outboundMarker;
                    outboundMarker.groupIndex = groupIndex;
                    outboundMarker.outboundIndex = outboundIndex;
                    VarHandle.storeStoreFence();
                    continue;
                }
                // Any other double-bracket header switches to UNKNOWN, so its pairs are still
                // checked for syntax but then discarded.
                parseSection = ParseSection.UNKNOWN;
                continue;
            } else if (StringPredicates.startsWith(trimmedLine, "[", false) && trimmedLine.endsWith("]") && trimmedLine.length() >= 2) {
                String sectionName = StringUtils.trim(trimmedLine.substring(1, trimmedLine.length() - 1)).toString();
                String currentCheck = sectionName;
                // Only the exact names account, support and support.nostr are recognised. Any
                // other single-bracket name, including one that differs only in letter case, maps
                // to UNKNOWN and its keys are ignored.
                ParseSection parseSection2 = currentCheck.equals("account")
                        ? ParseSection.ACCOUNT
                        : currentCheck.equals("support")
                        ? ParseSection.SUPPORT
                        : currentCheck.equals("support.nostr") ? ParseSection.SUPPORT_NOSTR : ParseSection.UNKNOWN;
                parseSection = parseSection2;
                continue;
            }

            // Split "key = value" at the first '=' that is not inside quotes
            ParserLogger pairLogger = JsonFieldReader.logger;
            int lineLength = trimmedLine.length();
            boolean pairEscaped = false;
            boolean pairInDoubleQuotes = false;
            boolean pairInSingleQuotes = false;
            KeyValuePair keyValueResult = null;
            // Uses the same quote and escape rules as the comment scan, so an '=' inside quotes
            // does not split the line. The first unquoted '=' wins: in url = "a=b" the key is url
            // and the value is "a=b".
            for (int i = 0; i < lineLength; i++) {
                char ch = trimmedLine.charAt(i);
                if (pairEscaped) {
                    pairEscaped = false;
                    continue;
                }
                if (ch == '\\' && pairInDoubleQuotes) {
                    pairEscaped = true;
                    continue;
                }
                if (ch == '"' && !pairInSingleQuotes) {
                    pairInDoubleQuotes = !pairInDoubleQuotes;
                    continue;
                }
                if (ch == '\'' && !pairInDoubleQuotes) {
                    pairInSingleQuotes = !pairInSingleQuotes;
                    continue;
                }
                if (ch == '=' && !pairInDoubleQuotes && !pairInSingleQuotes) {
                    String pairKey = StringUtils.trim(trimmedLine.substring(0, i)).toString();
                    String pairValue = StringUtils.trim(trimmedLine.substring(i + 1)).toString();
                    // A pair with an empty key or an empty value, such as x = or = 1, leaves the
                    // result null. It is then treated as a format error below, the same as a line
                    // with no '=' at all.
                    if (pairKey.length() != 0 && pairValue.length() != 0) {
                        keyValueResult = new KeyValuePair(pairKey, pairValue);
                    }
                    break;
                }
            }
            if (keyValueResult == null) {
                // Any non-header line that is not a valid pair aborts the whole parse, even inside
                // an UNKNOWN section whose values would be ignored.
                throw ConfigFormatException.INSTANCE;
            }
            // Values are stored exactly as written, still wrapped in any quotes. They are
            // interpreted only in the second pass, by the JsonFieldReader calls.
            String value = (String) keyValueResult.second;
            String key = (String) keyValueResult.first;

            SectionState parseSection3 = parseSection;
            ParseSection currentCheck0 = ParseSection.ROOT;
            // Each pair is routed to the map that belongs to the section currently in effect.
            boolean isRoot = parseSection3.equals(currentCheck0);
            if (isRoot) {
                rootSettings.put(key, value);
                continue;
            } else if (parseSection.equals(ParseSection.UNKNOWN)) {
                continue;
            } else if (parseSection.equals(ParseSection.ACCOUNT)) {
                accountSettings.put(key, value);
                continue;
            } else if (parseSection.equals(ParseSection.SUPPORT)) {
                supportSettings.put(key, value);
                continue;
            } else if (parseSection.equals(ParseSection.SUPPORT_NOSTR)) {
                nostrSettings.put(key, value);
                continue;
            } else if (parseSection instanceof ServersMarker) {
                int groupIndex = ((ServersMarker) parseSection).groupIndex;
                // The marker's index selects the group opened by the latest [[servers]] header.
                serverGroups.get(groupIndex).settings.put(key, value);
                continue;
            } else if (parseSection instanceof OutboundMarker) {
                int groupIndex = ((OutboundMarker) parseSection).groupIndex;
                int outboundIndex = ((OutboundMarker) parseSection).outboundIndex;
                Map<String, String> outbound = (Map<String, String>) serverGroups.get(groupIndex).outbounds.get(outboundIndex);
                outbound.put(key, value);
                continue;
            }
            ParserFailure.report();
            return null;
        }

        // Must have at least one server group
        if (serverGroups.isEmpty()) {
            // At least one [[servers]] header is required, even if its group later turns out to be
            // invalid. An input with none fails here rather than with NoNodesException.
            throw NoServersException.INSTANCE;
        }

        // Build server entries from server groups

        ArrayList<ServerEntry> serverEntries = new ArrayList<>();
        // A shared empty list, used as the default for missing list values and as the subnet list
        // of non-home nodes.
        List empty = EmptyIterable.INSTANCE;
        ArrayList groups = serverGroups;
        int groupLength = groups.size();
        int groupIndex = 0;
        // Second pass: a group becomes a ServerEntry only if it has a non-empty id and at least
        // one valid endpoint; otherwise it is skipped without an error.
        while (groupIndex < groupLength) {
            Object groupElement = groups.get(groupIndex);
            groupIndex++;
            ServerGroup group = (ServerGroup) groupElement;
            ServerEntry serverNode = null;
            ParserLogger logger0 = JsonFieldReader.logger;
            Map<String, String> settings = group.settings;
            // id must read as a string with at least one character. A missing or empty id drops
            // the whole group, including its outbounds.
            String id = JsonFieldReader.readString((String) settings.get("id"));
            if (id != null) {
                String serverId = id;
                if (serverId.length() <= 0) {
                    serverId = null;
                }
                if (serverId != null) {
                    List outbounds = group.outbounds;
                    ArrayList<ProxyEndpoint> endpoints = new ArrayList<>();
                    int outboundsLength = outbounds.size();
                    int outboundIndex = 0;
                    // Each outbound map is validated field by field through nested checks. Failing
                    // any check leaves endpoint null, so that outbound is skipped without
                    // affecting its siblings.
                    while (outboundIndex < outboundsLength) {
                        Object outboundElement = outbounds.get(outboundIndex);
                        outboundIndex++;
                        Map<String, String> outbound = (Map<String, String>) outboundElement;
                        ProxyEndpoint endpoint = null;
                        ParserLogger logger22 = JsonFieldReader.logger;
                        // kind selects the protocol. Only vless_reality and vless_xhttp produce
                        // endpoints; any other kind is dropped after the shared fields are
                        // checked.
                        String kind = JsonFieldReader.readString((String) outbound.get("kind"));
                        if (kind != null) {
                            String dest = JsonFieldReader.readString((String) outbound.get("address"));
                            if (dest != null) {
                                // The address must come back non-null from
                                // HostNormalizer.normalize, or the outbound is dropped.
                                String address = HostNormalizer.normalize(dest);
                                if (address != null) {
                                    Long port = JsonFieldReader.readLong((String) outbound.get("port"));
                                    if (port != null) {
                                        Long portRaw = port;
                                        // Ports outside 1..65535 are treated as absent, so 0 or
                                        // 70000 drops the outbound. The range check also
                                        // guarantees that the int cast below cannot overflow.
                                        if (!(1 <= portRaw && portRaw < 65536)) {
                                            portRaw = null;
                                        }
                                        if (portRaw != null) {
                                            int portValue = (int) portRaw.longValue();
                                            String uuid = JsonFieldReader.readString((String) outbound.get("uuid"));
                                            if (uuid != null) {
                                                String uuidPlain = uuid;
                                                if (uuidPlain.length() <= 0) {
                                                    uuidPlain = null;
                                                }
                                                if (uuidPlain != null) {
                                                    // Reality outbounds additionally need a listed flow,
                                                    // a non-blank server_name, a well-formed public_key
                                                    // and an acceptable short_id.
                                                    if (kind.equals("vless_reality")) {
                                                        String flow = JsonFieldReader.readString((String) outbound.get("flow"));
                                                        if (flow != null) {
                                                            String flowValue = flow;
                                                            if (!ConfigParser.vlessFlows.contains(flowValue)) {
                                                                flowValue = null;
                                                            }
                                                            if (flowValue != null) {
                                                                String serverName = JsonFieldReader.readString((String) outbound.get("server_name"));
                                                                if (serverName != null) {
                                                                    String serverNamePlain = serverName;
                                                                    if (StringUtils.isBlank(serverNamePlain)) {
                                                                        serverNamePlain = null;
                                                                    }
                                                                    if (serverNamePlain != null) {
                                                                        String key0 = JsonFieldReader.readString((String) outbound.get("public_key"));
                                                                        if (key0 != null) {
                                                                            String key = key0;
                                                                            // The key is measured in UTF-8 bytes, so any
                                                                            // non-ASCII character both changes the length and
                                                                            // fails the alphabet check.
                                                                            byte[] bytes = key.getBytes(Charsets.UTF8);
                                                                            // The key must be 43 base64url characters whose last one carries no stray bits
                                                                            if (bytes.length == 43) {
                                                                                ArrayList<Integer> destination = new ArrayList<>(bytes.length);
                                                                                for (byte element0 : bytes) {
                                                                                    int c = element0 & 0xFF;
                                                                                    // Maps the base64url alphabet to six-bit values: A-Z
                                                                                    // to 0-25, a-z to 26-51, 0-9 to 52-61, '-' to 62 and
                                                                                    // '_' to 63. Any other byte, including '+', '/' or
                                                                                    // '=', maps to null.
                                                                                    Integer decodedStart = 65 <= c && c < 91
                                                                                            ? Integer.valueOf(c - 65)
                                                                                            : 97 <= c && c < 123
                                                                                            ? Integer.valueOf(c - 71)
                                                                                            : 48 <= c && c < 58
                                                                                            ? Integer.valueOf(c + 4)
                                                                                            : c == 45
                                                                                            ? Integer.valueOf(62)
                                                                                            : c == 95 ? Integer.valueOf(63) : null;
                                                                                    destination.add(decodedStart);
                                                                                }
                                                                                boolean allDecoded = true;
                                                                                for (Integer it : destination) {
                                                                                    if (it == null) {
                                                                                        allDecoded = false;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                                if (allDecoded) {
                                                                                    Object lastValue = ListUtils.last(destination);
                                                                                    // For example, a key ending in 'E' (value 4, low
                                                                                    // bits 00) passes, while one ending in 'F' (value 5,
                                                                                    // low bits 01) is rejected.
                                                                                    if ((((Number) lastValue).intValue() & 3) != 0) {
                                                                                        key = null;
                                                                                    }
                                                                                } else {
                                                                                    key = null;
                                                                                }
                                                                            } else {
                                                                                key = null;
                                                                            }
                                                                            if (key != null) {
                                                                                ParserLogger shortIdLogger = JsonFieldReader.logger;
                                                                                String key2 = JsonFieldReader.readString((String) outbound.get("short_id"));
                                                                                // A missing short_id becomes the empty string, which
                                                                                // passes both the length and hex checks, so a
                                                                                // reality outbound may omit it.
                                                                                String nonNullStr = key2 == null ? "" : key2;
                                                                                String shortId = nonNullStr;
                                                                                // The short id must be an even number of hex digits,
                                                                                // at most 16. For example, "ab12" passes, "abc"
                                                                                // fails on length and "zz" fails the digit check.
                                                                                if (shortId.length() <= 16 && shortId.length() % 2 == 0) {
                                                                                    boolean isHex = true;
                                                                                    for (int idx = 0; idx < shortId.length(); idx++) {
                                                                                        char c0 = shortId.charAt(idx);
                                                                                        // The upper bounds ':', 'G' and 'g' are the
                                                                                        // characters just after '9', 'F' and 'f', so hex
                                                                                        // letters are accepted in either case.
                                                                                        if (!('0' <= c0 && c0 < ':')
                                                                                                && !('A' <= c0 && c0 < 'G')
                                                                                                && !('a' <= c0 && c0 < 'g')) {
                                                                                            isHex = false;
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                    if (isHex) {
                                                                                        ProxyEndpointCompanion companion = ProxyEndpoint.Companion;
                                                                                        ProxyProtocol protocol = ProxyProtocol.VLESS_REALITY;
                                                                                        // The already normalized address is normalized
                                                                                        // again; if that returns null, the trimmed address
                                                                                        // is used instead.
                                                                                        String normalized = HostNormalizer.normalize(address);
                                                                                        String hostValue = normalized != null ? normalized : StringUtils.trim(address).toString();
                                                                                        String flowString = flowValue.length() == 0 ? null : flowValue;
                                                                                        endpoint = new ProxyEndpoint(protocol, hostValue, portValue, uuidPlain, flowString,
                                                                                                serverNamePlain, key, shortId, null, null, 768);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else if (kind.equals("vless_xhttp")) {
                                                        // XHTTP outbounds need a non-empty host. The path
                                                        // falls back to "/api" only when path reads as null,
                                                        // so any value that reads as a string is used as is.
                                                        String xhttpHost = JsonFieldReader.readString((String) outbound.get("host"));
                                                        if (xhttpHost != null) {
                                                            String xhttpHostValue = xhttpHost;
                                                            if (xhttpHostValue.length() <= 0) {
                                                                xhttpHostValue = null;
                                                            }
                                                            if (xhttpHostValue != null) {
                                                                ProxyEndpointCompanion companion = ProxyEndpoint.Companion;
                                                                String parameter = JsonFieldReader.readString((String) outbound.get("path"));
                                                                String path = parameter == null ? "/api" : parameter;
                                                                ProxyProtocol protocol = ProxyProtocol.VLESS_XHTTP;
                                                                String normalized = HostNormalizer.normalize(address);
                                                                String hostValue = normalized != null ? normalized : StringUtils.trim(address).toString();
                                                                endpoint = new ProxyEndpoint(protocol, hostValue, portValue, uuidPlain, null, null,
                                                                        null, null, xhttpHostValue, path, 240);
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
                        if (endpoint != null) {
                            endpoints.add(endpoint);
                        }
                    }
                    // A group whose outbounds all failed validation yields no ServerEntry.
                    if (!endpoints.isEmpty()) {
                        ParserLogger logger3 = JsonFieldReader.logger;
                        Long downloadLimit = JsonFieldReader.readLong((String) settings.get("download_limit"));
                        // home_node defaults to false when missing or unreadable. Only home nodes
                        // read lan_subnets, so that key is ignored on other groups.
                        Boolean homeNodeFlag = JsonFieldReader.readBoolean((String) settings.get("home_node"));
                        boolean isHomeNode = homeNodeFlag != null ? homeNodeFlag.booleanValue() : false;
                        List lanSubnets;
                        if (isHomeNode) {
                            // Each subnet string goes through LanSubnetParser. Entries it rejects
                            // are dropped, and duplicates of the parsed form are removed before
                            // the result is turned into a list.
                            Iterable readSubnets = JsonFieldReader.readList((String) settings.get("lan_subnets"));
                            Iterable configuredSubnets = readSubnets == null ? empty : readSubnets;
                            ArrayList<String> destination2 = new ArrayList<>();
                            for (String rawSubnet : (Iterable<String>) configuredSubnets) {
                                String it0 = LanSubnetParser.parse(rawSubnet);
                                if (it0 != null) {
                                    destination2.add(it0);
                                }
                            }
                            lanSubnets = ListUtils.toList((Iterable) ListUtils.distinct(destination2));
                        } else {
                            lanSubnets = empty;
                        }
                        Object companion = ServerEntry.Companion;
                        ParserLogger logger4 = JsonFieldReader.logger;
                        String name = JsonFieldReader.readString((String) settings.get("name"));
                        String serverName = name == null ? "" : name;
                        String country = JsonFieldReader.readString((String) settings.get("country"));
                        String countryCode = country == null ? "" : country;
                        // lat and lon are parsed from the stored text directly rather than through
                        // JsonFieldReader. Underscores are stripped first, so 51_5 reads as 515. A
                        // value that fails the syntax check or the parse becomes 0.0, the same as
                        // a missing one.
                        String coordinate = (String) settings.get("lat");
                        Double latitude;
                        if (coordinate != null) {
                            String digits = StringPredicates.replace(coordinate, "_", "");
                            try {
                                if (NumberSyntax.isValidDouble(digits)) {
                                    latitude = Double.parseDouble(digits);
                                } else {
                                    latitude = null;
                                }
                            } catch (NumberFormatException e) {
                                latitude = null;
                            }
                        } else {
                            latitude = null;
                        }
                        double latValue = latitude != null ? latitude.doubleValue() : 0.0;
                        coordinate = (String) settings.get("lon");
                        Double longitude;
                        if (coordinate != null) {
                            String digits = StringPredicates.replace(coordinate, "_", "");
                            try {
                                if (NumberSyntax.isValidDouble(digits)) {
                                    longitude = Double.parseDouble(digits);
                                } else {
                                    longitude = null;
                                }
                            } catch (NumberFormatException e) {
                                longitude = null;
                            }
                        } else {
                            longitude = null;
                        }
                        double lonValue = longitude != null ? longitude.doubleValue() : 0.0;
                        Boolean eliteFlag = JsonFieldReader.readBoolean((String) settings.get("is_elite"));
                        boolean isElite = eliteFlag != null ? eliteFlag.booleanValue() : false;
                        // A download_limit of zero is treated the same as a missing one, leaving
                        // the entry with a null limit.
                        if (downloadLimit == null || downloadLimit.longValue() == 0) {
                            downloadLimit = null;
                        }
                        // bytes_downloaded and supports_ipv6 default to 0 and false when they are
                        // missing or unreadable.
                        Long usedBandwidth = JsonFieldReader.readLong((String) settings.get("bytes_downloaded"));
                        long usedValue = usedBandwidth != null ? usedBandwidth.longValue() : 0;
                        Boolean ipv6Flag = JsonFieldReader.readBoolean((String) settings.get("supports_ipv6"));
                        boolean supportsIpv6 = ipv6Flag != null ? ipv6Flag.booleanValue() : false;
                        serverNode = new ServerEntry(serverId, serverName, countryCode, latValue, lonValue, isElite, "zray-core", downloadLimit, usedValue, supportsIpv6, isHomeNode, lanSubnets, endpoints);
                    }
                }
            }
            if (serverNode != null) {
                serverEntries.add(serverNode);
            }
        }
        // Thrown when groups existed but none produced a valid entry. This separates an input that
        // parsed structurally but has no usable node from one with no server groups at all.
        if (serverEntries.isEmpty()) {
            throw NoNodesException.INSTANCE;
        }
        ParserLogger accountLogger = JsonFieldReader.logger;
        LinkedHashMap<String, String> accountValues = accountSettings;
        // The account section is optional: absent strings become empty strings and absent numbers
        // become 0, so an AccountInfo is always built.
        String expiryDate = JsonFieldReader.readString((String) accountValues.get("expiry_date"));
        String configurationDate = JsonFieldReader.readString((String) accountValues.get("configuration_date"));
        Long bandwidth = JsonFieldReader.readLong((String) accountValues.get("elite_bandwidth"));
        long eliteBandwidth = bandwidth != null ? bandwidth.longValue() : 0L;
        bandwidth = JsonFieldReader.readLong((String) accountValues.get("elite_bandwidth_used"));
        long eliteUsed = bandwidth != null ? bandwidth.longValue() : 0L;
        String path2 = JsonFieldReader.readString((String) accountValues.get("bandwidth_update_path"));
        AccountInfo accountInfo = new AccountInfo(
                expiryDate == null ? "" : expiryDate,
                configurationDate == null ? "" : configurationDate,
                eliteBandwidth,
                eliteUsed,
                path2 == null ? "" : path2
        );
        SupportConfig config;
        // Support settings are built only if [support] or [support.nostr] contributed at least one
        // key; otherwise the request carries null for them.
        if (!supportSettings.isEmpty() || !nostrSettings.isEmpty()) {
            SupportConfigCompanion companion2 = SupportConfig.Companion;
            String supportEmailRaw = JsonFieldReader.readString((String) supportSettings.get("email"));
            String supportEmail = supportEmailRaw == null ? "" : supportEmailRaw;
            // An e-mail address must contain '@' and no control characters
            boolean emailValid = true;
            for (int i = 0; i < supportEmail.length(); i++) {
                if (Character.isISOControl(supportEmail.charAt(i))) {
                    emailValid = false;
                    break;
                }
            }
            if (emailValid && !StringUtils.contains(supportEmail, '@')) {
                emailValid = false;
            }
            if (!emailValid) {
                supportEmail = null;
            }
            if (supportEmail == null) {
                supportEmail = "";
            }
            ParserLogger supportLogger = JsonFieldReader.logger;
            String supportAccountIdRaw = JsonFieldReader.readString((String) supportSettings.get("account_id"));
            String supportAccountId = supportAccountIdRaw == null ? "" : supportAccountIdRaw;
            String nostrNpubRaw = JsonFieldReader.readString((String) nostrSettings.get("npub"));
            String nostrNpub = nostrNpubRaw == null ? "" : nostrNpubRaw;
            Iterable relayValues = JsonFieldReader.readList((String) nostrSettings.get("relays"));
            Iterable relayCandidates = relayValues == null ? empty : relayValues;
            ArrayList candidateRelays = new ArrayList();
            // Each relay must parse as a URI. Any exception from parsing is caught and treated as
            // invalid rather than aborting the whole parse.
            for (Object element : relayCandidates) {
                String relay = (String) element;
                SupportConfigCompanion supportConfigCompanion = SupportConfig.Companion;
                // Only plain wss:// relays with a host are accepted
                boolean parsedValid;
                try {
                    URI uri = new URI(relay);
                    String host;
                    // The scheme must equal wss as compared by CollectionUtils.same, and the host
                    // must be present and not blank. A URI carrying user info or a fragment is
                    // rejected even when scheme and host are fine.
                    parsedValid = CollectionUtils.same(uri.getScheme(), "wss") && (host = uri.getHost()) != null && !StringUtils.isBlank(host)
                            && uri.getRawUserInfo() == null && uri.getRawFragment() == null;
                } catch (Throwable e) {
                    parsedValid = false;
                }
                if (parsedValid) {
                    candidateRelays.add(element);
                }
            }
            List validRelays = candidateRelays;
            // After filtering, duplicates are removed and at most five relays are kept.
            List relays = ListUtils.take(5, (List) ListUtils.unique((List) ListUtils.copyOf(validRelays)));
            ParserLogger relayLogger = JsonFieldReader.logger;
            String registrationPathValue = JsonFieldReader.readString((String) nostrSettings.get("registration_path"));
            String registrationPath = registrationPathValue == null ? "" : registrationPathValue;
            // max_message_bytes defaults to 65536 and is ignored when zero or negative. It is
            // capped at 4194304, so 10000000 becomes 4194304, and the cap keeps the int cast below
            // from overflowing.
            long maxMessageBytes = 65536L;
            Long maxMessageBytesLocal = JsonFieldReader.readLong((String) nostrSettings.get("max_message_bytes"));
            if (maxMessageBytesLocal != null) {
                Long candidateMaxMessageBytes = maxMessageBytesLocal;
                if (candidateMaxMessageBytes.longValue() <= 0L) {
                    candidateMaxMessageBytes = null;
                }
                if (candidateMaxMessageBytes != null) {
                    maxMessageBytes = candidateMaxMessageBytes;
                }
            }
            int maxMessageSize = (int) Math.min(4194304L, maxMessageBytes);
            SupportConfig supportConfig = new SupportConfig();
            supportConfig.email = supportEmail;
            supportConfig.accountId = supportAccountId;
            supportConfig.npub = nostrNpub;
            supportConfig.relays = relays;
            supportConfig.registrationPath = registrationPath;
            supportConfig.maxMessageSize = maxMessageSize;
            // The fence keeps the field stores above ordered before the object is handed out
            // through config.
            VarHandle.storeStoreFence();
            config = supportConfig;
        } else {
            config = null;
        }
        LabelPattern labelPattern = DomainRules.labelPattern;
        // api_domains is the only root key this method reads; every other root key is collected
        // but not used here.
        Iterable readDomains = JsonFieldReader.readList((String) rootSettings.get("api_domains"));
        Iterable domainCandidates = readDomains == null ? empty : readDomains;
        ArrayList<String> normalizedDomains = new ArrayList<>();
        for (String domainCandidate : (Iterable<String>) domainCandidates) {
            // Each domain is trimmed, lowercased with the root locale and stripped of trailing
            // dots, so " Foo.Bar. " becomes "foo.bar".
            String cleaned = StringUtils.trim(domainCandidate).toString().toLowerCase(Locale.ROOT);
            String domain = StringUtils.trimEnd(cleaned, ".");
            // 253 characters is the DNS limit on a full name, so empty names and longer ones are
            // discarded.
            if (domain.length() == 0 || domain.length() > 253) {
                domain = null;
            } else {
                // At least two valid labels, and the last label must not be all digits
                List labels = StringUtils.split(domain, new char[]{'.'}, 6);
                boolean valid = false;
                // A single label such as localhost is rejected. A name whose last label is all
                // digits, such as a dotted IPv4 address, fails the check below.
                if (labels.size() >= 2) {
                    boolean labelsValid = true;
                    for (Object label : labels) {
                        if (!DomainRules.labelPattern.matches((String) label)) {
                            labelsValid = false;
                            break;
                        }
                    }
                    if (labelsValid) {
                        CharSequence topLevel = (CharSequence) ListUtils.last(labels);
                        // valid becomes true as soon as one non-digit appears in the last label,
                        // so "a.b1" passes while "a.123" fails.
                        for (int i = 0; i < topLevel.length(); i++) {
                            if (!Character.isDigit(topLevel.charAt(i))) {
                                valid = true;
                                break;
                            }
                        }
                    }
                }
                if (!valid) {
                    domain = null;
                }
            }
            if (domain != null) {
                normalizedDomains.add(domain);
            }
        }
        // Duplicates are removed after normalization, so Foo.Bar and foo.bar. count once, and at
        // most eight domains are kept.
        List<String> domains = ListUtils.take(8, (List) ListUtils.unique((List) ListUtils.copyOf(normalizedDomains)));
        return new ConnectRequest(accountInfo, serverEntries, config, domains);
    }
}
