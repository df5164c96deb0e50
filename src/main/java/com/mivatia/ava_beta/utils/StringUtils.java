package com.mivatia.ava_beta.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.text.BreakIterator;
import java.util.Locale;
import java.util.Map;

/**
 * Text helpers: HTML strings to styled text, time strings, and the discard markers of a transcript.
 */
public class StringUtils {

    /**
     * Legacy mode keeps the spacing of the older call, so both paths render the same markup.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Elapsed time as the chronometer shows it: "MM:SS", or "H:MM:SS" from one hour on. Example:
     * 90000 ms gives "01:30".
     */
    public static String getTimeStr(long ms) {
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Remaining time as "M:SS". Example: 299 seconds gives "4:59".
     */
    public static String getTimeString(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Puts "~" around each word whose index is a key of discardWords. Words are the segments of the
     * word iterator that hold a letter or digit, counted from 0; everything else is copied as it is.
     * Example: {1: "there"} with "hi there you" gives "hi ~there~ you".
     */
    public static String addDiscardSeparators(Map<Integer, String> discardWords, BreakIterator wordIterator, String transcript) {
        StringBuilder result = new StringBuilder();
        wordIterator.setText(transcript);
        int wordNum = 0;
        int start = wordIterator.first();
        for (int end = wordIterator.next(); end != BreakIterator.DONE; start = end, end = wordIterator.next()) {
            String segment = transcript.substring(start, end);
            if (Character.isLetterOrDigit(segment.codePointAt(0))) {
                result.append(discardWords.containsKey(wordNum) ? "~" + segment + "~" : segment);
                wordNum++;
            } else {
                result.append(segment);
            }
        }
        return result.toString();
    }
}
