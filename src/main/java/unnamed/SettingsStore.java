/*
 * Persists app settings as strings in two private SharedPreferences files, encoding structured
 * values as JSON through one shared codec. Getters read a key and decode it; when the key is
 * absent or decoding fails they fall back to a default object, a default list or null. Setters
 * encode and write, and most of them remove the key when given null. The zray configuration lives
 * in the second file, and every read or write of it first runs a one-time, process-wide migration
 * that moves an older copy out of the first file.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SettingsStore {
    /**
     * Static, so every instance shares it and the migration below is guarded by one lock per
     * process rather than one per store.
     */
    public static final Object MIGRATION_LOCK = new Object();
    /**
     * Volatile so that the unlocked first check in migrateZrayConfiguration sees a true written by
     * another thread; once true, later calls skip the lock entirely. Nothing here ever resets it,
     * not even clear.
     */
    public static volatile boolean zrayMigrated;
    public final SharedPreferences settingsPreferences;
    public final SharedPreferences configurationPreferences;

    public final JsonCodec json;

    public SettingsStore(ContextWrapper contextWrapper) {
        settingsPreferences = contextWrapper.getSharedPreferences("vpx_settings", Context.MODE_PRIVATE);
        configurationPreferences = contextWrapper.getSharedPreferences("vpx_configuration", Context.MODE_PRIVATE);
        // One codec serves every getter and setter, so values written here are decoded with the
        // same settings when read back.
        json = SerializerFactory.create(new JsonConfig((byte) 5));
    }

    /**
     * Empties both files. The static migration flag keeps its value, which does no harm because
     * the legacy zray key is wiped along with everything else.
     */
    public final void clear() {
        settingsPreferences.edit().clear().apply();
        SharedPreferences.Editor edit = configurationPreferences.edit();
        edit.clear();
        edit.apply();
    }

    public final AdBlocking getAdBlocking() {
        String string = settingsPreferences.getString("adBlocking", null);
        AdBlocking adBlocking;
        // Any Throwable from decoding is caught and its zx1.m result takes the place of the value.
        // A result that is a dt2 becomes null, and null (like a missing key) falls back to a new
        // AdBlocking.
        if (string != null) {
            Object result;
            try {
                bj1 serializer = (bj1) AdBlocking.Companion.serializer();
                result = json.decode(serializer, string);
            } catch (Throwable th) {
                result = zx1.m(th);
            }
            adBlocking = (AdBlocking) (result instanceof dt2 ? null : result);
        } else {
            adBlocking = null;
        }
        AdBlocking adBlocking1 = adBlocking;

        return adBlocking1 == null ? new AdBlocking() : adBlocking1;
    }

    public final List getAdBlockingCache() {
        String string = settingsPreferences.getString("adBlockingCache", null);
        Object obj;
        if (string != null) {
            Object result;
            try {
                // Decodes a list of elements using the AdBlocking serializer, built the same way
                // setAdBlockingCache builds it for writing.
                qi serializer = new qi(AdBlocking.Companion.serializer(), (byte) 0);
                result = json.decode(serializer, string);
            } catch (Throwable th) {
                result = zx1.m(th);
            }
            obj = result instanceof dt2 ? null : result;
        } else {
            obj = null;
        }
        // Absent or undecodable data gives a new empty list, so callers get a list rather
        // than null.
        List list = obj == null ? new ArrayList() : (List) obj;
        return list;
    }

    public final String getZrayConfiguration() {
        String string;
        // The migration runs first so that any legacy value has been moved before the new file is
        // read.
        migrateZrayConfiguration();
        string = configurationPreferences.getString("zrayConfiguration", null);
        if (string != null) {
            return string;
        }
        // Reached when the new file has no value, for example when the migration's commit failed
        // and left the legacy value in place. If neither file has a value, the result is the empty
        // string.
        string = settingsPreferences.getString("zrayConfiguration", null);
        return string == null ? "" : string;
    }

    public final ConnectionGlanceState getConnectionGlanceState() {
        String string = settingsPreferences.getString("connectionGlanceState", null);
        Object result;
        if (string != null) {
            try {
                bj1 serializer = (bj1) lw1.z(ConnectionGlanceState.Companion.serializer());
                result = json.decode(serializer, string);
            } catch (Throwable th) {
                result = zx1.m(th);
            }
            result = result instanceof dt2 ? null : result;
        } else {
            result = null;
        }
        ConnectionGlanceState state = (ConnectionGlanceState) result;
        // Unlike getConnectionRetryState, a missing or undecodable value here becomes a fresh
        // default object, never null.
        if (state == null) {
            state = new ConnectionGlanceState();
        }
        return state;
    }

    public final ConnectionRetryState getConnectionRetryState() {
        String string = settingsPreferences.getString("connectionRetryState", null);
        Object result;
        if (string != null) {
            try {
                bj1 serializer = (bj1) lw1.z(ConnectionRetryState.Companion.serializer());
                result = json.decode(serializer, string);
            } catch (Throwable th) {
                result = zx1.m(th);
            }
            result = result instanceof dt2 ? null : result;
        } else {
            result = null;
        }
        // Returns null when the key is absent, which is also what setConnectionRetryState(null)
        // leaves behind, so callers must handle null.
        return (ConnectionRetryState) result;
    }

    public final String getSubscriptionDeviceId() {
        String deviceId;
        String string = settingsPreferences.getString("subscriptionDeviceID", null);
        // An empty stored string counts as missing, so a new id is generated and saved; later
        // calls then return that saved id.
        if (string != null && string.length() > 0) {
            return string;
        }
        deviceId = DeviceIds.generate();
        settingsPreferences.edit().putString("subscriptionDeviceID", deviceId).apply();
        return deviceId;
    }

    public final PerAppRouting getPerAppRouting() {
        Object obj;
        String string = settingsPreferences.getString("perAppRouting", null);
        if (string != null) {
            try {
                bj1 serializer = (bj1) lw1.z(PerAppRouting.Companion.serializer());
                obj = json.decode(serializer, string);
            } catch (Throwable th) {
                obj = zx1.m(th);
            }
            obj = obj instanceof dt2 ? null : obj;
        } else {
            obj = null;
        }
        PerAppRouting routing = (PerAppRouting) obj;
        if (routing == null) {
            // Missing or undecodable data falls back to the shared PerAppRouting.DEFAULT rather
            // than null.
            routing = PerAppRouting.DEFAULT;
        }
        return routing;
    }

    public final SelectedServerLocation getSelectedServerLocation() {
        Object obj;
        String string = settingsPreferences.getString("selectedServerLocation", null);
        if (string != null) {
            try {
                bj1 serializer = (bj1) lw1.z(SelectedServerLocation.Companion.serializer());
                obj = json.decode(serializer, string);
            } catch (Throwable th) {
                obj = zx1.m(th);
            }
            obj = obj instanceof dt2 ? null : obj;
        } else {
            obj = null;
        }
        // Null means no saved selection, which matches setSelectedServerLocation(null) removing
        // the key.
        return (SelectedServerLocation) obj;
    }

    public final TunnelTrafficSession getTunnelTrafficSession() {
        Object result;
        String string = settingsPreferences.getString("tunnelTrafficSession", null);
        if (string != null) {
            try {
                bj1 serializer = (bj1) lw1.z(TunnelTrafficSession.Companion.serializer());
                result = json.decode(serializer, string);
            } catch (Throwable th) {
                result = zx1.m(th);
            }
            result = result instanceof dt2 ? null : result;
        } else {
            result = null;
        }
        // Null covers both a missing key and a value that failed to decode, as well as the state
        // left by setTunnelTrafficSession(null).
        return (TunnelTrafficSession) result;
    }

    // Moves the legacy zray configuration from the settings store into the configuration store once.
    public final void migrateZrayConfiguration() {
        // Double-checked locking: the unlocked check keeps the common path lock-free, and the
        // second check inside the lock stops two threads that both saw false from migrating twice.
        if (!zrayMigrated) {
            synchronized (MIGRATION_LOCK) {
                if (!zrayMigrated) {
                    String string = settingsPreferences.getString("zrayConfiguration", null);
                    if (string != null) {
                        // If the new file already holds a value, that value wins and the legacy
                        // copy is only deleted, never copied over it.
                        if (configurationPreferences.contains("zrayConfiguration")) {
                            // Already migrated; just remove legacy value
                        } else {
                            // Copy legacy value into the new store, then clear legacy once saved.
                            if (!configurationPreferences.edit().putString("zrayConfiguration", string).commit())
                                return; // avoid deleting until copy succeeds
                        }

                        // Clear legacy value from `settingsPreferences`
                        SharedPreferences.Editor editor1 = settingsPreferences.edit();
                        editor1.remove("zrayConfiguration");
                        editor1.apply();
                    }

                    // Set only after the legacy key has been handled or found absent. The early
                    // return on a failed commit skips this line, so the next call tries the copy
                    // again.
                    zrayMigrated = true;
                }
            }
        }
    }

    public final void setAdBlockingCache(ArrayList list) {
        SharedPreferences.Editor edit = settingsPreferences.edit();
        bj1 serializer = AdBlocking.Companion.serializer();
        qi listSerializer = new qi(serializer, (byte) 0);
        // commit writes synchronously and reports success, unlike the apply used elsewhere, which
        // lets a failed save be reported by passing a message to gi.p.
        if (!edit.putString("adBlockingCache", json.encode(listSerializer, list)).commit()) {
            gi.p("Could not save ad-block cache");
        }
    }

    public final void setAvailableSoftwareUpdate(SoftwareUpdate softwareUpdate) {
        SharedPreferences.Editor edit = settingsPreferences.edit();
        // A null update removes the key instead of storing an encoded value.
        if (softwareUpdate == null) {
            edit.remove("availableSoftwareUpdate");
        } else {
            edit.putString("availableSoftwareUpdate", json.encode((bj1) SoftwareUpdate.Companion.serializer(), softwareUpdate));
        }
        edit.apply();
    }

    public final void setZrayConfiguration(String str) {
        // Running the migration first means any legacy copy has already been moved or removed, so
        // the value written next is the only one that remains.
        migrateZrayConfiguration();

        SharedPreferences.Editor edit = configurationPreferences.edit();
        edit.putString("zrayConfiguration", str);
        edit.apply();
    }

    public final void setConnectionGlanceState(ConnectionGlanceState state) {
        SharedPreferences.Editor edit = settingsPreferences.edit();
        edit.putString("connectionGlanceState", json.encode((bj1) ConnectionGlanceState.Companion.serializer(), state));
        edit.apply();
    }

    public final void setConnectionRetryState(ConnectionRetryState connectionRetryState) {
        SharedPreferences.Editor edit = settingsPreferences.edit();
        if (connectionRetryState == null) {
            edit.remove("connectionRetryState");
        } else {
            edit.putString("connectionRetryState", json.encode((bj1) ConnectionRetryState.Companion.serializer(), connectionRetryState));
        }
        edit.apply();
    }

    /**
     * routingMode must be non-null; only its value string is stored, not a JSON encoding.
     */
    public final void setProductRoutingMode(RoutingMode routingMode) {
        settingsPreferences.edit()
                .putString("productRoutingMode", routingMode.value)
                .apply();
    }

    public final void setRoutingOverrides(RoutingOverrides routingOverrides) {
        SharedPreferences.Editor edit = settingsPreferences.edit();
        bj1 serializer = (bj1) RoutingOverrides.Companion.serializer();
        edit.putString("routingOverrides", json.encode(serializer, routingOverrides));
        edit.apply();
    }

    public final void setSelectedServerLocation(SelectedServerLocation selectedServerLocation) {
        SharedPreferences.Editor edit = settingsPreferences.edit();
        if (selectedServerLocation == null) {
            edit.remove("selectedServerLocation");
        } else {
            edit.putString("selectedServerLocation", json.encode((bj1) SelectedServerLocation.Companion.serializer(), selectedServerLocation));
        }
        edit.apply();
    }

    public final void setServerPings(Map map) {
        SharedPreferences.Editor edit = settingsPreferences.edit();
        Placeholder placeholder = Placeholder.INSTANCE;
        bj1 serializer = ServerPing.Companion.serializer();
        // The map is encoded through an up1 built from the ServerPing serializer and stored under
        // the serverPings key.
        up1 mapSerializer = new up1(serializer);
        edit.putString("serverPings", json.encode(mapSerializer, map));
        edit.apply();
    }

    public final void setServerReplacementNotice(ServerReplacementNotice serverReplacementNotice) {
        SharedPreferences.Editor edit = settingsPreferences.edit();
        if (serverReplacementNotice == null) {
            edit.remove("serverReplacementNotice");
        } else {
            edit.putString("serverReplacementNotice", json.encode((bj1) ServerReplacementNotice.Companion.serializer(), serverReplacementNotice));
        }
        edit.apply();
    }

    public final void setSubscriptionSuspension(SubscriptionSuspension subscriptionSuspension) {
        SharedPreferences.Editor edit = settingsPreferences.edit();
        if (subscriptionSuspension == null) {
            edit.remove("subscriptionSuspension");
        } else {
            edit.putString("subscriptionSuspension", json.encode((bj1) SubscriptionSuspension.Companion.serializer(), subscriptionSuspension));
        }
        edit.apply();
    }

    public final void setTunnelError(String str) {
        // The error text is stored as given, without passing through the JSON codec.
        settingsPreferences.edit().putString("tunnelError", str).apply();
    }

    public final void setTunnelTrafficSession(TunnelTrafficSession tunnelTrafficSession) {
        SharedPreferences.Editor edit = settingsPreferences.edit();
        if (tunnelTrafficSession == null) {
            edit.remove("tunnelTrafficSession");
        } else {
            edit.putString("tunnelTrafficSession", json.encode((bj1) TunnelTrafficSession.Companion.serializer(), tunnelTrafficSession));
        }
        edit.apply();
    }
}
