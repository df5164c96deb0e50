/*
 * Shows saved conversation transcripts in a RecyclerView, one row per TranscriptItem, from a list
 * the caller supplies and this adapter shrinks on removal. onBindViewHolder fills each row from
 * its item: an avatar chosen by whether the call was solo, hosted by the user or hosted by someone
 * else, then a title, the duration, a relative date, the time, a preview of the first bloc and an
 * unread dot. It then attaches an AdapterClickListener that routes taps back to the holder, which
 * opens the transcript screen for signed-up users and asks everyone else to sign up. removeItem
 * deletes a transcript from storage and from the list together, and announces when nothing is
 * left.
 */
package com.mivatia.ava_beta.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AccessContactsHandler;
import com.mivatia.ava_beta.handlers.AccessTranscriptsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.AvaContactsItem;
import com.mivatia.ava_beta.models.ColorPalette;
import com.mivatia.ava_beta.models.TranscriptItem;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.views.TranscriptNoteActivity;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The list is held by reference, not copied, so changes the caller makes to it must be followed by
 * a notify call before the RecyclerView shows them.
 */
public class TranscriptsAdapter extends RecyclerView.Adapter<TranscriptsAdapter.TranscriptItemHolder> {
    private final Context mContext;
    private final AppCompatActivity mActivity;
    /**
     * Cast from the application context in the constructor. It supplies the contact list used to
     * find a host's photo and the full transcript list that removeItem checks.
     */
    private final AvaApplication avaApplication;
    private final ArrayList<TranscriptItem> transcriptItems;

    /**
     * Non-static inner class, so its click handling can read the adapter's context and activity
     * directly.
     */
    public class TranscriptItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout transcript_item_layout;
        TypefaceTextView transcript_item_title;
        ImageView transcript_item_photo;
        TypefaceTextView transcript_item_convo_length;
        TypefaceTextView transcript_item_created_at_date;
        AppCompatImageView transcript_item_divider_dot;
        AppCompatImageView transcript_item_clock_icon;
        TypefaceTextView transcript_item_created_at_time;
        TypefaceTextView transcript_item_convo_preview;
        ImageButton transcript_item_unread_dot;

        public TranscriptItemHolder(View itemView) {
            super(itemView);
            this.transcript_item_layout = itemView.findViewById(R.id.transcript_item_layout);
            this.transcript_item_photo = itemView.findViewById(R.id.transcript_item_photo);
            this.transcript_item_title = itemView.findViewById(R.id.transcript_item_title);
            this.transcript_item_convo_length = itemView.findViewById(R.id.transcript_item_convo_length);
            this.transcript_item_created_at_date = itemView.findViewById(R.id.transcript_item_created_at_date);
            this.transcript_item_divider_dot = itemView.findViewById(R.id.transcript_item_divider_dot);
            this.transcript_item_clock_icon = itemView.findViewById(R.id.transcript_item_clock_icon);
            this.transcript_item_created_at_time = itemView.findViewById(R.id.transcript_item_created_at_time);
            this.transcript_item_convo_preview = itemView.findViewById(R.id.transcript_item_convo_preview);
            this.transcript_item_unread_dot = itemView.findViewById(R.id.transcript_item_unread_dot);
        }

        /**
         * Static entry point that AdapterClickListener calls for action 1; it only forwards to the
         * instance method.
         */
        public static void onItemClick(TranscriptItemHolder holder, TranscriptItem item, View view) {
            holder.handleItemClick(item, view);
        }

        /**
         * Marks the item as opened by stamping fetchedAt with the current time, which hides the
         * unread dot on the next bind. No notify is issued here, so the dot stays until the row is
         * rebound. The next screen identifies the transcript by its createdAt value, gets the
         * row's displayed title as well, and reports back to the activity under request code 106.
         */
        private void handleItemClick(TranscriptItem item, View view) {
            if (InternalDBHandler.getBoolean(mContext, "hasSignedUp")) {
                item.setFetchedAt(System.currentTimeMillis());
                Intent transcriptIntent = new Intent(mContext, TranscriptNoteActivity.class);
                transcriptIntent.putExtra("transcriptTitle", transcript_item_title.getText().toString());
                transcriptIntent.putExtra("transcriptCreatedAt", item.getCreatedAt());
                mActivity.startActivityForResult(transcriptIntent, 106);
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            } else {
                // Users who have not signed up get a local broadcast instead, with the helper type
                // set to transcript; the item is not marked as read in this case.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA SHOW SIGN UP HELPER").putExtra("SIGN UP HELPER TYPE", "transcript"));
            }
        }

        /**
         * Rebinds by calling the adapter's onBindViewHolder directly rather than through
         * RecyclerView, so position must be a valid index into transcriptItems.
         */
        public void bindView(int position) {
            TranscriptsAdapter.this.onBindViewHolder(this, position);
        }
    }

    @NonNull
    @Override
    public TranscriptItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot set to false so that RecyclerView can attach the row itself.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View transcriptItemView = inflater.inflate(R.layout.row_transcripts_item, parent, false);
        return new TranscriptItemHolder(transcriptItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TranscriptItemHolder holder, int position) {
        // A solo transcript is one with zero participants. userIsHost compares the host id with
        // the stored avaCode; a null host id makes equals throw.
        final TranscriptItem transcriptItem = transcriptItems.get(position);
        boolean isSolo = transcriptItem.getParticipantsNum() == 0;
        boolean userIsHost = transcriptItem.getHostUserId().equals(InternalDBHandler.getString(mContext, "avaCode"));

        holder.transcript_item_divider_dot.setImageResource(R.drawable.ic_transcript_item_date_time_divider_dot);
        holder.transcript_item_clock_icon.setImageResource(R.drawable.ic_transcript_item_clock_icon);

        // Cancels any Picasso load still pending for this recycled ImageView, so a photo meant for
        // a previous row cannot arrive after this row's image is set.
        Picasso.get().cancelRequest(holder.transcript_item_photo);
        if (isSolo) {
            holder.transcript_item_photo.setImageResource(R.drawable.ic_transcripts_blue);
            holder.transcript_item_photo.setBackgroundResource(R.drawable.transcript_item_solo_icon);
        } else {
            if (userIsHost) {
                holder.transcript_item_photo.setBackgroundResource(0);
                if (InternalDBHandler.getBoolean(mContext, "hasUsedLetterName")) {
                    holder.transcript_item_photo.setImageResource(R.drawable.anonymous_avatar);
                } else {
                    // The user's own photo is read from an internal file named avaCode plus .png.
                    // The flag is set from whether that file exists: if it is missing, this load
                    // is still tried, but later binds go straight to the anonymous avatar, and
                    // nothing in this adapter clears the flag again.
                    File photoFile = mContext.getFileStreamPath(InternalDBHandler.getString(mContext, "avaCode") + ".png");
                    Uri localUri = Uri.parse(Uri.fromFile(photoFile).toString());
                    InternalDBHandler.putBoolean(mContext, "hasUsedLetterName", !photoFile.exists());
                    RequestCreator localPhotoRequest = Picasso.get().load(localUri);
                    localPhotoRequest.centerCrop();
                    localPhotoRequest.fit();
                    // Tagging the request with the context lets Picasso pause or cancel this
                    // screen's loads as a group.
                    localPhotoRequest.tag(mContext);
                    localPhotoRequest.into(holder.transcript_item_photo, null);
                }
            } else {
                // Other hosts first get a letter drawable made from their name, on the first
                // palette colour. It stays when there is no matching contact or photo URI.
                // noPlaceholder keeps the letter visible while a found photo loads, and the photo
                // then replaces it.
                Drawable letterDrawable = AppRelated.getLetterDrawable(transcriptItem.getHostUserName());
                holder.transcript_item_photo.setImageDrawable(letterDrawable);
                holder.transcript_item_photo.setBackgroundResource(ColorPalette.solid_oval_colors[0]);

                AvaContactsItem avaContactsItem = AccessContactsHandler.getAvaContactsItemByUserId(avaApplication.getAvaContacts(), transcriptItem.getHostUserId());

                if (avaContactsItem != null) {
                    String hostUserPhoto = avaContactsItem.getPhotoUri();
                    if (hostUserPhoto != null) {
                        Uri photoUri = Uri.parse(hostUserPhoto);
                        RequestCreator hostPhotoRequest = Picasso.get().load(photoUri);
                        hostPhotoRequest.noPlaceholder();
                        hostPhotoRequest.fit();
                        hostPhotoRequest.tag(mContext);
                        hostPhotoRequest.into(holder.transcript_item_photo, null);
                    }
                }
            }
        }

        // Examples: a solo transcript shows the saved-transcript string. When the user hosted with
        // 1 participant, the title is the you string, then " and 1 ", then the singular other
        // string. When another host had 3 participants, it is the host's name, then " and 3 ",
        // then the plural string.
        holder.transcript_item_title.setText(isSolo ? mContext.getString(R.string.transcript_history_solo_saved_transcript_title) : String.valueOf(userIsHost ? mContext.getString(R.string.conversation_bloc_you) : transcriptItem.getHostUserName()) + " and " + (transcriptItem.getParticipantsNum()) + " " + mContext.getString(transcriptItem.getParticipantsNum() > 1 ? R.string.transcript_history_group_saved_transcript_title_others : R.string.transcript_history_group_saved_transcript_title_other));

        // convoLength is in seconds. For 3725 this gives 1 hour, 2 minutes and 5 seconds, shown as
        // 1h 2m; for 125 it gives 0 hours, shown as 2m 5s. Seconds are dropped once the length
        // reaches an hour.
        int totalHours = transcriptItem.getConvoLength() / 3600;
        int totalMinutes = (transcriptItem.getConvoLength()%3600) / 60;
        int totalSeconds = (transcriptItem.getConvoLength()%3600)%60;
        holder.transcript_item_convo_length.setText(totalHours > 0 ? String.format(java.util.Locale.US,"%dh %dm", totalHours, totalMinutes) : String.format(java.util.Locale.US, "%dm %ds",totalMinutes, totalSeconds));

        Calendar convoCreatedAt = Calendar.getInstance();
        convoCreatedAt.setTimeInMillis(transcriptItem.getCreatedAt());
        Calendar convoRead = Calendar.getInstance();
        // The calendar day before the current one, to detect "yesterday" across month and year boundaries
        Calendar dayBeforeRead = (Calendar) convoRead.clone();
        dayBeforeRead.add(Calendar.DAY_OF_YEAR, -1);
        // Today means the same year and day of year as now. Yesterday is checked against the
        // clone, so with the device on 1 January, a transcript from 31 December of the previous
        // year shows as yesterday. Anything older is shown as MM/dd/yyyy in the US locale.
        if (convoRead.get(Calendar.YEAR) == convoCreatedAt.get(Calendar.YEAR) && convoRead.get(Calendar.DAY_OF_YEAR) == convoCreatedAt.get(Calendar.DAY_OF_YEAR))
            holder.transcript_item_created_at_date.setText(mContext.getString(R.string.transcript_history_date_today));
        else if (dayBeforeRead.get(Calendar.YEAR) == convoCreatedAt.get(Calendar.YEAR) && dayBeforeRead.get(Calendar.DAY_OF_YEAR) == convoCreatedAt.get(Calendar.DAY_OF_YEAR))
            holder.transcript_item_created_at_date.setText(mContext.getString(R.string.transcript_history_date_yesterday));
        else holder.transcript_item_created_at_date.setText(new SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).format(new Date(transcriptItem.getCreatedAt())));
        // Shows 12-hour time with AM or PM in the device's default time zone, so 14:05 appears as
        // 02:05 PM.
        holder.transcript_item_created_at_time.setText(new SimpleDateFormat("hh:mm a", java.util.Locale.US).format(new Date(transcriptItem.getCreatedAt())));
        // The preview is the first bloc's transcript. An empty bloc list sets empty text so that a
        // recycled row does not keep the preview from an earlier item.
        if (transcriptItems.get(position).getConvoBlocs().size() > 0)
            holder.transcript_item_convo_preview.setText(transcriptItems.get(position).getConvoBlocs().get(0).getTranscript());
        else
            holder.transcript_item_convo_preview.setText("");
        // A fetchedAt of 0 means the transcript has never been opened; any other value hides the
        // dot.
        holder.transcript_item_unread_dot.setVisibility(transcriptItem.getFetchedAt() == 0 ? View.VISIBLE : View.GONE);

        // A new listener is built on each bind, so a click always carries the item currently bound
        // to this holder.
        holder.transcript_item_layout.setOnClickListener(new AdapterClickListener(1, holder, transcriptItem));
    }

    /**
     * The context's application context must be an AvaApplication, or the cast throws
     * ClassCastException.
     */
    public TranscriptsAdapter(Context context, AppCompatActivity activity, ArrayList<TranscriptItem> transcriptItems) {
        this.mContext = context;
        this.mActivity = activity;
        this.avaApplication = (AvaApplication) mContext.getApplicationContext();
        this.transcriptItems = transcriptItems;
    }

    @Override
    public int getItemCount() {
        return this.transcriptItems.size();
    }

    /**
     * Deletes the stored transcript by its createdAt before removing the row, so createdAt serves
     * as the key. position must be in range, or get throws IndexOutOfBoundsException.
     * notifyItemRemoved animates just that row, and the rows after it move up by one position.
     */
    public void removeItem(int position) {
        long createdAt = transcriptItems.get(position).getCreatedAt();
        AccessTranscriptsHandler.del(mContext,createdAt);
        transcriptItems.remove(position);
        notifyItemRemoved(position);

        // Fires only when the last row has just been removed and no stored transcript is left
        // (a search filter can empty the rows while others remain).
        if (transcriptItems.size() == 0 && avaApplication.getTranscripts().size() == 0) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA SHOW TRANSCRIPT PLACEHOLDER"));
        }
    }

}
