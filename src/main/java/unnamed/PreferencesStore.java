package unnamed;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps settings in the "vpx_settings" preferences, mostly as JSON strings. Reads never throw on
 * bad stored data: an undecodable value is treated like a missing one.
 */
public final class PreferencesStore {
    public final SharedPreferences preferences;

    public final ah1 json;

    public PreferencesStore(ContextWrapper context) {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences sharedPreferences = context.getSharedPreferences("vpx_settings", 0);

        this.preferences = sharedPreferences;
        this.json = kv1.d(new Transformer((byte) 5));
    }

    public final PageEntry getAdBlocking() {
        Object result = null;
        String stored = this.preferences.getString("adBlocking", null);
        if (stored != null) {
            Object decoded;
            try {
                // Whatever this.json.b throws becomes an ur2 and is dropped here.
                decoded = this.json.b((ei1) PageEntry.Companion.serializer(), stored);
            } catch (Throwable e) {
                decoded = o22.o(e);
            }
            if (!(decoded instanceof ur2)) {
                result = decoded;
            }
        }

        PageEntry entry = (PageEntry) result;
        // Missing or undecodable data yields a fresh PageEntry, so callers never get null.
        return entry == null ? new PageEntry() : entry;
    }

    public final List getAdBlockingCache() {
        Object result = null;
        String stored = this.preferences.getString("adBlockingCache", null);
        if (stored != null) {
            Object decoded;
            try {
                // Must use the same list serializer as setAdBlockingCache, or saved data stops
                // decoding and reads fall back to gr0.U.
                decoded = this.json.b(new ri(PageEntry.Companion.serializer(), (byte) 0), stored);
            } catch (Throwable e) {
                decoded = o22.o(e);
            }
            if (!(decoded instanceof ur2)) {
                result = decoded;
            }
        }

        List list = (List) result;
        // Falls back to gr0.U rather than null.
        return list == null ? gr0.U : list;
    }

    public final ConnectionGlanceState getConnectionGlanceState() {
        Object result = null;
        String stored = this.preferences.getString("connectionGlanceState", null);
        if (stored != null) {
            Object decoded;
            try {
                decoded = this.json.b((ei1) re1.G(ConnectionGlanceState.Companion.serializer()), stored);
            } catch (Throwable e) {
                decoded = o22.o(e);
            }
            if (!(decoded instanceof ur2)) {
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
                decoded = this.json.b((ei1) re1.G(ConnectionRetryState.Companion.serializer()), stored);
            } catch (Throwable e) {
                decoded = o22.o(e);
            }
            if (!(decoded instanceof ur2)) {
                result = decoded;
            }
        }

        // Unlike the glance state, there is no default: absent or undecodable data returns null.
        return (ConnectionRetryState) result;
    }

    public final String getSubscriptionDeviceId() {
        String stored = this.preferences.getString("subscriptionDeviceID", null);
        // An empty stored id counts as absent, so a new one is generated and saved.
        if (stored != null && stored.length() > 0) {
            return stored;
        }

        String deviceId = IdGenerator.generateDeviceId();
        // apply() writes asynchronously, but the new id is returned at once either way.
        this.preferences.edit().putString("subscriptionDeviceID", deviceId).apply();
        return deviceId;
    }

    public final PerAppRouting getPerAppRouting() {
        Object result = null;
        String stored = this.preferences.getString("perAppRouting", null);
        if (stored != null) {
            Object decoded;
            try {
                decoded = this.json.b((ei1) re1.G(PerAppRouting.Companion.serializer()), stored);
            } catch (Throwable e) {
                decoded = o22.o(e);
            }
            if (!(decoded instanceof ur2)) {
                result = decoded;
            }
        }

        PerAppRouting routing = (PerAppRouting) result;
        if (routing == null) {
            // Missing or undecodable data maps to the shared PerAppRouting.DEFAULT.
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
                decoded = this.json.b((ei1) re1.G(ServerLocation.Companion.serializer()), stored);
            } catch (Throwable e) {
                decoded = o22.o(e);
            }
            if (!(decoded instanceof ur2)) {
                result = decoded;
            }
        }

        // Returns null when nothing is stored or decoding fails.
        return (ServerLocation) result;
    }

    public final List getTunnelMainLogs() {
        Object result = null;
        String stored = this.preferences.getString("tunnelMainLogs", null);
        if (stored != null) {
            Object decoded;
            try {
                decoded = this.json.b(new ri(he3.a, (byte) 0), stored);
            } catch (Throwable e) {
                decoded = o22.o(e);
            }
            if (!(decoded instanceof ur2)) {
                result = decoded;
            }
        }

        List list = (List) result;
        return list == null ? gr0.U : list;
    }

    public final TunnelTrafficSession getTunnelTrafficSession() {
        Object result = null;
        String stored = this.preferences.getString("tunnelTrafficSession", null);
        if (stored != null) {
            Object decoded;
            try {
                decoded = this.json.b((ei1) re1.G(TunnelTrafficSession.Companion.serializer()), stored);
            } catch (Throwable e) {
                decoded = o22.o(e);
            }
            if (!(decoded instanceof ur2)) {
                result = decoded;
            }
        }

        return (TunnelTrafficSession) result;
    }

    public final void setAdBlockingCache(ArrayList cache) {
        SharedPreferences.Editor editor = this.preferences.edit();
        ei1 serializer = PageEntry.Companion.serializer();
        ri listSerializer = new ri(serializer, (byte) 0);
        // Unlike the other setters, this uses commit() and waits for the result. A failed write is
        // only reported, never thrown.
        if (editor.putString("adBlockingCache", this.json.c(listSerializer, cache)).commit()) {
            return;
        }
        CoroutineGuard.report("Could not save ad-block cache");
    }

    public final void setAvailableSoftwareUpdate(SoftwareUpdateInfo updateInfo) {
        SharedPreferences.Editor editor = this.preferences.edit();
        // Passing null removes the key instead of storing a JSON null.
        if (updateInfo == null) {
            editor.remove("availableSoftwareUpdate");
        } else {
            ei1 serializer = (ei1) SoftwareUpdateInfo.Companion.serializer();
            editor.putString("availableSoftwareUpdate", this.json.c(serializer, updateInfo));
        }
        editor.apply();
    }

    public final void setZrayConfiguration(String configuration) {
        this.preferences.edit().putString("zrayConfiguration", configuration).apply();
    }

    public final void setConnectionGlanceState(ConnectionGlanceState glanceState) {
        SharedPreferences.Editor editor = this.preferences.edit();
        ei1 serializer = (ei1) ConnectionGlanceState.Companion.serializer();
        editor.putString("connectionGlanceState", this.json.c(serializer, glanceState));
        editor.apply();
    }

    public final void setConnectionRetryState(ConnectionRetryState retryState) {
        SharedPreferences.Editor editor = this.preferences.edit();
        // Removing the key makes getConnectionRetryState return null.
        if (retryState == null) {
            editor.remove("connectionRetryState");
        } else {
            ei1 serializer = (ei1) ConnectionRetryState.Companion.serializer();
            editor.putString("connectionRetryState", this.json.c(serializer, retryState));
        }

        editor.apply();
    }

    public final void setProductRoutingMode(RoutingMode routingMode) {
        // Stores the plain value string, not JSON.
        this.preferences.edit().putString("productRoutingMode", routingMode.value).apply();
    }

    public final void setRoutingOverrides(ManualRoutingRules routingRules) {
        SharedPreferences.Editor editor = this.preferences.edit();
        ei1 serializer = (ei1) ManualRoutingRules.Companion.serializer();
        editor.putString("routingOverrides", this.json.c(serializer, routingRules));
        editor.apply();
    }

    public final void setSelectedServerLocation(ServerLocation location) {
        SharedPreferences.Editor editor = this.preferences.edit();
        // Null clears the selection, so getSelectedServerLocation returns null.
        if (location == null) {
            editor.remove("selectedServerLocation");
        } else {
            ei1 serializer = (ei1) ServerLocation.Companion.serializer();
            editor.putString("selectedServerLocation", this.json.c(serializer, location));
        }
        editor.apply();
    }

    public final void setServerPings(Map pings) {
        SharedPreferences.Editor editor = this.preferences.edit();
        ei1 valueSerializer = ServerId.Companion.serializer();
        // The map values are written with ServerId's serializer.
        wo1 mapSerializer = new wo1(valueSerializer);
        editor.putString("serverPings", this.json.c(mapSerializer, pings));
        editor.apply();
    }

    public final void setSubscriptionSuspension(SubscriptionSuspension suspension) {
        SharedPreferences.Editor editor = this.preferences.edit();
        if (suspension == null) {
            editor.remove("subscriptionSuspension");
        } else {
            ei1 serializer = (ei1) SubscriptionSuspension.Companion.serializer();
            editor.putString("subscriptionSuspension", this.json.c(serializer, suspension));
        }

        editor.apply();
    }

    public final void setTunnelConnectionLogs(List logs) {
        // The list passes through f50.R0 with a bound of 200 before saving.
        List limitedLogs = f50.R0(200, logs);

        SharedPreferences.Editor editor = this.preferences.edit();
        ri listSerializer = new ri(he3.a, (byte) 0);
        // This key is separate from tunnelMainLogs, although both use the same serializer.
        editor.putString("tunnelConnectionLogs", this.json.c(listSerializer, limitedLogs));
        editor.apply();
    }

    public final void setTunnelError(String error) {
        this.preferences.edit().putString("tunnelError", error).apply();
    }

    public final void setTunnelMainLogs(List logs) {
        // Same 200 bound as the connection logs. getTunnelMainLogs reads back exactly this stored
        // result.
        List limitedLogs = f50.R0(200, logs);

        SharedPreferences.Editor editor = this.preferences.edit();
        ri listSerializer = new ri(he3.a, (byte) 0);
        editor.putString("tunnelMainLogs", this.json.c(listSerializer, limitedLogs));
        editor.apply();
    }

    public final void setTunnelTrafficSession(TunnelTrafficSession trafficSession) {
        SharedPreferences.Editor editor = this.preferences.edit();
        // Null removes the key, so getTunnelTrafficSession returns null.
        if (trafficSession == null) {
            editor.remove("tunnelTrafficSession");
        } else {
            ei1 serializer = (ei1) TunnelTrafficSession.Companion.serializer();
            editor.putString("tunnelTrafficSession", this.json.c(serializer, trafficSession));
        }

        editor.apply();
    }
}
