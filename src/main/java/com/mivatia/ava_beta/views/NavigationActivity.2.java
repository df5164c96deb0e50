package com.mivatia.ava_beta.views;

import android.content.Context;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.GeniusLogsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.ParseHandler;
import com.mivatia.ava_beta.listeners.TouchCommunication;
import java.util.List;

public class NavigationActivity extends BasicActivity implements
        ProfileFragment.OnProfileFragmentInteractionListener,
        ContactsFragment.OnContactsFragmentInteractionListener,
        DiscoverFragment.OnDiscoverFragmentInteractionListener,
        TranscriptsFragment.OnTranscriptsFragmentInteractionListener,
        ConversationFragment.OnConversationFragmentInteractionListener,
        TouchCommunication,
        RecognitionListener,
        RatingFragment.OnRatingPopupListener, PopupFragment.OnPopupFragmentListener,
        IntroOrgPlanStatusFragment.OnIntroOrgPlanStatusListener,
        MigrationFragment.OnMigrationPopupListener {

    // fragment manager
    private FragmentManager fragmentManager;

    // list of fragments
    private List<Fragment> fragments;

    // current fragment index
    private int currentFragmentIndex = 3;
    /**
     * -1 means no tab has been shown yet.
     */
    private int previousFragmentIndex = -1;
    private int previousConvoFragmentIndex = 0;


    // global app context
    private Context mContext;

    // menu items associated with bottom navigation buttons
    private MenuItem profileItem;
    private MenuItem transcriptsItem;
    private MenuItem contactsItem;
    private MenuItem discoverItem;
    private AvaApplication avaApplication;


    private RelativeLayout navigationReminderLayout;

    private final Handler showAddPhotoReminderHandler;
    private final Runnable showAddPhotoReminderRunnable;

    private final Handler showConnectTutorialHandler;
    private final Runnable showConnectTutorialRunnable;

    private void switchFragment() {

        if (currentFragmentIndex == 2) {

            navigationReminderLayout.setVisibility(View.GONE);

            hideNavigation();
        }

        // if the add-photo reminder has not been shown yet, schedule it on the 'profile' fragment
        if (!InternalDBHandler.getBoolean(mContext, "hasRemindedAddPhoto")) {
            if (currentFragmentIndex == 0) {
                showAddPhotoReminderHandler.postDelayed(showAddPhotoReminderRunnable, 2000);
            } else {
                // Leaving profile drops a pending reminder, so it only appears after 2000 ms spent
                // on profile.
                showAddPhotoReminderHandler.removeCallbacks(showAddPhotoReminderRunnable);
            }
        }

        // Keeps the screen awake on every tab while a conversation is ongoing, not only on the
        // conversation tab.
        if (AvaApplication.getInstance().hasOngoingConversation())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Re-selecting the conversation tab does nothing more, so no transaction or lifecycle
        // calls run twice.
        if (previousFragmentIndex == 2 && currentFragmentIndex == 2) {
            return;
        } else if (previousFragmentIndex != 2 && currentFragmentIndex == 2) {
            // The conversation is shown on top of the previous tab rather than swapped in, so that
            // tab is remembered and hidden when the conversation is left.
            previousConvoFragmentIndex = previousFragmentIndex;
            showConversationFragment(true);
        } else if (previousFragmentIndex == 2) {
            restoreBrightness();

            // minimize the conversation if it is still ongoing, otherwise close it
            if (AvaApplication.getInstance().hasOngoingConversation()) {
                minConversationFragment();
            } else {
                closeConversationFragment();
            }

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Hides the tab that sat under the conversation, not index 2 itself.
            fragmentTransaction.hide(fragments.get(previousConvoFragmentIndex));
            fragmentTransaction.show(fragments.get(currentFragmentIndex));
            // Allows committing after state is saved instead of throwing; the change may be lost
            // on restore.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(fragments.get(previousFragmentIndex));
            fragmentTransaction.show(fragments.get(currentFragmentIndex));
            fragmentTransaction.commitAllowingStateLoss();
        }

        // pause previous fragment and resume current
        fragments.get(previousFragmentIndex).onPause();
        // Hide and show leave fragments resumed, so lifecycle callbacks are driven by hand here.
        // previousFragmentIndex must be a valid index by now; its initial -1 is not.
        fragments.get(previousFragmentIndex).onStop();
        fragments.get(currentFragmentIndex).onStart();
        fragments.get(currentFragmentIndex).onResume();

        // Index 2 (conversation) has no bottom navigation item, so it checks nothing.
        switch (currentFragmentIndex) {
            case 0:
                profileItem.setChecked(true);
                break;
            case 1:
                transcriptsItem.setChecked(true);
                break;
            case 3:
                contactsItem.setChecked(true);
                break;
            case 4:
                discoverItem.setChecked(true);
                break;
        }

        // Only on arriving at contacts from another tab, never when it is re-selected.
        if(previousFragmentIndex != 3 && currentFragmentIndex == 3 &&
                !AvaApplication.getInstance().hasOngoingConversation() &&
                !InternalDBHandler.getBoolean(mContext, "hasShownAddContacts") &&
                !InternalDBHandler.isKeyExisted(mContext, "hasDeniedReadContactPermission")&&
                InternalDBHandler.getBoolean(mContext, "hasSignedUp")) {
            promptAddContacts();
        }

        // fetch latest subscription
        ParseHandler.fetchLatestSubscription(mContext, false);
    }


    private void turnOnMic(boolean isKeepExistingConversation) {

        // Does nothing when the mic is disabled or already on.
        if (avaApplication.getMicDisabledStatus()) {
            return;
        }

        if (avaApplication.getMicStatus()) {
            return;
        }

        if (shouldStartSpeechRecognizer()) {
            startSpeechRecognizer(true);
        }

        // Jumps to the conversation tab only when keeping the existing conversation and not
        // already there.
        if (currentFragmentIndex != 2 && isKeepExistingConversation)
            switchFragment(2);

        avaApplication.updateMicStatus(true);
        onReflectMicStatus();


        // stop connect tutorial from displaying when mic is on
        showConnectTutorialHandler.removeCallbacks(showConnectTutorialRunnable);

        // record user action
        Log.d("AVA MIC", "Turn on Mic");
        GeniusLogsHandler.actionOnMicrophone(mContext, "turn_on", true, null);

    }

    @Override
    public void onTriggerUpgrading(String fork) {
        onTriggerOrganizationFork(fork);
    }
}
