/*
 * Exercises SettingsActivity's preference fragment against each store a setting writes to:
 * InternalDBHandler values, the user's Firestore flags, Parse profiles, local broadcasts and
 * started intents. open() signs in, registers recorders for four broadcast actions and builds the
 * activity. The pref, choose, click and pickInLatestDialog helpers then act on preferences looked
 * up by string-resource key, and each idles the main looper so that listeners finish before
 * assertions run. Tests that change night mode first prune AppCompat's activity registry, and the
 * @After hook restores follow-system mode so later tests start light.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.InConversation;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.databinding.FragmentRatingBinding;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.ColorPalette;
import com.mivatia.ava_beta.models.Profile;
import com.parse.ParseQuery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Intents caught by open()'s receivers, in arrival order; broadcast() scans the list and one
     * test reads its last entry.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    /**
     * Set by open() or directly by a test; signOut() checks it to decide whether night mode needs
     * resetting.
     */
    private SettingsActivity activity;
    private PreferenceFragmentCompat settings;

    /** SettingsActivity as the profile's Settings row starts it, for a signed-in member; broadcasts are recorded. */
    private String open() throws Exception {
        // The member's code is returned so that tests can read that user's Firestore document.
        String code = ProfileFragmentTest.signIn(null, null);
        for (String action : new String[]{"AVA UPDATE SPEECH PREFERENCE", "AVA UPDATE DATA SAVER", "AVA RESET AUDIO RECORDER",
                "AVA RESIZE CONVERSATION"}) {
            // One anonymous receiver per action, all appending to the shared list.
            LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    broadcasts.add(intent);
                }
            }, new IntentFilter(action));
        }
        activity = Robolectric.buildActivity(SettingsActivity.class, new Intent(context, SettingsActivity.class)).setup().get();
        // The preference fragment sits in fragment_container; every lookup helper below relies on
        // this field.
        settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return code;
    }

    private Preference pref(int key) {
        // A preference that is absent from the screen yields null, which several tests assert on
        // purpose.
        return settings.findPreference(context.getString(key));
    }

    /** A choice in a list preference's dialog, as the dialog hands it on. */
    private void choose(int key, String value) {
        ListPreference list = (ListPreference) pref(key);
        // callChangeListener runs the fragment's listener first, and the value is stored only if
        // the listener accepts it, as a ListPreference does with a dialog pick.
        if (list.callChangeListener(value)) {
            list.setValue(value);
        }
        // Idling runs posted main-thread work, such as summary updates and broadcasts, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int key) {
        pref(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickInLatestDialog(int position) {
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick takes the row view, the position and an id, and the position doubles as
        // the id here; index 1 picks the second entry.
        options.performItemClick(options.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object flag(String code, String name) {
        // getResult() throws if the Task has not completed, so this relies on the test Firestore
        // answering at once; a document without a flags map makes flags.get throw a
        // NullPointerException.
        Map<?, ?> flags = (Map<?, ?>) FirebaseFirestore.getInstance().collection("users").document(code).get().getResult()
                .getData().get("flags");
        return flags.get(name);
    }

    private boolean broadcast(String action) {
        for (Intent intent : broadcasts) {
            // getAction() is dereferenced, which is safe here because every recorded intent came
            // through a filter on its action.
            if (intent.getAction().equals(action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A night-mode change recreates every activity AppCompat knows in the process; activities of earlier tests are
     * no longer this app's, so only this test's activity is kept.
     */
    private void forgetOtherActivities() throws Exception {
        // Reads AppCompatDelegate's private static set of delegate references by reflection, so
        // this depends on the library's field name.
        Field field = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        field.setAccessible(true);
        Collection<?> delegates = (Collection<?>) field.get(null);
        // Each entry is a WeakReference; any entry whose referent is not this activity's delegate,
        // including cleared ones, is dropped.
        delegates.removeIf(delegate -> ((WeakReference<?>) delegate).get() != activity.getDelegate());
    }

    /** Text of the one colour on the other at the contrast that body text needs (4.5:1). */
    private static void assertReadable(Context shown, int text, int background) {
        double contrast = ColorUtils.calculateContrast(shown.getColor(text), shown.getColor(background));
        // The message names both colour resources and the ratio, so a pair at 3.9 fails and prints
        // 3.9.
        assertTrue(shown.getResources().getResourceEntryName(text) + " on " + shown.getResources().getResourceEntryName(background) + ": " + contrast, contrast >= 4.5);
    }

    private static void assertReadable(TextView text, int background) {
        // Uses the view's current text colour, and its text for the failure message.
        assertReadable(text.getText(), text.getCurrentTextColor(), background);
    }

    private static void assertReadable(CharSequence text, int color, int background) {
        double contrast = ColorUtils.calculateContrast(color, background);
        // The background here is a raw colour int, printed in hex.
        assertTrue(text + " on #" + Integer.toHexString(background) + ": " + contrast, contrast >= 4.5);
    }

    @After
    public void signOut() throws Exception {
        FirebaseAuth.getInstance().signOut();
        // Acts only when a test changed night mode; pruning the registry before the reset keeps it
        // from recreating activities left by earlier tests.
        if (activity != null && AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            forgetOtherActivities();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    /**
     * Hearing type and voice are stored (a non-voicing deaf user is profiled 4 on Parse), low connectivity
     * and the curse filter announce the speech change, smart mic is kept in the user's Firestore flags.
     */
    @Test
    public void profileAndSpeechPreferences() throws Exception {
        String code = open();
        // notVoicing is set before Deaf is chosen, which leads to a Parse profile of 4 while the
        // local hearingProfile is 0.
        InternalDBHandler.putBoolean(context, "notVoicing", true);
        choose(R.string.hearingType, "Deaf");
        assertEquals(0, InternalDBHandler.getInt(context, "hearingProfile"));
        String profileId = AvaApplication.getInstance().getAccount().getProfile().getObjectId();
        assertEquals(4, ParseQuery.getQuery(Profile.class).get(profileId).getHearingProfile());
        choose(R.string.genderType, "Female");
        // Female is stored as index 1 and shown as the row's summary.
        assertEquals(1, InternalDBHandler.getInt(context, "genderType"));
        assertEquals("Female", pref(R.string.genderType).getSummary());

        // A click toggles the switch, here from off to on, and the change is announced as a
        // speech-preference broadcast.
        click(R.string.optLowConnectivity);
        assertTrue(InternalDBHandler.getBoolean(context, "enableOfflineASRManually"));
        assertTrue(((TwoStatePreference) pref(R.string.optLowConnectivity)).isChecked());
        assertTrue(broadcast("AVA UPDATE SPEECH PREFERENCE"));

        // This click turns smart-mic off, both locally and in the Firestore flags.
        click(R.string.micTroubleshooter);
        assertFalse(InternalDBHandler.getBoolean(context, "smart-mic"));
        assertEquals(false, flag(code, "smart-mic"));

        click(R.string.curseWordFilter);
        // The dialog's second entry stores 1, which is summarised as "Mask curse words".
        pickInLatestDialog(1);
        assertEquals(1, InternalDBHandler.getInt(context, "curseWordFilter"));
        assertEquals("Mask curse words", pref(R.string.curseWordFilter).getSummary());
    }

    /** The save-transcripts switch is stored and kept in the user's Firestore flags. */
    @Test
    public void transcriptSavingPermission() throws Exception {
        String code = open();
        // The first click turns saving on and the second turns it off; each state is checked
        // locally and in the flags.
        click(R.string.permissionSaveTranscript);
        assertTrue(InternalDBHandler.getBoolean(context, context.getString(R.string.permissionSaveTranscript)));
        assertEquals(true, flag(code, "saveTranscript"));
        assertTrue(((TwoStatePreference) pref(R.string.permissionSaveTranscript)).isChecked());
        click(R.string.permissionSaveTranscript);
        assertFalse(InternalDBHandler.getBoolean(context, context.getString(R.string.permissionSaveTranscript)));
        assertEquals(false, flag(code, "saveTranscript"));
    }

    /** Saving turned off in a room can be turned on again, as the room's next status still allows it. */
    @Test
    public void savingTurnedOffInARoomCanBeTurnedOnAgain() throws Exception {
        // Map.of builds the nested flags with saveTranscript true for the user's document.
        InConversation member = InConversation.signIn(null, Map.of("flags", Map.of("saveTranscript", true)));
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Turns saving off while the member is in a room.
        click(R.string.permissionSaveTranscript);
        member.host.run("wait 1000"); // the room's status after the change
        // A fresh activity reads the state left by the room's status; the switch must still be
        // enabled and turn back on.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        TwoStatePreference save = (TwoStatePreference) pref(R.string.permissionSaveTranscript);
        assertTrue(save.isEnabled());
        click(R.string.permissionSaveTranscript);
        assertTrue(save.isChecked());
    }

    /**
     * Theme and data saver are stored (data saver is announced), and the FAQ, terms and rating links open
     * the web view or the store.
     */
    @Test
    public void appearanceDeviceAndAboutLinks() throws Exception {
        open();
        click(R.string.linkDataSaver);
        assertTrue(InternalDBHandler.getBoolean(context, "dataSaverHasEnabled"));
        // The last broadcast is taken to be data saver's; the extra defaults to false, so it must
        // be present and true to pass.
        assertTrue(broadcasts.get(broadcasts.size() - 1).getBooleanExtra("dataSaverEnable", false));

        click(R.string.linkFaqs);
        // getNextStartedActivity consumes the queued intent, so each link's intent is read in
        // click order.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://help.company.example/", web.getStringExtra("url"));
        click(R.string.linkTermsService);
        assertEquals("https://www.company.example/terms", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        click(R.string.linkRateApp);
        assertEquals("market://details?id=com.mivatia.ava_beta", shadowOf(activity).getNextStartedActivity().getDataString());

        // Pruned before the theme change, so that only this test's activity is recreated.
        forgetOtherActivities();
        choose(R.string.themeType, "Dark");
        // themeType stores the AppCompat mode constant itself.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, InternalDBHandler.getInt(context, "themeType"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // the screens turn dark: the window and the settings list behind the light text
        SettingsActivity dark = Robolectric.buildActivity(SettingsActivity.class, new Intent(context, SettingsActivity.class)).setup().get();
        // A new activity picks up dark mode; each background must be a ColorDrawable, or the cast
        // fails.
        for (View shown : new View[]{dark.getWindow().getDecorView(),
                dark.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView()}) {
            int color = ((ColorDrawable) shown.getBackground()).getColor();
            // A channel sum below 0x100 (256) counts as dark; for example, 0x303030 sums to 48 +
            // 48 + 48 = 144.
            assertTrue(Integer.toHexString(color), Color.red(color) + Color.green(color) + Color.blue(color) < 0x100);
        }
        // the conversation screen is dark, the selected tab's label (the theme's primary) light on the dark bar
        int conversation = dark.getColor(R.color.conversation_background);
        assertTrue(Integer.toHexString(conversation), Color.red(conversation) + Color.green(conversation) + Color.blue(conversation) < 0x100);
        // the captions read on it and on their bubbles: each speaker's name and text, typed text, edited words
        for (int speaker = 0; speaker < ColorPalette.COLOR_NUM; speaker++) {
            assertReadable(dark, ColorPalette.text_colors[speaker], R.color.conversation_background);
            assertReadable(dark, ColorPalette.username_colors[speaker], ColorPalette.background_colors[speaker]);
            assertReadable(dark, R.color.bloc_highlighted_edit_text, ColorPalette.background_colors[speaker]);
        }
        assertReadable(dark, R.color.ava_bloc_text_black, R.color.conversation_background);
        assertReadable(dark, R.color.ava_bloc_text_black, R.color.ava_bloc_background_black);
        TypedValue primary = new TypedValue();
        // With resolveRefs true, data holds the final colour int rather than a resource reference.
        dark.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // A channel sum above 0x1c0 (448) counts as light; for example, 0xC0C0C0 sums to 576.
        assertTrue(Integer.toHexString(primary.data), Color.red(primary.data) + Color.green(primary.data) + Color.blue(primary.data) > 0x1c0);
    }

    /** By night, the white sheets (a popup, the rating sheet) and the grey submit button keep their dark text. */
    @Test
    @Config(qualifiers = "night")
    public void lightSheetsAndGreyButtonsReadByNight() throws Exception {
        // Host.launch starts the app anew, and the night qualifier makes every resource lookup
        // below use night values.
        Host host = Host.launch();
        Screens.answerNotificationPrompt(host); // the hearing-profile popup, headed "Select", its choices on cards
        int white = context.getColor(R.color.white_background);
        assertReadable((TextView) host.find("popup_headline"), white);
        CardView hoh = host.top().findViewById(R.id.hearing_profile_hoh_layout);
        // The card's default background colour is the one behind its label.
        assertReadable((TextView) host.find("hearing_profile_hoh_text"), hoh.getCardBackgroundColor().getDefaultColor());
        // The rating sheet is inflated from its binding rather than shown, which is enough to read
        // its resolved colours.
        View rating = FragmentRatingBinding.inflate(host.top().getLayoutInflater()).getRoot();
        assertReadable(rating.findViewById(R.id.rating_popup_headline), white);
        // Next is taken as the last child of the submit button's parent, and its text is asserted
        // to confirm that the right view was found.
        ViewGroup phone = (ViewGroup) Robolectric.buildActivity(PhoneNumberActivity.class).setup().get().findViewById(R.id.submit_number_btn).getParent();
        TextView next = (TextView) phone.getChildAt(phone.getChildCount() - 1);
        assertEquals("Next", next.getText().toString());
        assertReadable(next, context.getColor(R.color.alto_background));
        // the plans: the caption time left is navy on white
        TextView credit = Robolectric.buildActivity(PlanIntroActivity.class, new Intent(context, PlanIntroActivity.class)
                .putExtra("planIntroType", 0)).setup().get().findViewById(R.id.individual_plan_intro_credit_title);
        // The colour comes from the first ForegroundColorSpan on the title's first character; a
        // title that is not Spanned fails the cast.
        assertReadable(credit.getText(), ((Spanned) credit.getText()).getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor(), white);
    }

    /** Ten taps on the version turn developer mode on; a new audio source is stored and resets the recorder. */
    @Test
    public void developerOptions() throws Exception {
        String code = open();
        // The developer link stays hidden until developer mode is on.
        assertNull(pref(R.string.linkDeveloper));
        // Exactly ten taps are made; fewer taps are not tested.
        for (int i = 0; i < 10; i++) {
            click(R.string.avaVersion);
        }
        assertTrue(InternalDBHandler.getBoolean(context, context.getString(R.string.permissionDevMode)));
        assertEquals(true, flag(code, "dev-mode"));
        assertNotNull(pref(R.string.linkDeveloper));

        click(R.string.switchAudioSource);
        // The second entry stores 1 and is summarised as "Microphone"; the change resets the
        // recorder by broadcast.
        pickInLatestDialog(1);
        assertEquals(1, InternalDBHandler.getInt(context, "lastChosenAudioSource"));
        assertEquals("Microphone", pref(R.string.switchAudioSource).getSummary());
        assertTrue(broadcast("AVA RESET AUDIO RECORDER"));
    }

    /**
     * What is offered follows the account and the device: an org that forbids saving locks the save switch off,
     * disabled notifications bring the prompt that opens the app's notification settings, a guest gets no account
     * entries.
     */
    @Test
    public void offeredSettingsFollowAccountAndDevice() throws Exception {
        ProfileFragmentTest.signIn(null, null);
        // Saving is stored locally as on, but the application is told that saving is disallowed,
        // so the switch must show disabled and unchecked despite the stored true.
        InternalDBHandler.putBoolean(context, context.getString(R.string.permissionSaveTranscript), true);
        AvaApplication.getInstance().updateAllowTranscriptsSaving(false);
        // The NotificationManager shadow reports notifications as disabled.
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        TwoStatePreference save = (TwoStatePreference) pref(R.string.permissionSaveTranscript);
        assertFalse(save.isEnabled());
        assertFalse(save.isChecked());
        assertNotNull(pref(R.string.settings_account_category));

        // The prompt's positive button must start the system's per-app notification settings for
        // this package.
        click(R.string.systemNotification);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent notifications = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals("com.mivatia.ava_beta", notifications.getStringExtra("android.provider.extra.APP_PACKAGE"));

        // hasSignedUp false makes the user a guest on the next screen.
        InternalDBHandler.putBoolean(context, "hasSignedUp", false);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertNull(pref(R.string.settings_account_category));
        assertNull(pref(R.string.currentAvaName));
    }

    /**
     * Screen dimming is offered to hearing users who were asked about system settings: a deaf profile removes it,
     * hearing brings it back, also on a screen opened with a deaf profile, and a tap asks for the write-settings
     * permission.
     */
    @Test
    public void brightnessDimFollowsHearingProfile() throws Exception {
        ProfileFragmentTest.signIn(null, null);
        // The write-settings question is marked as asked, so only the hearing profile decides
        // whether the row appears.
        InternalDBHandler.putBoolean(context, "hasAskedWriteSettings", true);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertNotNull(pref(R.string.linkBrightnessDim));
        choose(R.string.hearingType, "Deaf");
        assertNull(pref(R.string.linkBrightnessDim));
        // A screen opened fresh under a deaf profile omits the row as well.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertNull(pref(R.string.linkBrightnessDim));
        choose(R.string.hearingType, "Hearing");
        // Hearing is stored as 2.
        assertEquals(2, InternalDBHandler.getInt(context, "hearingProfile"));
        assertNotNull(pref(R.string.linkBrightnessDim));
        click(R.string.linkBrightnessDim);
        // Started for a result; the request code asserted below is the one the fragment passes.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        assertEquals(115, request.requestCode);
    }

    /** Choosing the audio source already in use stores nothing and leaves the recorder alone. */
    @Test
    public void sameAudioSourceIsNotReapplied() throws Exception {
        open();
        // Developer mode is stored and a new activity is built, so that the audio-source row
        // exists.
        InternalDBHandler.putBoolean(context, context.getString(R.string.permissionDevMode), true);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        click(R.string.switchAudioSource);
        // Index 0 is the source already in use: nothing is stored, no reset is broadcast and the
        // dialog closes.
        pickInLatestDialog(0);
        assertFalse(InternalDBHandler.isKeyExisted(context, "lastChosenAudioSource"));
        assertFalse(broadcast("AVA RESET AUDIO RECORDER"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
