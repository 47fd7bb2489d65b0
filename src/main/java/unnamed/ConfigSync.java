/*
 * A coroutine lambda whose create copies the six captured values into a fresh instance, cast per
 * mode, and whose invoke runs that copy's invokeSuspend once with Unit; nothing here ever returns
 * the suspension marker. The non-zero path hashes each trimmed URL into an id and finds which
 * bodies differ from their files. It then marks every configuration that changed or references a
 * changed list, recompiles only those, and writes changed or missing bodies followed by the index.
 * The store's lock, its per-id files and index.json are the shared state. The zero path reports
 * finished back-stack entries and prunes a key-to-float table once a transition has settled.
 */
package unnamed;

import java.io.File;
import java.lang.invoke.VarHandle;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import androidx.collection.MutableObjectFloatMap;
import androidx.compose.animation.core.Transition;
import androidx.compose.runtime.State;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavHostController;
import androidx.navigation.compose.ComposeNavigator;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.SerializationStrategy;

/**
 * Coroutine body with two behaviours chosen by mode. Mode 0 submits endpoints and prunes a score
 * table. Any other value merges a downloaded configuration into the on-disk store and its index.
 * Mode 0 is navigation-compose's NavHost effect (on the real Transition, NavHostController,
 * ComposeNavigator and MutableObjectFloatMap).
 */
public final class ConfigSync extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Zero selects the navigation path in invokeSuspend; every other value selects syncConfigs,
     * and create turns any non-zero value into 1.
     */
    public final byte mode;
    /**
     * Each captured value is typed per mode, as create shows: controller, config, configId,
     * matcher, dnsDecision and index are a Transition, NavHostController, NavBackStackEntry,
     * MutableObjectFloatMap, State and ComposeNavigator in mode 0, and a TunnelController,
     * DownloadedConfig, String, ProxySource, ResolvedProxy and CacheIndex otherwise.
     */
    public final Object controller;
    public final Object config;
    public final Object configId;
    public final Object matcher;
    public final Object dnsDecision;
    public final Object index;

    public ConfigSync(Object controller, Object config, Object configId, Object matcher, Object dnsDecision, Object index, Continuation continuation, byte mode) {
        // Arity 2 matches the two arguments invoke receives, the scope and the continuation.
        super(2, continuation);
        this.mode = mode;
        this.controller = controller;
        this.config = config;
        this.configId = configId;
        this.matcher = matcher;
        this.dnsDecision = dnsDecision;
        this.index = index;
    }

    /**
     * All of the work runs under store.getLock(), so reading stored bodies, validating the index and
     * writing the files and index.json happen as one step. Returns the new CacheIndex. Any
     * exception, including the checked ones from MessageDigest, is rethrown unchecked.
     */
    private final Object syncConfigs(Object result) {
        try {
            CoroutineSingletons marker = CoroutineSingletons.COROUTINE_SUSPENDED;
            // Rethrows the failure carried by the resume value before the store is touched.
            ResultKt.throwOnFailure(result);
            TrackService store = ((TunnelController) controller).getRepository();
            DownloadedConfig config = (DownloadedConfig) this.config;
            String configId = (String) this.configId;
            ProxySource matcher = (ProxySource) this.matcher;
            ResolvedProxy dnsDecision = (ResolvedProxy) this.dnsDecision;
            // The caller's requested and resolved DNS values are attached to configId only; every
            // other configuration later falls back to the DNS decision stored in its own index
            // entry.
            DnsState dnsState = new DnsState();
            dnsState.requestedDns = matcher;
            dnsState.resolvedDns = dnsDecision;
            VarHandle.storeStoreFence();
            Map dnsStates = Collections.singletonMap(configId, dnsState);
            dnsStates.getClass();
            CacheIndex index = (CacheIndex) this.index;
            long currentTimeMillis = System.currentTimeMillis();
            // These getClass calls only force a NullPointerException on a null store, download or
            // index before the lock is taken.
            store.getClass();
            config.getClass();
            index.getClass();
            CacheIndex updated;
            synchronized (store.getLock()) {
                // Id of the downloaded configuration; the ids computed inline below are compared
                // against it, so they must come out the same for the same trimmed URL.
                String mainId = TrackServiceKt.sha256Hex(StringsKt.trim((CharSequence) config.url).toString(), 8);
                FilterRuleCompiler mainRules = RocketConfigKt.parseRocketConfig(config.body);
                // URLs of the rule lists the new main body references; they drive the subset
                // check, the self-reference check and the id registration below.
                List ruleListUrls = mainRules.collectHostNames();
                // Every downloaded rule list and every list not downloaded must be one that the main
                // configuration references. An extra list aborts the sync before any file is
                // written.
                if (!ruleListUrls.containsAll((Collection) config.ruleLists.keySet()) || !ruleListUrls.containsAll(config.staleLists)) {
                    throw new IllegalStateException("downloaded rule lists do not match the configuration");
                }
                // Collects each id with its URL through putUnique: first the main id, then each
                // referenced list, then each stored index entry.
                HashMap urlsById = new HashMap<>();
                TrackService.putUnique(urlsById, mainId, config.url);
                // A record id is built from the first 8 bytes of the SHA-256 of the trimmed URL.
                for (String url : (List<String>) ruleListUrls) {
                    url.getClass();
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    byte[] bytes = StringsKt.trim((CharSequence) url).toString().getBytes(Charsets.UTF_8);
                    bytes.getClass();
                    byte[] hash = digest.digest(bytes);
                    hash.getClass();
                    // A limit of -1 disables truncation, so all eight selected bytes pass through
                    // hexByte and are joined with no separator.
                    String id = CollectionsKt.joinToString(ArraysKt.take(hash, 8), "", "", "", -1, "...", TrackServiceKt::hexByte);
                    // URLs equal after trimming hash to the same id, so a list URL matching the
                    // main URL up to surrounding whitespace is rejected as a self-reference.
                    if (id.equals(mainId)) {
                        throw new IllegalStateException("a configuration cannot reference itself");
                    }
                    TrackService.putUnique(urlsById, id, url);
                }
                for (CacheEntry3 entry : index.entries) {
                    // Every stored entry must still carry the id its trimmed URL hashes to; a
                    // mismatch aborts before anything is written.
                    String id = entry.id;
                    String url = entry.url;
                    url.getClass();
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    byte[] bytes = StringsKt.trim((CharSequence) url).toString().getBytes(Charsets.UTF_8);
                    bytes.getClass();
                    byte[] hash = digest.digest(bytes);
                    hash.getClass();
                    if (!Objects.equals(id, CollectionsKt.joinToString(ArraysKt.take(hash, 8), "", "", "", -1, "...", TrackServiceKt::hexByte))) {
                        throw new IllegalStateException("stored record id mismatch");
                    }
                    // The stored entry for the main id must carry exactly the downloaded URL; a
                    // URL differing only in surrounding whitespace hashes to the same id yet fails
                    // this untrimmed comparison.
                    if (Objects.equals(entry.id, mainId) && !Objects.equals(entry.url, config.url)) {
                        throw new IllegalStateException("stored URL mismatch");
                    }
                    TrackService.putUnique(urlsById, entry.id, entry.url);
                }
                // changedIds gathers ids whose new body differs from the file on disk; bodiesById
                // holds the new bodies, main first, then each downloaded list, and is the only
                // source of the files written later.
                HashSet changedIds = new HashSet<>();
                LinkedHashMap bodiesById = new LinkedHashMap<>();
                bodiesById.put(mainId, config.body);
                for (Map.Entry entry : (Set<Map.Entry>) (Set) config.ruleLists.entrySet()) {
                    String url = (String) entry.getKey();
                    String body = (String) entry.getValue();
                    url.getClass();
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    byte[] bytes = StringsKt.trim((CharSequence) url).toString().getBytes(Charsets.UTF_8);
                    bytes.getClass();
                    byte[] hash = digest.digest(bytes);
                    hash.getClass();
                    bodiesById.put(CollectionsKt.joinToString(ArraysKt.take(hash, 8), "", "", "", -1, "...", TrackServiceKt::hexByte), body);
                }
                // A missing or unreadable file becomes a failure, read as null, and null never
                // equals a body, so a brand-new list always counts as changed.
                for (Map.Entry entry : (Set<Map.Entry>) bodiesById.entrySet()) {
                    String id = (String) entry.getKey();
                    String body = (String) entry.getValue();
                    Object stored;
                    try {
                        stored = FilesKt.readText(store.fileFor(id), Charsets.UTF_8);
                    } catch (Throwable e) {
                        stored = ResultKt.createFailure(e);
                    }
                    if (!Objects.equals((String) (stored instanceof Result.Failure ? null : stored), body)) {
                        changedIds.add(id);
                    }
                }
                // Rules for the main id come from the new body; every other stored configuration
                // is reparsed from its file as it was before this sync, and one whose file cannot
                // be read aborts the sync.
                HashMap rulesById = new HashMap<>();
                rulesById.put(mainId, mainRules);
                for (CacheEntry3 entry : index.entries) {
                    if (!Objects.equals(entry.id, mainId)) {
                        Object stored;
                        try {
                            stored = FilesKt.readText(store.fileFor(entry.id), Charsets.UTF_8);
                        } catch (Throwable e) {
                            stored = ResultKt.createFailure(e);
                        }
                        if (stored instanceof Result.Failure) {
                            stored = null;
                        }
                        String body = (String) stored;
                        if (body == null) {
                            throw new IllegalStateException("a saved configuration lost its body");
                        }
                        rulesById.put(entry.id, RocketConfigKt.parseRocketConfig(body));
                    }
                }
                // A configuration needs rebuilding when it or one of its rule lists changed.
                HashSet affectedIds = new HashSet<>();
                affectedIds.add(mainId);
                // For an unchanged configuration the do-while hashes its list URLs one by one and
                // stops at the first id in changedIds, falling through to mark it; running out of
                // URLs, or having none, skips it. Example: a stored configuration referencing
                // lists A and B, where only B's body changed, reaches B and is added.
                nextConfig: for (Map.Entry entry : (Set<Map.Entry>) rulesById.entrySet()) {
                    String id = (String) entry.getKey();
                    FilterRuleCompiler rules = (FilterRuleCompiler) entry.getValue();
                    if (!changedIds.contains(id)) {
                        List urls = rules.collectHostNames();
                        if (urls.isEmpty()) {
                            continue;
                        }
                        Iterator iterator = urls.iterator();
                        byte[] hash;
                        do {
                            if (!iterator.hasNext()) {
                                continue nextConfig;
                            }
                            String url = (String) iterator.next();
                            url.getClass();
                            MessageDigest digest = MessageDigest.getInstance("SHA-256");
                            byte[] bytes = StringsKt.trim((CharSequence) url).toString().getBytes(Charsets.UTF_8);
                            bytes.getClass();
                            hash = digest.digest(bytes);
                            hash.getClass();
                        } while (!changedIds.contains(CollectionsKt.joinToString(ArraysKt.take(hash, 8), "", "", "", -1, "...", TrackServiceKt::hexByte)));
                    }
                    affectedIds.add(id);
                }
                // Only configId has an entry in dnsStates, so this throws unless the caller's
                // configId equals the hash of the downloaded URL.
                if (dnsStates.get(mainId) == null) {
                    throw new IllegalStateException("the downloaded configuration has no DNS decision");
                }
                ArrayList updatedEntries = new ArrayList<>();
                Iterable entries = index.entries;
                // mapCapacity sizes the map for the number of stored entries, with 16 as the
                // smallest initial capacity.
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10));
                int initialCapacity = capacity < 16 ? 16 : capacity;
                LinkedHashMap entriesById = new LinkedHashMap<>(initialCapacity);
                for (Object item : entries) {
                    entriesById.put(((CacheEntry3) item).id, item);
                }
                Iterable storedEntries = index.entries;
                int storedCount = CollectionsKt.collectionSizeOrDefault(storedEntries, 10);
                ArrayList storedIds = new ArrayList<>(storedCount);
                for (CacheEntry3 entry : (Iterable<CacheEntry3>) storedEntries) {
                    storedIds.add(entry.id);
                }
                // Output order follows the stored index, and a main configuration not yet stored
                // is appended last, so existing entries are neither dropped nor reordered.
                ArrayList ids = new ArrayList<>(storedIds);
                if (!ids.contains(mainId)) {
                    ids.add(mainId);
                }
                int idCount = ids.size();
                int position = 0;
                while (position < idCount) {
                    Object item = ids.get(position);
                    position++;
                    String id = (String) item;
                    CacheEntry3 stored = (CacheEntry3) entriesById.get(id);
                    // Unaffected ids keep their stored entry as it was; stored is non-null here
                    // because only the main id can be absent from the index, and the main id is
                    // always affected.
                    if (!affectedIds.contains(id)) {
                        if (stored != null) {
                            updatedEntries.add(stored);
                        }
                        continue;
                    }
                    // getValue throws on a missing key; every affected id is the main id or a
                    // stored entry, and both kinds were put into rulesById above.
                    FilterRuleCompiler rules = (FilterRuleCompiler) MapsKt.getValue(rulesById, id);
                    Map bodies = new LinkedHashMap<>();
                    // Each referenced list body comes from this download when present, otherwise
                    // from its file; a list with neither is left out of bodies and compiled
                    // without it. Keys are the URLs exactly as the rules list them, not trimmed.
                    for (String listUrl : (List<String>) rules.collectHostNames()) {
                        listUrl.getClass();
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        byte[] bytes = StringsKt.trim((CharSequence) listUrl).toString().getBytes(Charsets.UTF_8);
                        bytes.getClass();
                        byte[] hash = digest.digest(bytes);
                        hash.getClass();
                        String listId = CollectionsKt.joinToString(ArraysKt.take(hash, 8), "", "", "", -1, "...", TrackServiceKt::hexByte);
                        String body = (String) bodiesById.get(listId);
                        if (body == null) {
                            Object read;
                            try {
                                read = FilesKt.readText(store.fileFor(listId), Charsets.UTF_8);
                            } catch (Throwable e) {
                                read = ResultKt.createFailure(e);
                            }
                            if (read instanceof Result.Failure) {
                                read = null;
                            }
                            body = (String) read;
                        }
                        if (body != null) {
                            bodies.put(listUrl, body);
                        }
                    }
                    CompileResult compiled = rules.compileRules(bodies);
                    DnsState state = (DnsState) dnsStates.get(id);
                    ProxySource ruleMatcher = rules.matcher;
                    ResolvedProxy decision;
                    // With caller DNS state, the requested matcher must equal the rules' matcher
                    // and any resolved decision must come from it, or the sync aborts. Without it,
                    // the stored decision is kept only while its source still equals the matcher;
                    // otherwise the entry gets null.
                    resolve: {
                        if (state != null) {
                            if (Objects.equals(state.requestedDns, ruleMatcher)) {
                                ResolvedProxy pending = state.resolvedDns;
                                if (pending == null || Objects.equals(pending.source, ruleMatcher)) {
                                    decision = state.resolvedDns;
                                    break resolve;
                                }
                            }
                            throw new IllegalStateException("DNS update does not match the configuration");
                        }
                        if (stored == null || (decision = stored.dnsConfig) == null || !Objects.equals(decision.source, ruleMatcher)) {
                            decision = null;
                        }
                    }
                    String url;
                    // The main entry always takes the download's URL; other entries keep their
                    // stored URL, falling back to the download's URL when none is stored.
                    if (Objects.equals(id, mainId) || stored == null || (url = stored.url) == null) {
                        url = config.url;
                    }
                    String configUrl;
                    String name;
                    // The name follows the same choice: derived from the download's URL for the
                    // main entry or when no name is stored, else the stored name.
                    if (Objects.equals(id, mainId)) {
                        configUrl = config.url;
                        name = RocketConfigKt.rocketConfigName(configUrl);
                    } else if (stored == null || (name = stored.name) == null) {
                        configUrl = config.url;
                        name = RocketConfigKt.rocketConfigName(configUrl);
                    }
                    long updatedAt;
                    // Only the main entry, or an entry new to the index, is stamped with the time
                    // read before locking; the rest keep their stored time.
                    if (Objects.equals(id, mainId) || stored == null) {
                        updatedAt = currentTimeMillis;
                    } else {
                        updatedAt = stored.updatedAt;
                    }
                    // The three passes over compiled.rules count rules by outcome: tunnel, direct
                    // and reject. A count that wraps past Integer.MAX_VALUE turns negative and
                    // goes to throwCountOverflow, so the throw after it is never reached.
                    List tunnelRules = compiled.rules;
                    int tunnelCount;
                    if (tunnelRules.isEmpty()) {
                        tunnelCount = 0;
                    } else {
                        int ruleCount = tunnelRules.size();
                        tunnelCount = 0;
                        int ruleIndex = 0;
                        while (ruleIndex < ruleCount) {
                            Object rule = tunnelRules.get(ruleIndex);
                            ruleIndex++;
                            if (((DomainRule) rule).getOutcome() == RuleOutcome.TUNNEL && ++tunnelCount < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                    }
                    List directRules = compiled.rules;
                    int directCount;
                    if (directRules.isEmpty()) {
                        directCount = 0;
                    } else {
                        int ruleCount = directRules.size();
                        directCount = 0;
                        int ruleIndex = 0;
                        while (ruleIndex < ruleCount) {
                            Object rule = directRules.get(ruleIndex);
                            ruleIndex++;
                            if (((DomainRule) rule).getOutcome() == RuleOutcome.DIRECT && ++directCount < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                    }
                    List rejectRules = compiled.rules;
                    int rejectCount;
                    if (rejectRules.isEmpty()) {
                        rejectCount = 0;
                    } else {
                        int ruleCount = rejectRules.size();
                        rejectCount = 0;
                        int ruleIndex = 0;
                        while (ruleIndex < ruleCount) {
                            Object rule = rejectRules.get(ruleIndex);
                            ruleIndex++;
                            if (((DomainRule) rule).getOutcome() == RuleOutcome.REJECT && ++rejectCount < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                    }
                    RuleOutcome defaultKind = rules.options;
                    // A copy of the parse report's ignored counts with the compile step's per-key
                    // counts added. Example: {x=2} merged with {x=1, y=3} gives {x=3, y=3}, and
                    // the report's own map is left as it was.
                    Map ignored = MapsKt.toMutableMap(rules.resolver.ignored);
                    for (Map.Entry entry : (Set<Map.Entry>) (Set) compiled.counts.entrySet()) {
                        String key = (String) entry.getKey();
                        Integer value = ((Number) entry.getValue()).intValue();
                        ignored.merge(key, value, (a, b) -> (Integer) a + (Integer) b);
                    }
                    RocketParseReport report = rules.resolver;
                    // Adds compiled.count on top of the parse-time unparsable count.
                    int unparsable = report.unparsable + compiled.count;
                    int ruleSets = report.ruleSets;
                    List enabledLists;
                    // The main entry takes the download's lists not downloaded. Others keep their stored
                    // lists, or an empty list when none are stored.
                    if (Objects.equals(id, mainId)) {
                        enabledLists = config.staleLists;
                    } else if (stored != null) {
                        enabledLists = stored.staleLists;
                        if (enabledLists == null) {
                            enabledLists = EmptyList.INSTANCE;
                        }
                    } else {
                        enabledLists = EmptyList.INSTANCE;
                    }
                    updatedEntries.add(new CacheEntry3(id, url, name, updatedAt, tunnelCount, directCount, rejectCount, defaultKind, ruleMatcher, decision, ignored, unparsable, ruleSets, enabledLists));
                }
                Object companion = CacheIndex.Companion;
                String version = index.activeKey;
                // The new index keeps the old active key.
                updated = new CacheIndex();
                // The new index holds the entries in the order built above.
                updated.entries = updatedEntries;
                updated.activeKey = version;
                // Creates the root directory before any body file is written into it.
                store.getRoot().mkdirs();
                Set bodyEntries = bodiesById.entrySet();
                bodyEntries.getClass();
                // Bodies are visited in id order and written only when changed or when their file
                // is missing, so an unchanged body whose file exists is left untouched.
                for (Object item : CollectionsKt.sortedWith((Iterable) bodyEntries, Map.Entry.comparingByKey())) {
                    item.getClass();
                    Map.Entry entry = (Map.Entry) item;
                    Object key = entry.getKey();
                    key.getClass();
                    String id = (String) key;
                    Object value = entry.getValue();
                    value.getClass();
                    String body = (String) value;
                    if (changedIds.contains(id) || !store.fileFor(id).exists()) {
                        TrackServiceKt.writeAtomically(store.fileFor(id), body);
                    }
                }
                // store.updateIndex and the index.json write follow all body writes, so by the
                // time the new index is saved each body it needs from this download is already on
                // disk.
                store.updateIndex(updated);
                File dir = store.getRoot();
                TrackServiceKt.writeAtomically(new File(dir, "index.json"), store.getJson().encodeToString((SerializationStrategy) CacheIndex.Companion.serializer(), updated));
            }
            return updated;
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        byte mode = this.mode;
        Unit unit = Unit.INSTANCE;
        CoroutineScope taskScope = (CoroutineScope) scope;
        Continuation cont = (Continuation) continuation;
        // Both paths run a fresh copy made by create. Mode 0 drops that copy's result and returns
        // Unit; the other mode returns the CacheIndex from syncConfigs.
        switch (mode) {
            case 0: {
                ((ConfigSync) this.create(taskScope, cont)).invokeSuspend(unit);
                return unit;
            }
            default: {
                return ((ConfigSync) this.create(taskScope, cont)).invokeSuspend(unit);
            }
        }
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        byte mode = this.mode;
        Object index = this.index;
        Object dnsDecision = this.dnsDecision;
        Object matcher = this.matcher;
        Object configId = this.configId;
        Object config = this.config;
        Object controller = this.controller;
        // A non-zero mode is always rebuilt as 1, which still selects the sync path.
        switch (mode) {
            case 0: {
                return new ConfigSync((Transition) controller, (NavHostController) config, (NavBackStackEntry) configId, (MutableObjectFloatMap) matcher, (State) dnsDecision, (ComposeNavigator) index, continuation, (byte) 0);
            }
            default: {
                return new ConfigSync((TunnelController) controller, (DownloadedConfig) config, (String) configId, (ProxySource) matcher, (ResolvedProxy) dnsDecision, (CacheIndex) index, continuation, (byte) 1);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.mode) {
            case 0: {
                CoroutineSingletons marker = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                Transition holder = (Transition) this.controller;
                Object current = holder.getCurrentState();
                Transition selected = holder;
                // Acts only once the transition has settled, with current state equal to target,
                // and either the controller has no current back-stack entry or the target is the
                // captured entry; otherwise it returns Unit with nothing changed.
                if (Objects.equals(current, selected.getTargetState()) && (((NavHostController) this.config).getCurrentBackStackEntry() == null || Objects.equals(selected.getTargetState(), (NavBackStackEntry) this.configId))) {
                    // Every entry in the state's list is reported to the navigator as having
                    // completed its transition.
                    Iterable endpoints = (List) ((State) this.dnsDecision).getValue();
                    ComposeNavigator source = (ComposeNavigator) this.index;
                    for (NavBackStackEntry endpoint : (Iterable<NavBackStackEntry>) endpoints) {
                        source.onTransitionComplete(endpoint);
                    }
                    // Removes every entry whose key is not the selected endpoint's id.
                    MutableObjectFloatMap table = (MutableObjectFloatMap) this.matcher;
                    // Each metadata long packs the control bytes of eight slots; lastGroup is
                    // length minus 2, so the last word of metadata is never scanned as a group.
                    long[] metadata = table.metadata;
                    int lastGroup = metadata.length - 2;
                    if (lastGroup >= 0) {
                        int group = 0;
                        while (true) {
                            long word = metadata[group];
                            // Skips a word in which none of the eight slots is in use.
                            if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                                // Eight slots per word except in the last group, which scans
                                // seven. Example: group equal to lastGroup gives ~0 >>> 31 = 1, so
                                // 7; any earlier group gives a negative difference whose
                                // complement is non-negative, so 8.
                                int slotCount = 8 - (~(group - lastGroup) >>> 31);
                                for (int slot = 0; slot < slotCount; slot++) {
                                    // A low byte under 128 has its top bit clear, marking a slot
                                    // in use.
                                    if ((word & 0xffL) < 128L) {
                                        int slotIndex = (group << 3) + slot;
                                        Object key = table.keys[slotIndex];
                                        float value = table.values[slotIndex];
                                        // Keeps only the key equal to the target entry's id; every
                                        // other key is removed in place during the scan.
                                        if (!Objects.equals((String) key, ((NavBackStackEntry) selected.getTargetState()).getId())) {
                                            // Removal lowers the size, writes byte 254 into the
                                            // slot's metadata and into the second position the
                                            // index formula yields, then clears the key; the float
                                            // value is left in place.
                                            table._size--;
                                            long[] slots = table.metadata;
                                            int tableCapacity = table._capacity;
                                            int wordIndex = slotIndex >> 3;
                                            int shift = (slotIndex & 7) << 3;
                                            slots[(slotIndex - 7 & tableCapacity) + (tableCapacity & 7) >> 3] = slots[wordIndex] = slots[wordIndex] & ~(255L << shift)
                                                    | 254L << shift;
                                            table.keys[slotIndex] = null;
                                        }
                                    }
                                    // Shifts the next slot's control byte into the low eight bits.
                                    word >>= 8;
                                }
                                // A count short of eight means the last group was just scanned.
                                if (slotCount != 8) {
                                    break;
                                }
                            }
                            if (group == lastGroup) {
                                break;
                            }
                            group++;
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                return this.syncConfigs(result);
            }
        }
    }

    /**
     * The unchecked cast to T is erased, so the throwable escapes as it is; the RuntimeException
     * return type lets the caller write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
