/*
 * Groups parallel arrays of Android resource IDs that are looked up by the same index, from the
 * host resource at 0 through the ninth at 9. Every array has COLOR_NUM entries, so an index from 0
 * to 9 picks matching background, checked, text, username and oval resources. Any index outside
 * that range throws ArrayIndexOutOfBoundsException.
 */
package com.mivatia.ava_beta.models;

import com.mivatia.ava_beta.R;

public class ColorPalette {
    /**
     * Must equal the length of each array below; adding a slot means growing every array and this
     * count together.
     */
    public static final int COLOR_NUM = 10;

    /**
     * Entries are color resource IDs, not ARGB values, so Resources or ContextCompat.getColor must
     * resolve them before use.
     */
    public static int[] background_colors = new int[] {
            R.color.transcript_host_background_color,
            R.color.transcript_first_background_color,
            R.color.transcript_second_background_color,
            R.color.transcript_third_background_color,
            R.color.transcript_fourth_background_color,
            R.color.transcript_fifth_background_color,
            R.color.transcript_sixth_background_color,
            R.color.transcript_seventh_background_color,
            R.color.transcript_eighth_background_color,
            R.color.transcript_ninth_background_color,
    };

    /**
     * Uses the same indexing as background_colors with a different color per slot; for example,
     * index 0 gives R.color.pink and index 9 gives R.color.dark_green.
     */
    public static int[] checked_background_colors = new int[] {
            R.color.pink,
            R.color.light_cyan,
            R.color.dark_yellow,
            R.color.yellow,
            R.color.light_orange,
            R.color.orange,
            R.color.dodger_blue,
            R.color.green_blue,
            R.color.light_green,
            R.color.dark_green,
    };

    /**
     * Holds the same ten IDs in the same order as background_colors.
     */
    public static int[] discard_colors = new int[] {
            R.color.transcript_host_background_color,
            R.color.transcript_first_background_color,
            R.color.transcript_second_background_color,
            R.color.transcript_third_background_color,
            R.color.transcript_fourth_background_color,
            R.color.transcript_fifth_background_color,
            R.color.transcript_sixth_background_color,
            R.color.transcript_seventh_background_color,
            R.color.transcript_eighth_background_color,
            R.color.transcript_ninth_background_color,
    };

    /**
     * Holds the same ten IDs in the same order as username_colors.
     */
    public static int[] text_colors = new int[] {
            R.color.transcript_username_host_color,
            R.color.transcript_username_first_color,
            R.color.transcript_username_second_color,
            R.color.transcript_username_third_color,
            R.color.transcript_username_fourth_color,
            R.color.transcript_username_fifth_color,
            R.color.transcript_username_sixth_color,
            R.color.transcript_username_seventh_color,
            R.color.transcript_username_eighth_color,
            R.color.transcript_username_ninth_color,
    };

    public static int[] username_colors = new int[] {
            R.color.transcript_username_host_color,
            R.color.transcript_username_first_color,
            R.color.transcript_username_second_color,
            R.color.transcript_username_third_color,
            R.color.transcript_username_fourth_color,
            R.color.transcript_username_fifth_color,
            R.color.transcript_username_sixth_color,
            R.color.transcript_username_seventh_color,
            R.color.transcript_username_eighth_color,
            R.color.transcript_username_ninth_color,
    };

    /**
     * Unlike the other arrays, these are drawable resource IDs, so they go to drawable lookups
     * such as setBackgroundResource, not to color lookups.
     */
    public static int[] solid_oval_colors = new int[] {
            R.drawable.ava_solid_light_blue,
            R.drawable.ava_solid_records,
            R.drawable.ava_solid_orange,
            R.drawable.ava_solid_green,
            R.drawable.ava_solid_yellow,
            R.drawable.ava_solid_red,
            R.drawable.ava_solid_purple,
            R.drawable.ava_solid_violet,
            R.drawable.ava_solid_cyan,
            R.drawable.ava_solid_lime_green,
    };
}
