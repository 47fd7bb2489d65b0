/*
 * Turns a policy or group name into either a built-in route action or the set of proxy and
 * provider names it leads to. Built-in names are matched first, then groups are looked up in the
 * proxies map, first exactly and then ignoring case. A select group follows only its chosen
 * member. Any other group resolves each of its members recursively and merges the names they
 * yield, and it falls back to an action when no names remain.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ProxyResolver {
    /**
     * Lists the group type names; resolveProxy does not consult this set.
     */
    public static final Set proxyGroupTypes = ByteArrayUtil.toSet(new String[]{"select", "url-test", "fallback", "load-balance", "random"});
    /**
     * Maps group names to ProxyGroup values, and its insertion order decides which key wins the
     * case-insensitive fallback when several keys match.
     */
    public LinkedHashMap proxies;

    // Resolves a policy or group name either to a built-in action or to the proxies it leads to;
    // depth bounds the nesting of groups.
    public final CodeValidator resolveProxy(int depth, String name) {
        name.getClass();
        // Locale.ROOT keeps the match independent of the device locale, so "direct" and
        // "Reject-Drop" match the built-ins everywhere.
        String upperName = name.toUpperCase(Locale.ROOT);
        upperName.getClass();
        RouteAction builtIn;
        // Every REJECT variant becomes REJECT, PROXY becomes TUNNEL and DIRECT stays DIRECT, and a
        // built-in name wins over any group with the same name.
        switch (upperName) {
            case "REJECT":
                builtIn = RouteAction.REJECT;
                break;
            case "REJECT-TINYGIF":
                builtIn = RouteAction.REJECT;
                break;
            case "REJECT-DICT":
                builtIn = RouteAction.REJECT;
                break;
            case "REJECT-DROP":
                builtIn = RouteAction.REJECT;
                break;
            case "REJECT-200":
                builtIn = RouteAction.REJECT;
                break;
            case "REJECT-IMG":
                builtIn = RouteAction.REJECT;
                break;
            case "PROXY":
                builtIn = RouteAction.TUNNEL;
                break;
            case "REJECT-ARRAY":
                builtIn = RouteAction.REJECT;
                break;
            case "DIRECT":
                builtIn = RouteAction.DIRECT;
                break;
            case "REJECT-NO-DROP":
                builtIn = RouteAction.REJECT;
                break;
            default:
                builtIn = null;
                break;
        }
        if (builtIn != null) {
            ActionResult result = new ActionResult();
            result.action = builtIn;
            VarHandle.storeStoreFence();
            return result;
        }
        LinkedHashMap proxies = this.proxies;
        ProxyGroup group = (ProxyGroup) proxies.get(name);
        ValuePair match;
        if (group == null) {
            // Fall back to a case-insensitive lookup of the name.
            Set entries = proxies.entrySet();
            entries.getClass();
            Iterator iterator = ((Iterable) entries).iterator();
            Object candidate;
            do {
                if (!iterator.hasNext()) {
                    candidate = null;
                    break;
                }
                candidate = iterator.next();
            } while (!StringUtil.textEquals((String) ((Map.Entry) candidate).getKey(), name, true));
            Map.Entry entry = (Map.Entry) candidate;
            if (entry != null) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                match = new ValuePair(key, value);
            } else {
                match = null;
            }
        } else {
            match = new ValuePair(name, group);
        }
        List emptyList = EmptyListSingleton.INSTANCE;
        // An unknown name becomes a one-proxy group named after itself with no providers, so
        // "HK-01" yields proxy names [HK-01].
        if (match == null) {
            ResolvedGroup unresolved = new ResolvedGroup(name, Arrays2.listOfOne(name), emptyList);
            GroupResult result = new GroupResult();
            result.group = unresolved;
            VarHandle.storeStoreFence();
            return result;
        }
        String groupName = (String) match.first;
        ProxyGroup matchedGroup = (ProxyGroup) match.second;
        // Past eight levels a found group resolves to TUNNEL, which ends cycles such as A to B to
        // A; built-in and unknown names still resolve normally at any depth.
        if (depth >= 8) {
            RouteAction tunnel = RouteAction.TUNNEL;
            ActionResult result = new ActionResult();
            result.action = tunnel;
            VarHandle.storeStoreFence();
            return result;
        }
        boolean isSelect = matchedGroup.isSelect;
        ArrayList members = matchedGroup.members;
        // A select group resolves only its selected member, or its first member when none is
        // selected; with no selection and no members it falls through to the general path.
        if (isSelect) {
            String selected = matchedGroup.selected;
            if (selected == null) {
                selected = (String) ListAccess.firstOrNull(members);
            }
            if (selected != null) {
                return resolveProxy(depth + 1, selected);
            }
        }
        ArrayList proxyNames = new ArrayList<>();
        String provider = matchedGroup.provider;
        // The group's own provider seeds the provider list before the member results are merged
        // in.
        List initialProviders = provider != null ? Arrays2.listOfOne(provider) : emptyList;
        ArrayList providerNames = new ArrayList<>(initialProviders);
        int size = members.size();
        int index = 0;
        RouteAction firstAction = null;
        while (index < size) {
            Object member = members.get(index);
            index++;
            // Each member is resolved one level deeper, and group results contribute both their
            // proxy names and their provider names.
            CodeValidator resolved = resolveProxy(depth + 1, (String) member);
            if (resolved instanceof GroupResult) {
                ResolvedGroup resolvedGroup = ((GroupResult) resolved).group;
                CollectionAdd.addAllTo(resolvedGroup.proxyNames, proxyNames);
                CollectionAdd.addAllTo(resolvedGroup.providerNames, providerNames);
                continue;
            }
            if (!(resolved instanceof ActionResult)) {
                Failures.unreachable();
                return null;
            }
            // Only the first action among the members is kept, and it is used only if no member
            // yields any names.
            if (firstAction == null) {
                firstAction = ((ActionResult) resolved).action;
            }
        }
        // A group of [DIRECT, REJECT] yields DIRECT, and a non-select group with no members yields
        // TUNNEL.
        if (proxyNames.isEmpty() && providerNames.isEmpty()) {
            RouteAction action = firstAction == null ? RouteAction.TUNNEL : firstAction;
            ActionResult result = new ActionResult();
            result.action = action;
            VarHandle.storeStoreFence();
            return result;
        }
        ResolvedGroup resolvedGroup = new ResolvedGroup(groupName, proxyNames, providerNames);
        GroupResult result = new GroupResult();
        result.group = resolvedGroup;
        VarHandle.storeStoreFence();
        return result;
    }
}
