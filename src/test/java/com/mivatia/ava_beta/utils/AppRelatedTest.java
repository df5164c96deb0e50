/*
 * Checks AppRelated.getCurrentLanguageCode for every speech language in the app's resources. With
 * the translation language set to "", the result must be non-null and one of
 * translationLanguageCodes. With the translation language set to "de", the result must be "de".
 */
package com.mivatia.ava_beta.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.handlers.InternalDBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppRelatedTest {
    /** Bubbles read a bloc's text by this language: the translation's, else the speech language's. */
    @Test
    public void transcriptLanguageFollowsTranslationElseSpeechLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        String[] translations = context.getResources().getStringArray(R.array.translationLanguageCodes);
        for (String speech : context.getResources().getStringArray(R.array.speechLanguageCodes)) {
            InternalDBHandler.putString(context, "speechLanguage", speech);
            InternalDBHandler.putString(context, "translationLanguage", "");
            String language = AppRelated.getCurrentLanguageCode(context);
            assertNotNull(speech, language);
            // The assertion message pairs the speech language with the code it produced, so a
            // failure shows which mapping went wrong.
            assertTrue(speech + " -> " + language, Arrays.asList(translations).contains(language));
            // Once a translation language is set, it is returned whatever the speech language is.
            InternalDBHandler.putString(context, "translationLanguage", "de");
            assertEquals("de", AppRelated.getCurrentLanguageCode(context));
        }
    }
}
