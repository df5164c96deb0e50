/*
 * Drives the app's network-change handling by setting Robolectric's active network and
 * broadcasting CONNECTIVITY_ACTION, then checks what the app did. The checks cover the network
 * type name AvaApplication reports, whether the Account is reloaded into AvaApplication, the flags
 * written through InternalDBHandler, the Firebase UID saved on the server copy of the Account, and
 * the local "updatedAccountObject" broadcast. Each test first creates a fresh Account with
 * account(), which also stores its code on the device, so the receiver has a user to reload.
 * Firebase sign-out runs before and after every test so that no signed-in user carries over.
 */
package com.mivatia.ava_beta.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.Organization;
import com.parse.ParseQuery;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Before
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** An Account of a fresh user code, stored in Parse, whose code the device holds. */
    private Account account(String phoneNumber) throws Exception {
        // The random UUID makes each run's code unique, so Parse lookups cannot match accounts
        // left by other runs.
        String avaCode = "nc" + UUID.randomUUID();
        Account account = new Account();
        account.setAvaCode(avaCode);
        // The id is derived from the code's hash, for example "ann" followed by a signed int that
        // may be negative.
        account.setAvaId("ann" + avaCode.hashCode());
        // A null phone number leaves a guest Account, which the offline test relies on.
        if (phoneNumber != null) account.setPhoneNumber(phoneNumber);
        account.save();
        // Stores the code on the device as "avaCode", the device-held code that the reload is
        // expected to follow.
        InternalDBHandler.putString(context, "avaCode", avaCode);
        return account;
    }

    private Account stored(Account account) throws Exception {
        // Fetches the server copy, so assertions see fields the app wrote there, such as the
        // Firebase UID.
        return ParseQuery.<Account>getQuery("Account").whereEqualTo("avaId", account.getAvaCode()).getFirst();
    }

    /**
     * Installs the given network as the active one (null means offline), broadcasts the change,
     * then runs 25 rounds of 20 ms real sleep plus 20 ms of main-looper time, about 0.5 s of each.
     * The sleep lets background work started by the receiver finish, and the idling runs what it
     * posts back to the main thread.
     */
    private void networkChanged(NetworkInfo network) {
        shadowOf(connectivity).setActiveNetworkInfo(network);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 25; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of ending the wait early.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Back on the network, the Account is reloaded, its Firebase user linked, and the screens told. */
    @Test
    public void reconnectRefreshesTheAccount() throws Exception {
        Account account = account("+15550100");
        Organization organization = new Organization();
        // The expected result is that "sensitive" in the organization's properties is copied into
        // the "organizationPropertySensitive" flag.
        organization.put("properties", new JSONObject().put("sensitive", true));
        organization.save();
        account.setOrganization(organization);
        account.save();
        // On success this call also signs the new user in; the reconnect is then expected to save
        // that user's UID on the Account.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("nc" + account.getAvaId() + "@example.org", "secret1");
        List<String> received = new ArrayList<>();
        // Records the action of each local broadcast; the test only checks that at least one
        // arrived.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("updatedAccountObject"));

        // A connected Wi-Fi network must be named "WiFi".
        networkChanged(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));

        AvaApplication app = AvaApplication.getInstance();
        assertEquals("WiFi", app.getCurrentNetworkType());
        assertEquals(account.getObjectId(), app.getAccount().getObjectId());
        assertEquals(account.getAvaId(), InternalDBHandler.getString(context, "avaId"));
        assertTrue(InternalDBHandler.getBoolean(context, "hasSignedUp"));
        assertTrue(InternalDBHandler.getBoolean(context, "organizationPropertySensitive"));
        assertEquals(FirebaseAuth.getInstance().getUid(), stored(account).getFirebaseAuthUID());
        assertFalse(received.isEmpty());
    }

    /** Offline nothing is reloaded; a guest Account loses "hasSignedUp"; mobile networks are named by generation. */
    @Test
    public void offlineGuestAndMobileNetworks() throws Exception {
        Account guest = account(null);
        // Set beforehand so the test can see whether the guest reload clears it.
        InternalDBHandler.putBoolean(context, "hasSignedUp", true);
        // Offline: no Account is loaded and the flag stays as it was.
        networkChanged(null);
        assertNull(AvaApplication.getInstance().getAccount());
        assertTrue(InternalDBHandler.getBoolean(context, "hasSignedUp"));

        // The mobile network's name comes from the telephony network type, here LTE.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        networkChanged(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                true, NetworkInfo.State.CONNECTED));
        assertEquals("LTE", AvaApplication.getInstance().getCurrentNetworkType());
        assertEquals(guest.getObjectId(), AvaApplication.getInstance().getAccount().getObjectId());
        // For a guest the key is removed outright, not set to false, and no Firebase UID is stored
        // because no user is signed in.
        assertFalse(InternalDBHandler.isKeyExisted(context, "hasSignedUp"));
        assertNull(stored(guest).getFirebaseAuthUID());

        // Even a disconnected mobile network is named by its generation: HSPA gives "3G".
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_HSPA);
        networkChanged(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                true, NetworkInfo.State.DISCONNECTED));
        assertEquals("3G", AvaApplication.getInstance().getCurrentNetworkType());
    }
}
