/*
 * Inflates the generated bindings for the conversation fragment and the navigation activity under
 * the app theme. For each binding it checks that the bound fields hold views with the expected
 * resource ids, and that they sit in that binding's own inflated tree.
 */
package com.mivatia.ava_beta.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;

import androidx.appcompat.view.ContextThemeWrapper;

import com.mivatia.ava_beta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentConversationBindingTest {
    /** Resources and binding classes: the conversation and navigation screens inflate through their bindings with every bound view. */
    @Test
    public void conversationAndNavigationLayoutsBindTheirViews() {
        // Wrapping the application in AppTheme gives the inflater the theme that the layouts'
        // themed attributes resolve against; both bindings share this one inflater.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

        FragmentConversationBinding conversation = FragmentConversationBinding.inflate(inflater);
        assertEquals(R.id.fragment_conversation, conversation.getRoot().getId());
        assertEquals(R.id.accuracy_layout, conversation.accuracyLayout.getId());
        assertEquals(R.id.add_participant_layout, conversation.addParticipantLayout.getId());
        assertEquals(R.id.close_convo_layout, conversation.closeConvoLayout.getId());
        assertEquals(R.id.convo_ribbon_scribe_text, conversation.convoRibbonScribeText.getId());
        // getRootView climbs to the topmost parent, so matching getRoot shows the field belongs to
        // this inflation and not to another tree.
        assertSame(conversation.getRoot(), conversation.accuracyLayout.getRootView());

        ActivityNavigationBinding navigation = ActivityNavigationBinding.inflate(inflater);
        assertEquals(R.id.mic_button, navigation.micButton.getId());
        assertEquals(R.id.popup_fragment_holder, navigation.popupFragmentHolder.getId());
        // The same root check is repeated for the navigation binding, since each binding owns a
        // separate tree.
        assertSame(navigation.getRoot(), navigation.micButton.getRootView());
    }
}
