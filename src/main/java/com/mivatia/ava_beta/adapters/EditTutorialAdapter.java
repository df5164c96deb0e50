package com.mivatia.ava_beta.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.BlocItem;
import com.mivatia.ava_beta.models.ColorPalette;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import java.util.List;

/**
 * Tutorial copy of the conversation list, laid over it by the tap-edit onboarding. It shares the
 * conversation's bloc list and row layout, so each row sits exactly over its conversation row, but
 * only the bloc chosen by triggerTapEditOnboarding is drawn: the other rows keep their space and
 * stay invisible, which leaves that bloc lit above the dimmed screen.
 */
public class EditTutorialAdapter extends RecyclerView.Adapter<EditTutorialAdapter.TutorialBlocViewHolder> {

    private final Context context;
    private final Activity activity;
    private final List<BlocItem> blocItems;
    private final AvaApplication avaApplication;
    /**
     * The bloc shown by the tutorial; -1 until triggerTapEditOnboarding is called.
     */
    private int blocPosition = -1;

    public EditTutorialAdapter(Context context, Activity activity, List<BlocItem> blocItems) {
        this.context = context;
        this.activity = activity;
        this.blocItems = blocItems;
        this.avaApplication = (AvaApplication) context.getApplicationContext();
    }

    public void triggerTapEditOnboarding(int blocPosition) {
        this.blocPosition = blocPosition;
    }

    @Override
    public int getItemCount() {
        return blocItems.size();
    }

    @NonNull
    @Override
    public TutorialBlocViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TutorialBlocViewHolder(activity.getLayoutInflater().inflate(R.layout.row_bloc_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TutorialBlocViewHolder holder, int position) {
        BlocItem blocItem = blocItems.get(position);
        int speakerColor = avaApplication.getColorByUserId(blocItem.getSpeakerId());

        // The row is bound in full even when hidden, so its height matches the conversation row.
        holder.itemView.setVisibility(position == blocPosition ? View.VISIBLE : View.INVISIBLE);
        holder.blocNormalLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.conversation_background));

        if (blocItem.getShowUsername()) {
            holder.blocNormalUsername.setVisibility(View.VISIBLE);
            holder.blocNormalUsername.setText(blocItem.getSpeakerId().equals(InternalDBHandler.getString(context, "avaCode")) ? context.getString(R.string.conversation_bloc_you) : blocItem.getSpeakerUsername());
            holder.blocNormalUsername.setTextColor(ContextCompat.getColor(context, ColorPalette.username_colors[speakerColor]));
            holder.blocNormalUsername.setTextSize(TypedValue.COMPLEX_UNIT_DIP, avaApplication.getBlocNameSize());
        } else {
            holder.blocNormalUsername.setVisibility(View.GONE);
        }

        // Shown without the discard and edit markers, as the conversation shows it.
        holder.blocNormalTranscript.setText(blocItem.getTranscript().replaceAll("[\\~\\`]", "").trim());
        holder.blocNormalTranscript.setTextColor(ContextCompat.getColor(context, ColorPalette.text_colors[speakerColor]));
        holder.blocNormalTranscript.setTextSize(TypedValue.COMPLEX_UNIT_DIP, avaApplication.getBlocTranscriptSize());
    }

    public static class TutorialBlocViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout blocNormalLayout;
        final TypefaceTextView blocNormalUsername;
        final TypefaceTextView blocNormalTranscript;

        TutorialBlocViewHolder(@NonNull View itemView) {
            super(itemView);
            blocNormalLayout = itemView.findViewById(R.id.bloc_normal_layout);
            blocNormalUsername = itemView.findViewById(R.id.bloc_normal_user_name);
            blocNormalTranscript = itemView.findViewById(R.id.bloc_normal_transcript);
        }
    }
}
