/*
 * Opens the font size screen the way Settings does and checks that moving its slider stores the
 * solo and group sizes and broadcasts a resize. Stored indexes are set beforehand so that the
 * slider's starting position proves the screen reads them back. A local broadcast receiver
 * collects every "AVA RESIZE CONVERSATION" intent, and the list is cleared before each change so
 * that only that change's announcements are counted. The group part pushes the slider past its end
 * to show that it stops at the largest size.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceFragmentCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.GroupFontSize;
import com.mivatia.ava_beta.models.SoloFontSize;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FontSizeActivityTest {
    @After
    public void signOut() {
        // Firebase is signed out after the test so the next test starts with no current user.
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Settings' font size row opens the screen; the slider stores the solo and the group sizes (index, name
     * and transcript size) and announces each change; it reaches the largest size and no further.
     */
    @Test
    public void sliderStoresSoloAndGroupSizes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProfileFragmentTest.signIn(null, null);
        // Indexes 11 and 6 are chosen so the slider's starting progress shows which stored key the
        // screen is reading.
        InternalDBHandler.putInt(context, "soloFontSize", 11);
        InternalDBHandler.putInt(context, "groupFontSize", 6);
        List<Intent> resized = new ArrayList<>();
        // Each resize broadcast is kept in a list and counted after each slider change.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                resized.add(intent);
            }
        }, new IntentFilter("AVA RESIZE CONVERSATION"));
        SettingsActivity settingsActivity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat settings =
                (PreferenceFragmentCompat) settingsActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        settings.findPreference(context.getString(R.string.linkFontSize)).performClick();
        // Settings starts the font size screen for a result, and 113 is the request code the test
        // expects it to use.
        ShadowActivity.IntentForResult request = shadowOf(settingsActivity).getNextStartedActivityForResult();
        assertEquals(113, request.requestCode);
        // The font size screen is built from the exact intent Settings sent, so it gets the same
        // extras.
        ActivityController<FontSizeActivity> controller = Robolectric.buildActivity(FontSizeActivity.class, request.intent);
        FontSizeActivity activity = controller.setup().get();

        SeekBar slider = activity.findViewById(R.id.font_size_slider);
        TextView example = activity.findViewById(R.id.example_bloc_transcript);
        assertEquals(11, slider.getProgress());
        // Work queued while the screen opened is run first and any broadcasts it sent are cleared,
        // so the count below covers only the move to index 3.
        shadowOf(Looper.getMainLooper()).idle();
        resized.clear();
        slider.setProgress(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, InternalDBHandler.getInt(context, "soloFontSize"));
        // The name size is expected to be 10 below the transcript size of the chosen solo size.
        assertEquals(SoloFontSize.large.getSize() - 10, InternalDBHandler.getInt(context, "soloNameSize"));
        assertEquals(SoloFontSize.large.getSize(), InternalDBHandler.getInt(context, "soloTranscriptSize"));
        // getTextSize returns pixels, so the expected value is the size in dp times the screen
        // density: for example, a density of 1.5 turns 20 into 30.
        assertEquals(SoloFontSize.large.getSize() * context.getResources().getDisplayMetrics().density, example.getTextSize(), 0.01);
        assertTrue(example.getText().length() > 0);
        assertEquals(1, resized.size());

        resized.clear();
        // The group button switches the slider over to the group size, so it should now show the
        // stored 6 instead of the solo 3.
        activity.findViewById(R.id.group_convo_font_size_button).performClick();
        assertEquals(6, slider.getProgress());
        // SeekBar caps progress at its maximum, so max + 5 stores the last GroupFontSize index,
        // and the test expects that last size to be ax5.
        slider.setProgress(slider.getMax() + 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GroupFontSize.values().length - 1, InternalDBHandler.getInt(context, "groupFontSize"));
        assertEquals(GroupFontSize.ax5.getSize(), InternalDBHandler.getInt(context, "groupTranscriptSize"));
        // The solo index stays at 3, so changing the group size writes only the group keys.
        assertEquals(3, InternalDBHandler.getInt(context, "soloFontSize"));
        // Two announcements are expected since the list was cleared, which was before the group
        // button was pressed.
        assertEquals(2, resized.size());
    }
}
