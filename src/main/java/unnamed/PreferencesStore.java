/*
 * Persists app settings and state in one SharedPreferences file, mostly as JSON strings made with
 * a single kotlinx Json instance. Each getter reads its key, decodes it, and turns a missing
 * entry, a decode failure or a JSON null into either a default value or null. Each setter encodes
 * and writes its key, and the nullable setters remove the key when given null. A getter and setter
 * for the same key must agree on the key string and the serializer. Most writes go through
 * apply(); only the two ad-blocking setters use commit() and check its result.
 */
package unnamed;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.Log;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.StringCompanionObject;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

import java.util.List;
import java.util.Map;

public final class PreferencesStore {
    /**
     * Opened once in the constructor; every getter and setter goes through it, so all keys share
     * one file.
     */
    public final SharedPreferences preferences;

    /**
     * Built with ignoreUnknownKeys, so stored JSON that carries fields the current classes lack
     * still decodes instead of falling back to a default.
     */
    public final Json json;

    public PreferencesStore(ContextWrapper context) {
        // Mode 0 is Context.MODE_PRIVATE; the name "vpx_settings" must stay the same, or reads
        // stop finding previously saved values.
        SharedPreferences sharedPreferences = context.getSharedPreferences("vpx_settings", 0);

        this.preferences = sharedPreferences;
        // Json.Default supplies every other setting unchanged; the lambda returns Unit because it
        // implements a Kotlin function type from Java.
        this.json = JsonKt.Json(Json.Default, builder -> {
            builder.setIgnoreUnknownKeys(true);
            return Unit.INSTANCE;
        });
    }

    public final CacheEntry4 getAdBlocking() {
        Object result = null;
        String stored = this.preferences.getString("adBlocking", null);
        if (stored != null) {
            Object decoded;
            try {
                // Whatever decoding throws is dropped here.
                decoded = this.json.decodeFromString(CacheEntry4.Companion.serializer(), stored);
            } catch (Throwable e) {
                decoded = null;
            }
            // The plain serializer throws on a stored JSON null, so null here only comes from the
            // caught failure.
            if (decoded != null) {
                result = decoded;
            }
        }

        CacheEntry4 entry = (CacheEntry4) result;
        // Missing or undecodable data yields a fresh CacheEntry4, so callers never get null.
        return entry == null ? new CacheEntry4() : entry;
    }

    public final List<CacheEntry4> getAdBlockingCache() {
        Object result = null;
        String stored = this.preferences.getString("adBlockingCache", null);
        if (stored != null) {
            Object decoded;
            try {
                // Must use the same list serializer as setAdBlockingCache, or saved data stops
                // decoding and reads fall back to an empty list.
                decoded = this.json.decodeFromString(BuiltinSerializersKt.ListSerializer(CacheEntry4.Companion.serializer()), stored);
            } catch (Throwable e) {
                decoded = null;
            }
            if (decoded != null) {
                result = decoded;
            }
        }

        List<CacheEntry4> list = (List<CacheEntry4>) result;
        // Falls back to an empty list rather than null.
        return list == null ? CollectionsKt.emptyList() : list;
    }

    public final ConnectionGlanceState getConnectionGlanceState() {
        Object result = null;
        String stored = this.preferences.getString("connectionGlanceState", null);
        if (stored != null) {
            Object decoded;
            try {
                // The nullable serializer lets a stored JSON null decode without throwing; that
                // null, like a missing key, becomes a new ConnectionGlanceState.
                decoded = this.json.decodeFromString(BuiltinSerializersKt.getNullable(ConnectionGlanceState.Companion.serializer()), stored);
            } catch (Throwable e) {
                decoded = null;
            }
            if (decoded != null) {
                result = decoded;
            }
        }

        ConnectionGlanceState glanceState = (ConnectionGlanceState) result;
        return glanceState == null ? new ConnectionGlanceState() : glanceState;
    }

    public final ConnectionRetryState getConnectionRetryState() {
        Object result = null;
        String stored = this.preferences.getString("connectionRetryState", null);
        if (stored != null) {
            Object decoded;
            try {
                decoded = this.json.decodeFromString(BuiltinSerializersKt.getNullable(ConnectionRetryState.Companion.serializer()), stored);
            } catch (Throwable e) {
                decoded = null;
            }
            if (decoded != null) {
                result = decoded;
            }
        }

        // No default here: a missing, JSON null or undecodable entry returns null, so callers must
        // handle it.
        return (ConnectionRetryState) result;
    }

    public final String getSubscriptionDeviceId() {
        String stored = this.preferences.getString("subscriptionDeviceID", null);
        // An empty stored string counts as missing, so a new ID is generated and saved over it.
        if (stored != null && stored.length() > 0) {
            return stored;
        }

        String deviceId = IdGenerator.generateDeviceId();
        // apply() updates the in-memory preferences at once and writes to disk later, so the next
        // call in this process already returns this ID.
        this.preferences.edit().putString("subscriptionDeviceID", deviceId).apply();
        return deviceId;
    }

    public final PerAppRouting getPerAppRouting() {
        Object result = null;
        String stored = this.preferences.getString("perAppRouting", null);
        if (stored != null) {
            Object decoded;
            try {
                decoded = this.json.decodeFromString(BuiltinSerializersKt.getNullable(PerAppRouting.Companion.serializer()), stored);
            } catch (Throwable e) {
                decoded = null;
            }
            if (decoded != null) {
                result = decoded;
            }
        }

        PerAppRouting routing = (PerAppRouting) result;
        if (routing == null) {
            // The same PerAppRouting.DEFAULT reference is returned each time nothing usable is
            // stored.
            routing = PerAppRouting.DEFAULT;
        }
        return routing;
    }

    public final ServerLocation getSelectedServerLocation() {
        Object result = null;
        String stored = this.preferences.getString("selectedServerLocation", null);
        if (stored != null) {
            Object decoded;
            try {
                decoded = this.json.decodeFromString(BuiltinSerializersKt.getNullable(ServerLocation.Companion.serializer()), stored);
            } catch (Throwable e) {
                decoded = null;
            }
            if (decoded != null) {
                result = decoded;
            }
        }

        // Null when no location is stored, which is also what setSelectedServerLocation(null)
        // leads to by removing the key.
        return (ServerLocation) result;
    }

    public final List getTunnelMainLogs() {
        Object result = null;
        String stored = this.preferences.getString("tunnelMainLogs", null);
        if (stored != null) {
            Object decoded;
            try {
                // Lists written by setTunnelMainLogs hold at most 200 strings.
                decoded = this.json.decodeFromString(BuiltinSerializersKt.ListSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE)), stored);
            } catch (Throwable e) {
                decoded = null;
            }
            if (decoded != null) {
                result = decoded;
            }
        }

        List list = (List) result;
        return list == null ? CollectionsKt.emptyList() : list;
    }

    public final TrafficSession getTunnelTrafficSession() {
        Object result = null;
        String stored = this.preferences.getString("tunnelTrafficSession", null);
        if (stored != null) {
            Object decoded;
            try {
                decoded = this.json.decodeFromString(BuiltinSerializersKt.getNullable(TrafficSession.Companion.serializer()), stored);
            } catch (Throwable e) {
                decoded = null;
            }
            if (decoded != null) {
                result = decoded;
            }
        }

        // Null when absent, JSON null or undecodable; setTunnelTrafficSession(null) removes the
        // key and so also reads back as null.
        return (TrafficSession) result;
    }

    // The settings the controller starts from; undecodable data reads as missing, like above.
    private <T> T decodeOrNull(String key, KSerializer<T> serializer) {
        // Shared by the getters below, each of which picks its own fallback for the null this
        // returns.
        String stored = this.preferences.getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            return this.json.decodeFromString(serializer, stored);
        } catch (Throwable e) {
            return null;
        }
    }

    public final String getZrayConfiguration() {
        String configuration = this.preferences.getString("zrayConfiguration", null);
        // An absent key reads as the empty string rather than null.
        return configuration == null ? "" : configuration;
    }

    public final ManualRoutingRules getRoutingOverrides() {
        // Decoded with the same custom serializer that setRoutingOverrides writes with.
        ManualRoutingRules rules = decodeOrNull("routingOverrides", ManualRoutingRulesSerializer.INSTANCE);
        return rules == null ? ManualRoutingRules.DEFAULT : rules;
    }

    public final Map<String, ServerLatency> getServerPings() {
        Map<String, ServerLatency> pings = decodeOrNull("serverPings", BuiltinSerializersKt.MapSerializer(
                BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE), ServerLatency.Companion.serializer()));
        // Collections.emptyMap() is immutable, so callers cannot add to the fallback map.
        return pings == null ? java.util.Collections.emptyMap() : pings;
    }

    public final SubscriptionSuspension getSubscriptionSuspension() {
        // No default: returns null when nothing usable is stored.
        return decodeOrNull("subscriptionSuspension", SubscriptionSuspension.Companion.serializer());
    }

    public final void setAdBlockingCache(List<CacheEntry4> cache) {
        SharedPreferences.Editor editor = this.preferences.edit();
        KSerializer<CacheEntry4> serializer = CacheEntry4.Companion.serializer();
        KSerializer<List<CacheEntry4>> listSerializer = BuiltinSerializersKt.ListSerializer(serializer);
        // commit() writes synchronously and returns false on failure; unlike setAdBlocking, a
        // failure here is only logged as a warning and the caller is not told.
        if (editor.putString("adBlockingCache", this.json.encodeToString(listSerializer, cache)).commit()) {
            return;
        }
        Log.w("PreferencesStore", "Could not save ad-block cache");
    }

    public final void setAdBlocking(CacheEntry4 adBlocking) {
        SharedPreferences.Editor editor = this.preferences.edit();
        KSerializer<CacheEntry4> serializer = CacheEntry4.Companion.serializer();
        // commit() waits for the write; a failed save throws so the caller can roll back.
        if (!editor.putString("adBlocking", this.json.encodeToString(serializer, adBlocking)).commit()) {
            throw new IllegalStateException("Could not save ad-block settings");
        }
    }

    public final void setAvailableSoftwareUpdate(UpdateInfo updateInfo) {
        SharedPreferences.Editor editor = this.preferences.edit();
        // Null clears any stored update rather than writing a JSON null.
        if (updateInfo == null) {
            editor.remove("availableSoftwareUpdate");
        } else {
            KSerializer<UpdateInfo> serializer = UpdateInfo.Companion.serializer();
            editor.putString("availableSoftwareUpdate", this.json.encodeToString(serializer, updateInfo));
        }
        editor.apply();
    }

    public final void setZrayConfiguration(String configuration) {
        // Passing null is the same as removing the key, after which getZrayConfiguration returns
        // "".
        this.preferences.edit().putString("zrayConfiguration", configuration).apply();
    }

    public final void setConnectionGlanceState(ConnectionGlanceState glanceState) {
        SharedPreferences.Editor editor = this.preferences.edit();
        KSerializer<ConnectionGlanceState> serializer = ConnectionGlanceState.Companion.serializer();
        // Always encoded with the non-null serializer; the getter reads with the nullable form,
        // which accepts this output too.
        editor.putString("connectionGlanceState", this.json.encodeToString(serializer, glanceState));
        editor.apply();
    }

    public final void setConnectionRetryState(ConnectionRetryState retryState) {
        SharedPreferences.Editor editor = this.preferences.edit();
        if (retryState == null) {
            editor.remove("connectionRetryState");
        } else {
            KSerializer<ConnectionRetryState> serializer = ConnectionRetryState.Companion.serializer();
            editor.putString("connectionRetryState", this.json.encodeToString(serializer, retryState));
        }

        editor.apply();
    }

    public final void setProductRoutingMode(RoutingMode routingMode) {
        // Stores routingMode.value as a plain string, not JSON; a null routingMode throws before
        // anything is applied.
        this.preferences.edit().putString("productRoutingMode", routingMode.value).apply();
    }

    public final void setRoutingOverrides(ManualRoutingRules routingRules) {
        SharedPreferences.Editor editor = this.preferences.edit();
        // If this serializer changes without getRoutingOverrides, saved overrides fail to decode
        // and read back as ManualRoutingRules.DEFAULT.
        KSerializer<ManualRoutingRules> serializer = ManualRoutingRulesSerializer.INSTANCE;
        editor.putString("routingOverrides", this.json.encodeToString(serializer, routingRules));
        editor.apply();
    }

    public final void setSelectedServerLocation(ServerLocation location) {
        SharedPreferences.Editor editor = this.preferences.edit();
        if (location == null) {
            editor.remove("selectedServerLocation");
        } else {
            KSerializer<ServerLocation> serializer = ServerLocation.Companion.serializer();
            editor.putString("selectedServerLocation", this.json.encodeToString(serializer, location));
        }
        editor.apply();
    }

    public final void setServerPings(Map<String, ServerLatency> pings) {
        SharedPreferences.Editor editor = this.preferences.edit();
        KSerializer<ServerLatency> valueSerializer = ServerLatency.Companion.serializer();
        // The map values are written with ServerLatency's serializer.
        KSerializer<Map<String, ServerLatency>> mapSerializer = BuiltinSerializersKt.MapSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE), valueSerializer);
        // Map keys are written as JSON object keys, so getServerPings must use the same String key
        // serializer.
        editor.putString("serverPings", this.json.encodeToString(mapSerializer, pings));
        editor.apply();
    }

    public final void setSubscriptionSuspension(SubscriptionSuspension suspension) {
        SharedPreferences.Editor editor = this.preferences.edit();
        if (suspension == null) {
            editor.remove("subscriptionSuspension");
        } else {
            KSerializer<SubscriptionSuspension> serializer = SubscriptionSuspension.Companion.serializer();
            editor.putString("subscriptionSuspension", this.json.encodeToString(serializer, suspension));
        }

        editor.apply();
    }

    public final void setTunnelConnectionLogs(List<String> logs) {
        // Only the newest 200 lines are saved.
        List<String> limitedLogs = CollectionsKt.takeLast(logs, 200);

        SharedPreferences.Editor editor = this.preferences.edit();
        KSerializer<List<String>> listSerializer = BuiltinSerializersKt.ListSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE));
        editor.putString("tunnelConnectionLogs", this.json.encodeToString(listSerializer, limitedLogs));
        editor.apply();
    }

    public final void setTunnelError(String error) {
        // Stored as a plain string; null removes the key.
        this.preferences.edit().putString("tunnelError", error).apply();
    }

    public final void setTunnelMainLogs(List<String> logs) {
        // Same 200-line cap as the connection logs, so getTunnelMainLogs never sees more than that
        // from this setter.
        List<String> limitedLogs = CollectionsKt.takeLast(logs, 200);

        SharedPreferences.Editor editor = this.preferences.edit();
        KSerializer<List<String>> listSerializer = BuiltinSerializersKt.ListSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE));
        editor.putString("tunnelMainLogs", this.json.encodeToString(listSerializer, limitedLogs));
        editor.apply();
    }

    public final void setTunnelTrafficSession(TrafficSession trafficSession) {
        SharedPreferences.Editor editor = this.preferences.edit();
        // Null removes the key, so getTunnelTrafficSession then returns null.
        if (trafficSession == null) {
            editor.remove("tunnelTrafficSession");
        } else {
            KSerializer<TrafficSession> serializer = TrafficSession.Companion.serializer();
            editor.putString("tunnelTrafficSession", this.json.encodeToString(serializer, trafficSession));
        }

        editor.apply();
    }
}
