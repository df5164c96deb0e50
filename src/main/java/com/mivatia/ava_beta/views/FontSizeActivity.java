/*
 * Lets the user pick conversation text sizes separately for solo and group modes, using a slider
 * whose position indexes SoloFontSize or GroupFontSize. The radio buttons set isSoloMode and
 * restore that mode's stored slider index. Moving the slider resizes the preview username and
 * transcript, stores the index and both derived sizes through InternalDBHandler, and sends a local
 * "AVA RESIZE CONVERSATION" broadcast. The solo button is checked last in onCreate, so its
 * listener exists by then and the solo settings load at start.
 */
package com.mivatia.ava_beta.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.GroupFontSize;
import com.mivatia.ava_beta.models.SoloFontSize;
import com.mivatia.ava_beta.widgets.TypefaceTextView;
import com.warkiz.widget.IndicatorSeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FontSizeActivity extends BasicActivity {

    private Context mContext;
    private AppCompatActivity mActivity;
    private TypefaceTextView example_bloc_transcript;
    private TypefaceTextView example_bloc_username;
    private IndicatorSeekBar font_size_slider;
    private RadioButton group_convo_font_size_button;
    private RadioButton solo_convo_font_size_button;
    /**
     * Chooses which enum and which group of stored keys the slider reads and writes; it stays true
     * until the group button is checked.
     */
    private boolean isSoloMode = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size);

        mContext = this;
        mActivity = this;

        example_bloc_username = findViewById(R.id.example_bloc_username);
        example_bloc_transcript = findViewById(R.id.example_bloc_transcript);
        font_size_slider = findViewById(R.id.font_size_slider);

        font_size_slider.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String tickBelowText, boolean fromUserTouch) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {

                // The username is always 10 dp smaller than the transcript: if the entry at index
                // progress has size 24, the username is set to 14 dp and the transcript to 24 dp.
                // Because progress indexes values() directly, the slider's range must stay within
                // the number of enum constants.
                example_bloc_username.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (isSoloMode)? SoloFontSize.values()[progress].getSize() - 10 : GroupFontSize.values()[progress].getSize() - 10);
                example_bloc_transcript.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (isSoloMode)? SoloFontSize.values()[progress].getSize() : GroupFontSize.values()[progress].getSize());

                // Stores the slider index rather than a size, under a key for the current mode, so
                // the radio listeners can put the slider back where it was.
                InternalDBHandler.putInt(mContext, isSoloMode ? "soloFontSize":"groupFontSize", progress);

                // The derived sizes are stored as well, so readers can use them without going
                // through the enums.
                InternalDBHandler.putInt(mContext, isSoloMode ? "soloNameSize":"groupNameSize", (isSoloMode)? SoloFontSize.values()[progress].getSize() - 10 : GroupFontSize.values()[progress].getSize() - 10);

                InternalDBHandler.putInt(mContext, isSoloMode ? "soloTranscriptSize":"groupTranscriptSize", (isSoloMode)? SoloFontSize.values()[progress].getSize() : GroupFontSize.values()[progress].getSize());

                // Sent on every progress change, after all three values are stored, so receivers
                // read sizes that are already up to date.
                Intent resizeConversationIntent = new Intent("AVA RESIZE CONVERSATION");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(resizeConversationIntent);

            }
        });

        // One semibold typeface is loaded from assets and shared by both radio buttons.
        Typeface highlightTypeface = Typeface.createFromAsset(getAssets(),"fonts/SourceSansPro-Semibold.otf");
        solo_convo_font_size_button = findViewById(R.id.solo_convo_font_size_button);
        solo_convo_font_size_button.setTypeface(highlightTypeface);
        solo_convo_font_size_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    isSoloMode = true;
                    // The stored index is used directly on values(), so it must be a valid index
                    // for SoloFontSize.
                    int fontSizeProgress = InternalDBHandler.getInt(mContext, "soloFontSize");
                    font_size_slider.setProgress(fontSizeProgress);
                    example_bloc_username.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SoloFontSize.values()[fontSizeProgress].getSize() - 10);
                    example_bloc_transcript.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SoloFontSize.values()[fontSizeProgress].getSize());
                }
            }
        });

        group_convo_font_size_button = findViewById(R.id.group_convo_font_size_button);
        group_convo_font_size_button.setTypeface(highlightTypeface);
        group_convo_font_size_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    isSoloMode = false;
                    // Same restore path as solo mode, but with the group key and the GroupFontSize
                    // enum.
                    int fontSizeProgress = InternalDBHandler.getInt(mContext, "groupFontSize");
                    font_size_slider.setProgress(fontSizeProgress);
                    example_bloc_username.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GroupFontSize.values()[fontSizeProgress].getSize() - 10);
                    example_bloc_transcript.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GroupFontSize.values()[fontSizeProgress].getSize());
                }
            }
        });

        // Checking solo only after both listeners are registered fires the solo listener, which
        // loads the stored solo index into the slider and the preview.
        solo_convo_font_size_button.setChecked(true);

    }

    @Override
    public void onBackPressed() {

        // Applies custom slide animations to the closing transition.
        finish();
        overridePendingTransition(R.anim.slide_right2,R.anim.slide_left2);

    }

}
