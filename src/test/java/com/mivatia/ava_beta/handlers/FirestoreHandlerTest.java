/*
 * Checks how FirestoreHandler.listenFireStoreUserDataChanged brings a user document, and its
 * profile/metrics document, into AvaApplication and stored preferences. Each test writes a
 * document under "users" for the code stored as avaCode, starts the listener, and idles the main
 * looper so the listener's callbacks run before the assertions. One test covers a document made by
 * Account.save, another the replacement of values of the wrong type with defaults.
 */
package com.mivatia.ava_beta.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.models.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class FirestoreHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AvaApplication app = AvaApplication.getInstance();

    /** A user document of a fresh user code, with the given fields. */
    private DocumentReference userDoc(Map<String, Object> fields) {
        // A random code per call keeps each test on its own document; it is stored as avaCode, the
        // key the tests set before starting the listener.
        String avaCode = "fs" + UUID.randomUUID();
        InternalDBHandler.putString(context, "avaCode", avaCode);
        DocumentReference doc = FirebaseFirestore.getInstance().collection("users").document(avaCode);
        doc.set(fields);
        return doc;
    }

    /**
     * Builds a map from alternating key and value arguments; for example, map("a", 1) gives {a=1}.
     * Keys must be Strings, and an odd count runs past the end of the array.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** The profile screen's listener takes the user's data in, and again when the server changes it. */
    @Test
    public void userDataChangesReachTheApp() {
        DocumentReference doc = userDoc(map("profiled", true, "scribeRemainingTimeMs", 60000L,
                "paidASRCreditTimeMs", 300000L, "recurringPaidASRCreditTimeMs", 7000L, "hadFirstConvo", true,
                "flags", map("saveTranscript", true, "enableScribe", false)));
        // The metrics live in the profile/metrics document under the user, and their totalConvos
        // of 4 is read back below.
        doc.collection("profile").document("metrics").set(map("convoMetrics", map("totalConvos", 4L)));
        List<String> received = new ArrayList<>();
        // Records each "AVA UPDATE SCRIBE CREDITS" broadcast, so the test can count how often
        // credits were pushed to the app.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("AVA UPDATE SCRIBE CREDITS"));

        FirestoreHandler.listenFireStoreUserDataChanged(context);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app.isProfiled());
        assertTrue(InternalDBHandler.getBoolean(context, "profiled"));
        assertEquals(60000L, app.getScribeRemainingTimeMs());
        assertEquals(300000L, app.getExtraPaidASRCreditTimeMs());
        assertEquals(7000L, app.getRecurringPaidASRCreditTimeMs());
        // hadFirstConvo true in the document turns isFirstConvo false.
        assertFalse(app.isFirstConvo());
        assertTrue(InternalDBHandler.getBoolean(context, "saveTranscript"));
        // saveTranscript arriving as true also leaves hasShownStoreTranscriptConsent set.
        assertTrue(InternalDBHandler.getBoolean(context, "hasShownStoreTranscriptConsent"));
        assertEquals(4, app.getConvoMetrics().getCount("totalConvos"));

        // Changing the document fires the listener again, and the idle below delivers that second
        // callback.
        doc.update("scribeRemainingTimeMs", 1000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000L, app.getScribeRemainingTimeMs());
        // Two broadcasts: one for the first load and one for this update.
        assertEquals(2, received.size());
    }

    /** A new account has its user document, so what the app writes to it reaches the app. */
    @Test
    public void aNewAccountsUserDocumentReachesTheApp() throws Exception {
        Account account = new Account();
        account.save();
        InternalDBHandler.putString(context, "avaCode", account.getAvaCode());

        FirestoreHandler.listenFireStoreUserDataChanged(context);
        // Writes a flag into the saved account's own document, so the listener sees it once the
        // looper idles.
        FirestoreHandler.updateFlag(account.getAvaCode(), "saveTranscript", true);
        shadowOf(Looper.getMainLooper()).idle();

        // The new account's document has no hadFirstConvo, so isFirstConvo stays true.
        assertTrue(app.isFirstConvo());
        assertTrue(InternalDBHandler.getBoolean(context, "saveTranscript"));
    }

    /** Credits of a wrong type are reset to their defaults, here and in the document; only permission flags are copied. */
    @Test
    public void wrongCreditTypesAreResetAndOtherFlagsIgnored() throws Exception {
        // A double and a string stand where the credit fields hold longs, and the flags include
        // one name that is not copied.
        DocumentReference doc = userDoc(map("paidASRCreditTimeMs", 1.5, "recurringPaidASRCreditTimeMs", "lots",
                "flags", map("enableScribe", true, "somethingElse", true)));
        doc.collection("profile").document("metrics").set(map("convoMetrics", map("good", 2L, "bad", "x")));
        // Preset to true so the later assertion can show the key being removed.
        InternalDBHandler.putBoolean(context, "hasShownStoreTranscriptConsent", true);

        FirestoreHandler.listenFireStoreUserDataChanged(context);
        shadowOf(Looper.getMainLooper()).idle();

        // The defaults are 20 and 180 minutes in milliseconds: 20 × 60 × 1000 = 1,200,000 and 180
        // × 60 × 1000 = 10,800,000.
        assertEquals(20 * 60 * 1000L, app.getExtraPaidASRCreditTimeMs());
        assertEquals(180 * 60 * 1000L, app.getRecurringPaidASRCreditTimeMs());
        // Reading the document back shows the defaults were also written to the server copy, not
        // just to the app.
        Map<String, Object> stored = doc.get().getResult().getData();
        assertEquals(20 * 60 * 1000L, stored.get("paidASRCreditTimeMs"));
        assertEquals(180 * 60 * 1000L, stored.get("recurringPaidASRCreditTimeMs"));
        assertTrue(app.isFirstConvo());
        assertTrue(InternalDBHandler.getBoolean(context, "enableScribe"));
        // An unknown flag is not copied into the preferences, while enableScribe is.
        assertFalse(InternalDBHandler.isKeyExisted(context, "somethingElse"));
        assertFalse(InternalDBHandler.isKeyExisted(context, "hasShownStoreTranscriptConsent"));
        assertEquals(2, app.getConvoMetrics().getCount("good"));
        // A metric that is not a number counts as 0, while its valid neighbour keeps its value of
        // 2.
        assertEquals(0, app.getConvoMetrics().getCount("bad"));
    }
}
