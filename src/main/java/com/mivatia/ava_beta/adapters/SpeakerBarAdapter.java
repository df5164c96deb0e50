/*
 * Shows a horizontal strip of conversation participants as circular avatars, choosing one of three
 * looks from each participant's code. The adapter keeps the participant list and the PubNub client
 * taken from the application. Each holder rebinds its views in bindView and wires a tap action. A
 * tap on an ordinary participant sends a buzz over PubNub and shows a ten-second countdown ring. A
 * tap on the guest entry broadcasts a removal and opens a dialog whose accept path broadcasts a
 * request to show the add-participant sheet.
 */
package com.mivatia.ava_beta.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pubnub.api.PubNub;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.models.AvaContactsItem;
import com.mivatia.ava_beta.models.ColorPalette;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.utils.CircleRoundedTransform;
import com.mivatia.ava_beta.utils.CircleTransform;
import com.mivatia.ava_beta.widgets.CircularProgressBar;

import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;

public class SpeakerBarAdapter extends RecyclerView.Adapter<SpeakerBarAdapter.SpeakerBarViewHolder> {
    private Context context;
    private AvaApplication avaApplication;
    /**
     * Read by position on every bind and count, so changes to this list must be followed by a
     * notify call before the next layout.
     */
    private List<AvaContactsItem> participants;
    private PubNub pubnub;

    public SpeakerBarAdapter(Context context, List<AvaContactsItem> participants) {
        this.context = context;
        this.participants = participants;
        // The context must belong to an AvaApplication, or this cast throws.
        avaApplication = ((AvaApplication)context.getApplicationContext());
        pubnub = avaApplication.getPubNub();
    }

    @Override
    public SpeakerBarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_attendee_item,parent,false);
        return new SpeakerBarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SpeakerBarViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the row's slot rather than the participant in it.
        return position;
    }

    @Override
    public int getItemCount() {
        return participants.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same index.
        return position;
    }

    public class SpeakerBarViewHolder extends RecyclerView.ViewHolder {
        ImageView attendeePhoto;
        CircularProgressBar buzzingCircularProgress;
        AvaContactsItem participant;

        public SpeakerBarViewHolder(View itemView) {
            super(itemView);
            attendeePhoto = itemView.findViewById(R.id.attendee_photo);
            buzzingCircularProgress = itemView.findViewById(R.id.buzzing_circular_progress);
        }

        /**
         * Holders are reused, so image, background, ring and click listener are reset before the
         * branch below sets them again.
         */
        public void bindView(int adapterPosition) {

            attendeePhoto.setImageResource(0);
            attendeePhoto.setBackgroundResource(0);
            buzzingCircularProgress.setVisibility(View.GONE);

            participant = participants.get(adapterPosition);
            attendeePhoto.setImageDrawable(AppRelated.getLetterDrawable(participant.getDisplayName()));
            attendeePhoto.setImageAlpha(255);
            attendeePhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
            attendeePhoto.setOnClickListener(null);

            // Compares the code to a fixed literal; equals throws if the participant's code is
            // null.
            if (participant.getAvaCode().equals("0000000000")) {
                attendeePhoto.setBackgroundResource(0);

                // Status slot 1 equal to 0 makes the avatar blink: alpha runs 1 to 0 in 500 ms and
                // back, so one full blink takes 1000 ms, repeated until cleared.
                if (participant.getStatus()[1] == 0) {
                    Animation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(500);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(Animation.REVERSE);
                    attendeePhoto.startAnimation(anim);
                } else {
                    attendeePhoto.clearAnimation();
                    attendeePhoto.setImageAlpha(255);
                }

                RequestCreator request = Picasso.get().load(R.drawable.ic_scribe_image);
                request.noPlaceholder();
                request.fit();
                // Tagging with the context lets Picasso requests for this screen be paused or
                // cancelled together.
                request.tag(context);
                request.transform(new CircleTransform());
                request.into(attendeePhoto, null);

            }
            else if (participant.getAvaCode().equals("01048615")) {
                attendeePhoto.setBackgroundResource(0);
                if (participant.getStatus()[1] == 0) {
                    Animation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(500);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(Animation.REVERSE);
                    attendeePhoto.startAnimation(anim);
                } else {
                    attendeePhoto.clearAnimation();
                    attendeePhoto.setImageAlpha(255);
                }
                // Only this branch opens the guest dialog on tap; the first branch leaves the
                // listener null from the reset above.
                attendeePhoto.setOnClickListener(this::runGuestRemove);
                RequestCreator request = Picasso.get().load(R.drawable.guest_detected);
                request.noPlaceholder();
                request.fit();
                request.tag(context);
                request.transform(new CircleRoundedTransform(
                        context.getResources().getColor(ColorPalette.checked_background_colors[participant.getColorResId()])));
                request.into(attendeePhoto, null);
            } else {
                // The oval background uses the same color index as the ring color passed to
                // CircleRoundedTransform below.
                attendeePhoto.setBackgroundResource(ColorPalette.solid_oval_colors[participant.getColorResId()]);
                attendeePhoto.clearAnimation();
                attendeePhoto.setOnClickListener(this::runBuzz);
                // An absent or empty photo string passes a null Uri, leaving only the letter
                // drawable set earlier on the view.
                RequestCreator request = Picasso.get().load(participant.getPhotoUri() != null && !participant.getPhotoUri().isEmpty() ? Uri.parse(participant.getPhotoUri()) : null);
                // NO_CACHE skips the cached copy, so a changed photo at the same Uri is fetched
                // again.
                request.networkPolicy(NetworkPolicy.NO_CACHE);
                request.noPlaceholder();
                request.fit();
                request.tag(context);
                request.transform(new CircleRoundedTransform(
                        context.getResources().getColor(ColorPalette.checked_background_colors[participant.getColorResId()])));
                request.into(attendeePhoto,null);
            }
        }

        /**
         * The visibility check limits buzzing to once per countdown; taps while the ring shows do
         * nothing.
         */
        void runBuzz(View v) {
            if (buzzingCircularProgress.getVisibility() == View.GONE) {
                buzzingCircularProgress.setVisibility(View.VISIBLE);
                buzzingCircularProgress.setProgress(100.0f);
                // The ring drains from 100 to 0 over 10000 ms, matching the 10000 ms delay that
                // hides it below.
                buzzingCircularProgress.setProgressWithAnimation(0.0f, 10000);

                final Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
                attendeePhoto.setAnimation(animation);

                // The Handler is built on the thread running this click, so runHideBuzz runs back
                // on that thread.
                new Handler().postDelayed(this::runHideBuzz, 10000L);
                //BUZZ
                PubNubHandler.buzzSomeone(pubnub,avaApplication.getCurrentConvoChannel(), InternalDBHandler.getString(context, "userName"), participant.getAvaCode());
            }
        }

        private void runHideBuzz() {
            buzzingCircularProgress.setVisibility(View.GONE);
        }

        void runGuestRemove(View v) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA GUEST DETECTOR REMOVE"));
            // The context must be an AppCompatActivity, or this cast throws; dismissing runs
            // runEmpty, which does nothing.
            AlertDialogHandler.proposeGuestDetectorTriggered((AppCompatActivity) context, context, this::runAddParticipant, this::runEmpty);
        }

        private void runAddParticipant() {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA SHOW ADD PARTICIPANT SHEET"));
        }

        private void runEmpty() {
        }

        // Relays for ViewHolderRunnable.
        static void runHideBuzz(SpeakerBarViewHolder holder) { holder.runHideBuzz(); }

        /**
         * Forwards to the holder's private runAddParticipant, just as the relay above forwards to
         * runHideBuzz.
         */
        static void runAddParticipant(SpeakerBarViewHolder holder) { holder.runAddParticipant(); }
    }
}
