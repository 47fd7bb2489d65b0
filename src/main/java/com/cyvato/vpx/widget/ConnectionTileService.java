/*
 * Drives the Quick Settings tile from connection state stored in PreferencesStore. After
 * requestUpdate the system binds the tile, and onStartListening then calls refreshTile, which maps
 * the glance status and retry state to a tile state and subtitle. onClick disconnects when the
 * stored status is anything but DISCONNECTED. Otherwise it opens MainActivity if no zray
 * configuration is saved, or launches a VpnManagerTask on the tunnel controller's scope when VPN
 * permission is already granted. Every click ends with a redraw.
 */
package com.cyvato.vpx.widget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.cyvato.vpx.MainActivity;
import com.cyvato.vpx.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import unnamed.ConnectionGlanceState;
import unnamed.ConnectionRetryState;
import unnamed.ConnectionStatus;
import unnamed.PreferencesStore;
import unnamed.TunnelController;
import unnamed.UiUtils;
import unnamed.VerificationStatus;
import unnamed.VpnManagerTask;

/**
 * Quick Settings connect/disconnect tile. It reflects the saved glance state and
 * opens the app when no configuration has been saved yet.
 */
public final class ConnectionTileService extends TileService {
    /** Asks the system to bind the tile, which then redraws it in onStartListening. */
    public static void requestUpdate(Context context) {
        TileService.requestListeningState(context, new ComponentName(context, ConnectionTileService.class));
    }

    public final void refreshTile() {
        Tile tile = getQsTile();
        // getQsTile returns null while the tile is not bound, so there is nothing to draw.
        if (tile == null) return;
        PreferencesStore store = new PreferencesStore(this);
        ConnectionGlanceState glanceState = store.getConnectionGlanceState();
        ConnectionStatus status = glanceState.status;
        // Only the ordinal-2 status reads this, to choose between active and unavailable.
        ConnectionRetryState connectionState = store.getConnectionRetryState();
        tile.setLabel(getString(R.string.app_name));

        int tileState;
        // Cases are keyed by ordinal, so they follow ConnectionStatus declaration order;
        // reordering that enum changes the state and subtitle each status gets.
        switch (status.ordinal()) {
            case 0: tileState = Tile.STATE_INACTIVE; break;
            case 1: case 3: case 4: tileState = Tile.STATE_UNAVAILABLE; break;
            case 2:
                // A missing retry state counts as unverified, e.g. ordinal 2 with nothing stored
                // shows STATE_UNAVAILABLE instead of STATE_ACTIVE.
                if (connectionState != null &&
                        connectionState.status == VerificationStatus.VERIFIED) {
                    tileState = Tile.STATE_ACTIVE;
                } else {
                    tileState = Tile.STATE_UNAVAILABLE;
                }
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        tile.setState(tileState);

        String subtitle;
        switch (status.ordinal()) {
            case 0: subtitle = getString(R.string.ready_to_connect); break;
            case 1: subtitle = getString(R.string.connecting); break;
            // Falls back to the generic connected text when no server name was saved.
            case 2: subtitle = glanceState.serverName != null ? glanceState.serverName : getString(R.string.connected); break;
            case 3: subtitle = getString(R.string.reconnecting); break;
            case 4: subtitle = getString(R.string.disconnecting); break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        tile.setSubtitle(subtitle);
        tile.updateTile();
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        refreshTile();
    }

    @Override
    public void onClick() {
        super.onClick();
        PreferencesStore prefs = new PreferencesStore(this);
        ConnectionGlanceState state = prefs.getConnectionGlanceState();
        TunnelController manager = UiUtils.getVpxApplication(this).getVpnManager();
        // Every status other than DISCONNECTED turns a click into a disconnect.
        if (state.status != ConnectionStatus.DISCONNECTED) {
            manager.disconnect();
        } else {
            String zrayJson = prefs.getZrayConfiguration();
            // A blank stored configuration leaves nothing to connect with, so the app is opened
            // instead.
            if (StringsKt.isBlank(zrayJson)) {
                Intent intent = new Intent(this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // startActivityAndCollapse launches the activity and closes the Quick Settings
                // panel; FLAG_IMMUTABLE stops the receiver from altering the intent.
                startActivityAndCollapse(PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else if (VpnService.prepare(manager.getApp()) == null) {
                // EmptyCoroutineContext adds nothing to the scope's context, and
                // CoroutineStart.DEFAULT schedules the task right away.
                BuildersKt.launch(manager.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new VpnManagerTask(manager, null, (byte) 2));
            }
        }
        // Redraws at once from stored state, which may not yet reflect the disconnect or connect
        // just requested.
        refreshTile();
    }
}
