/*
 * Binds the activity_transcript_note layout, exposing its root and eighteen id-bearing child views
 * as final fields so callers never repeat findViewById. Both inflate overloads produce the view
 * tree and defer to bind, and only bind creates instances. bind walks the ids in a fixed order
 * and, if every view is found, passes them all to the private constructor. If any id is not found,
 * it throws on the first one and builds no binding. No method changes a field after construction,
 * so a binding stays tied to one tree, and inflating again yields a separate binding over new
 * views.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class ActivityTranscriptNoteBinding implements ViewBinding {
    /**
     * bind casts its argument to ConstraintLayout before storing it here, so the layout's top
     * element must be a ConstraintLayout or bind fails with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Only the RecyclerView itself is captured; nothing in this class sets its adapter or layout
     * manager, so the caller has to supply both.
     */
    @NonNull
    public final RecyclerView transcriptBody;

    @NonNull
    public final ImageView transcriptDeleteButton;

    @NonNull
    public final LinearLayoutCompat transcriptDeleteLayout;

    @NonNull
    public final TypefaceTextView transcriptHeader;

    @NonNull
    public final LinearLayoutCompat transcriptHeaderLayout;

    /**
     * Held as LinearLayoutCompat, like the header, leave, delete, share and metadata layouts; the
     * declared type is checked when bind assigns the lookup result, so a layout element of another
     * class fails there with a ClassCastException, not with the missing-view message.
     */
    @NonNull
    public final LinearLayoutCompat transcriptHeaderLayoutBottomBorder;

    @NonNull
    public final ImageView transcriptLeaveButton;

    @NonNull
    public final LinearLayoutCompat transcriptLeaveLayout;

    /**
     * AppCompatImageView here, while the three button fields use plain ImageView; each field's
     * type must be the element's class or a superclass of it for bind to succeed.
     */
    @NonNull
    public final AppCompatImageView transcriptNoteClockIcon;

    @NonNull
    public final TypefaceTextView transcriptNoteConvoLength;

    @NonNull
    public final TypefaceTextView transcriptNoteCreatedAtDate;

    @NonNull
    public final TypefaceTextView transcriptNoteCreatedAtTime;

    @NonNull
    public final AppCompatImageView transcriptNoteDividerDot;

    @NonNull
    public final LinearLayoutCompat transcriptNoteMetaData;

    @NonNull
    public final TypefaceTextView transcriptNoteTitle;

    @NonNull
    public final ImageView transcriptShareButton;

    @NonNull
    public final LinearLayoutCompat transcriptShareLayout;

    @NonNull
    public final RelativeLayout transcriptTopLayout;

    private ActivityTranscriptNoteBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull RecyclerView transcriptBody,
            @NonNull ImageView transcriptDeleteButton,
            @NonNull LinearLayoutCompat transcriptDeleteLayout,
            @NonNull TypefaceTextView transcriptHeader,
            @NonNull LinearLayoutCompat transcriptHeaderLayout,
            @NonNull LinearLayoutCompat transcriptHeaderLayoutBottomBorder,
            @NonNull ImageView transcriptLeaveButton,
            @NonNull LinearLayoutCompat transcriptLeaveLayout,
            @NonNull AppCompatImageView transcriptNoteClockIcon,
            @NonNull TypefaceTextView transcriptNoteConvoLength,
            @NonNull TypefaceTextView transcriptNoteCreatedAtDate,
            @NonNull TypefaceTextView transcriptNoteCreatedAtTime,
            @NonNull AppCompatImageView transcriptNoteDividerDot,
            @NonNull LinearLayoutCompat transcriptNoteMetaData,
            @NonNull TypefaceTextView transcriptNoteTitle,
            @NonNull ImageView transcriptShareButton,
            @NonNull LinearLayoutCompat transcriptShareLayout,
            @NonNull RelativeLayout transcriptTopLayout) {
        this.rootView = rootView;
        this.transcriptBody = transcriptBody;
        this.transcriptDeleteButton = transcriptDeleteButton;
        this.transcriptDeleteLayout = transcriptDeleteLayout;
        this.transcriptHeader = transcriptHeader;
        this.transcriptHeaderLayout = transcriptHeaderLayout;
        this.transcriptHeaderLayoutBottomBorder = transcriptHeaderLayoutBottomBorder;
        this.transcriptLeaveButton = transcriptLeaveButton;
        this.transcriptLeaveLayout = transcriptLeaveLayout;
        this.transcriptNoteClockIcon = transcriptNoteClockIcon;
        this.transcriptNoteConvoLength = transcriptNoteConvoLength;
        this.transcriptNoteCreatedAtDate = transcriptNoteCreatedAtDate;
        this.transcriptNoteCreatedAtTime = transcriptNoteCreatedAtTime;
        this.transcriptNoteDividerDot = transcriptNoteDividerDot;
        this.transcriptNoteMetaData = transcriptNoteMetaData;
        this.transcriptNoteTitle = transcriptNoteTitle;
        this.transcriptShareButton = transcriptShareButton;
        this.transcriptShareLayout = transcriptShareLayout;
        this.transcriptTopLayout = transcriptTopLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same ConstraintLayout on every call; all eighteen child fields sit somewhere
        // beneath it.
        return rootView;
    }

    @NonNull
    public static ActivityTranscriptNoteBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent: the root gets no layout params from a container and is
        // attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTranscriptNoteBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout's own root rather than the
        // parent; a non-null parent still supplies layout params for that root.
        View root = inflater.inflate(R.layout.activity_transcript_note, parent, false);
        // Attaching is done by hand after inflation; attachToParent true with a null parent throws
        // a NullPointerException from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTranscriptNoteBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block with its id for the error message.
        int id;
        // Each step stores its id before looking it up, so when a break leaves this block, id
        // holds exactly the view that was absent and the code after the block can report it.
        missingId:
        {
            // Resource ids here mix camelCase (transcriptBody) and snake_case
            // (transcript_note_clock_icon); each R.id name is taken from the layout's android:id,
            // so renaming one in the layout means renaming it here too.
            id = R.id.transcriptBody;
            RecyclerView transcriptBody = ViewBindings.findChildViewById(rootView, id);
            if (transcriptBody == null) {
                break missingId;
            }

            id = R.id.transcriptDeleteButton;
            ImageView transcriptDeleteButton = ViewBindings.findChildViewById(rootView, id);
            if (transcriptDeleteButton == null) {
                break missingId;
            }

            id = R.id.transcriptDeleteLayout;
            LinearLayoutCompat transcriptDeleteLayout = ViewBindings.findChildViewById(rootView, id);
            if (transcriptDeleteLayout == null) {
                break missingId;
            }

            id = R.id.transcriptHeader;
            TypefaceTextView transcriptHeader = ViewBindings.findChildViewById(rootView, id);
            if (transcriptHeader == null) {
                break missingId;
            }

            id = R.id.transcriptHeaderLayout;
            LinearLayoutCompat transcriptHeaderLayout = ViewBindings.findChildViewById(rootView, id);
            if (transcriptHeaderLayout == null) {
                break missingId;
            }

            id = R.id.transcriptHeaderLayoutBottomBorder;
            LinearLayoutCompat transcriptHeaderLayoutBottomBorder =
                    ViewBindings.findChildViewById(rootView, id);
            if (transcriptHeaderLayoutBottomBorder == null) {
                break missingId;
            }

            // The order follows no visual grouping: if transcriptLeaveButton and
            // transcript_note_title were both missing, transcriptLeaveButton is checked first and
            // is the only one reported.
            id = R.id.transcriptLeaveButton;
            ImageView transcriptLeaveButton = ViewBindings.findChildViewById(rootView, id);
            if (transcriptLeaveButton == null) {
                break missingId;
            }

            id = R.id.transcriptLeaveLayout;
            LinearLayoutCompat transcriptLeaveLayout = ViewBindings.findChildViewById(rootView, id);
            if (transcriptLeaveLayout == null) {
                break missingId;
            }

            id = R.id.transcript_note_clock_icon;
            AppCompatImageView transcriptNoteClockIcon = ViewBindings.findChildViewById(rootView, id);
            if (transcriptNoteClockIcon == null) {
                break missingId;
            }

            id = R.id.transcript_note_convo_length;
            TypefaceTextView transcriptNoteConvoLength =
                    ViewBindings.findChildViewById(rootView, id);
            if (transcriptNoteConvoLength == null) {
                break missingId;
            }

            id = R.id.transcript_note_created_at_date;
            TypefaceTextView transcriptNoteCreatedAtDate =
                    ViewBindings.findChildViewById(rootView, id);
            if (transcriptNoteCreatedAtDate == null) {
                break missingId;
            }

            id = R.id.transcript_note_created_at_time;
            TypefaceTextView transcriptNoteCreatedAtTime =
                    ViewBindings.findChildViewById(rootView, id);
            if (transcriptNoteCreatedAtTime == null) {
                break missingId;
            }

            id = R.id.transcript_note_divider_dot;
            AppCompatImageView transcriptNoteDividerDot =
                    ViewBindings.findChildViewById(rootView, id);
            if (transcriptNoteDividerDot == null) {
                break missingId;
            }

            id = R.id.transcript_note_meta_data;
            LinearLayoutCompat transcriptNoteMetaData = ViewBindings.findChildViewById(rootView, id);
            if (transcriptNoteMetaData == null) {
                break missingId;
            }

            id = R.id.transcript_note_title;
            TypefaceTextView transcriptNoteTitle = ViewBindings.findChildViewById(rootView, id);
            if (transcriptNoteTitle == null) {
                break missingId;
            }

            id = R.id.transcriptShareButton;
            ImageView transcriptShareButton = ViewBindings.findChildViewById(rootView, id);
            if (transcriptShareButton == null) {
                break missingId;
            }

            id = R.id.transcriptShareLayout;
            LinearLayoutCompat transcriptShareLayout = ViewBindings.findChildViewById(rootView, id);
            if (transcriptShareLayout == null) {
                break missingId;
            }

            id = R.id.transcriptTopLayout;
            RelativeLayout transcriptTopLayout = ViewBindings.findChildViewById(rootView, id);
            if (transcriptTopLayout == null) {
                break missingId;
            }

            // Reached only when none of the eighteen lookups returned null; the cast of rootView
            // is the last way construction can still fail.
            return new ActivityTranscriptNoteBinding(
                    (ConstraintLayout) rootView,
                    transcriptBody,
                    transcriptDeleteButton,
                    transcriptDeleteLayout,
                    transcriptHeader,
                    transcriptHeaderLayout,
                    transcriptHeaderLayoutBottomBorder,
                    transcriptLeaveButton,
                    transcriptLeaveLayout,
                    transcriptNoteClockIcon,
                    transcriptNoteConvoLength,
                    transcriptNoteCreatedAtDate,
                    transcriptNoteCreatedAtTime,
                    transcriptNoteDividerDot,
                    transcriptNoteMetaData,
                    transcriptNoteTitle,
                    transcriptShareButton,
                    transcriptShareLayout,
                    transcriptTopLayout);
        }
        // getResourceName converts the numeric id back to its package, type and entry name, so the
        // message ends in id/transcriptShareLayout when that view is the one absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown before any binding object exists, so a caller never receives a partly filled
        // binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
