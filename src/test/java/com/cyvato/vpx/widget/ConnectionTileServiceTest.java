/*
 * Binds the Quick Settings tile through a fake system UI binder and checks how it reads saved
 * state and handles taps. `save` writes the glance and retry state to the settings.
 * `onStartListening` makes the tile read them back and set its state and subtitle. A tap either
 * asks the fake system UI to open the app, queues a CONNECT or DISCONNECT intent for
 * ZrayVpnService, or only redraws when VPN consent is missing. WorkManager is reset after each
 * test and before each in-process restart.
 */
package com.cyvato.vpx.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.Tile;

import com.cyvato.vpx.R;
import com.cyvato.vpx.VpxApplication;
import com.cyvato.vpx.VpxApplicationTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.ConnectionGlanceState;
import unnamed.ConnectionRetryState;
import unnamed.ConnectionStatus;
import unnamed.PreferencesStore;
import unnamed.VerificationStatus;

/** The Quick Settings tile, bound by the system UI (here a fake IQSService) in the built application. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTileServiceTest {

    /** The system UI's side of the binding: it records the activity a tap asks it to start. */
    static final class SystemUi extends IQSService.Default {
        /**
         * Null until a tap asks the system UI to open an activity; tests that expect a service
         * start instead check that it stays null.
         */
        PendingIntent started;

        @Override
        public void startActivity(IBinder token, PendingIntent pendingIntent) {
            started = pendingIntent;
        }
    }

    private final VpxApplication app = (VpxApplication) RuntimeEnvironment.getApplication();
    private final SystemUi systemUi = new SystemUi();

    private ConnectionTileService bindTile() {
        Binder service = new Binder();
        // Attaching the interface makes the binder resolve locally to `systemUi`, so the tile's
        // calls land in this object.
        service.attachInterface(systemUi, IQSService.Stub.DESCRIPTOR);
        Bundle extras = new Bundle();
        // "service" and "token" are the extras TileService reads its system UI binder and tile
        // token from when bound.
        extras.putBinder("service", service);
        extras.putBinder("token", new Binder());
        Intent bind = new Intent(app, ConnectionTileService.class).putExtras(extras);
        ConnectionTileService tile = Robolectric.buildService(ConnectionTileService.class, bind).create().bind().get();
        // The tile reads the saved state only while listening, so binding alone does not draw it.
        tile.onStartListening();
        return tile;
    }

    private void save(ConnectionStatus status, String serverName, VerificationStatus verification) {
        PreferencesStore store = app.getSettings();
        store.setConnectionGlanceState(new ConnectionGlanceState(status, null, serverName, null, 0L, 0L, 0L));
        // A null verification stores no retry state, as when no path check has run.
        store.setConnectionRetryState(verification == null ? null : new ConnectionRetryState("token", 0, verification, null));
    }

    private static void assertTile(Tile tile, int state, String subtitle) {
        assertEquals(state, tile.getState());
        assertEquals(subtitle, tile.getSubtitle());
    }

    @Test
    public void theTileShowsTheSavedConnectionState() {
        ConnectionTileService service = bindTile();
        Tile tile = service.getQsTile();
        // The label is the app name; only the state and subtitle follow the saved state.
        assertEquals(app.getString(R.string.app_name), tile.getLabel());
        assertTile(tile, Tile.STATE_INACTIVE, app.getString(R.string.ready_to_connect));

        save(ConnectionStatus.CONNECTING, "Tokyo 2", null);
        service.onStartListening();
        // A connection in progress shows as unavailable, with the "connecting" text as subtitle.
        assertTile(tile, Tile.STATE_UNAVAILABLE, app.getString(R.string.connecting));

        save(ConnectionStatus.CONNECTED, "Tokyo 2", VerificationStatus.VERIFIED);
        service.onStartListening();
        // Only a verified connection is active, and its subtitle is the server name.
        assertTile(tile, Tile.STATE_ACTIVE, "Tokyo 2");
    }

    @Test
    public void aConnectionNotYetVerifiedIsUnavailableAndWithoutANameSaysConnected() {
        save(ConnectionStatus.CONNECTED, null, VerificationStatus.ATTEMPTING);
        // A connected but unverified tunnel is unavailable; with no server name the subtitle falls
        // back to "connected".
        assertTile(bindTile().getQsTile(), Tile.STATE_UNAVAILABLE, app.getString(R.string.connected));

        save(ConnectionStatus.CONNECTED, null, null);
        // A connection with no retry state at all counts as unverified too.
        assertTile(bindTile().getQsTile(), Tile.STATE_UNAVAILABLE, app.getString(R.string.connected));

        save(ConnectionStatus.RECONNECTING, "Tokyo 2", VerificationStatus.VERIFIED);
        // Reconnecting is unavailable even when the retry state still says verified.
        assertTile(bindTile().getQsTile(), Tile.STATE_UNAVAILABLE, app.getString(R.string.reconnecting));
    }

    @Test
    public void aTapWithNothingConfiguredOpensTheApp() {
        ConnectionTileService tile = bindTile();
        tile.onClick();
        assertNotNull(systemUi.started);
        Intent opened = shadowOf(systemUi.started).getSavedIntent();
        // With nothing configured, the tap opens MainActivity through the system UI and starts no
        // service.
        assertEquals("com.cyvato.vpx.MainActivity", opened.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aTapWithAConfigurationAndConsentConnects() throws Exception {
        // A finished setup leaves the configuration in the settings; the next start reads it.
        app.getSettings().setZrayConfiguration("{\"outbounds\":[]}");
        // The restart makes the controller read the configuration just saved.
        restartApplication();
        // A null prepare result means consent is given.
        ShadowVpnService.setPrepareResult(null);

        bindTile().onClick();
        // The connect finishes on the main looper, so it is idled before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals("com.cyvato.vpx.tunnel.ZrayVpnService", started.getComponent().getClassName());
        assertEquals("com.cyvato.vpx.action.CONNECT", started.getAction());
        assertNull(systemUi.started);
    }

    @Test
    public void withoutConsentATapOnlyRedraws() throws Exception {
        app.getSettings().setZrayConfiguration("{\"outbounds\":[]}");
        restartApplication();
        // A non-null prepare intent means Android would still have to ask for consent.
        ShadowVpnService.setPrepareResult(new Intent("android.net.VpnService"));

        ConnectionTileService tile = bindTile();
        tile.onClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedService());
        assertNull(systemUi.started);
        // With no consent, the tile stays inactive and reads "ready to connect".
        assertTile(tile.getQsTile(), Tile.STATE_INACTIVE, app.getString(R.string.ready_to_connect));
    }

    @Test
    public void aTapWhileConnectedDisconnects() {
        save(ConnectionStatus.CONNECTED, "Tokyo 2", VerificationStatus.VERIFIED);
        // A verified connected state makes the tap a disconnect; the intent is read without idling
        // the looper.
        bindTile().onClick();

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals("com.cyvato.vpx.tunnel.ZrayVpnService", started.getComponent().getClassName());
        assertEquals("com.cyvato.vpx.action.DISCONNECT", started.getAction());
    }

    /** Starts the application again as a new process would, so the controller reads the settings. */
    private void restartApplication() throws Exception {
        // WorkManager is reset before `onCreate` runs again in the same process.
        VpxApplicationTest.resetWorkManager();
        app.onCreate();
    }

    @After
    public void resetWorkManagerAfterTest() throws Exception {
        // Leaves WorkManager reset for the next test, which may start the application again.
        VpxApplicationTest.resetWorkManager();
    }
}
