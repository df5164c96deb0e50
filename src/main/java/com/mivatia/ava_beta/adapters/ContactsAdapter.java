/*
 * Binds one flat list of contact items into a sectioned RecyclerView with six fixed sections. Each
 * section's size comes from AccessContactsHandler.getAvaContactsCounts for the current search
 * mode, and the items sit in the list section after section. ConnectItemViewHolder turns each
 * item's status byte array, display name and codes into the photo, labels, badges and status pill
 * of a row, while headers get a category title or, for section 0, zero height. Taps go through
 * ContactsClickListener, whose mode is picked from the section at bind time, to handler methods
 * that debounce some links and call back into the parent fragment through ConnectCommunication or
 * send local broadcasts. onMatchingContacts and removeItem change the shared list, and removeItem
 * also updates stored lists and application caches; both then rebind everything.
 */
package com.mivatia.ava_beta.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import android.content.Intent;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AccessContactsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.listeners.ConnectCommunication;
import com.mivatia.ava_beta.models.AvaContactsItem;
import com.mivatia.ava_beta.models.ColorPalette;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.utils.CircleTransform;
import com.mivatia.ava_beta.widgets.SectionedRecyclerview.SectionedRecyclerViewAdapter;
import com.mivatia.ava_beta.widgets.SectionedRecyclerview.SectionedViewHolder;
import com.mivatia.ava_beta.widgets.TypefaceTextView;
import androidx.core.content.ContextCompat;
import com.amulyakhare.textdrawable.TextDrawable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Section counts are recomputed from avaContactsItems on every count or bind call, so the list and
 * the search mode reported by connectCommunication must agree with what is on screen. The items of
 * section n start at the sum of the counts of sections 0 to n-1.
 */
public class ContactsAdapter extends SectionedRecyclerViewAdapter<ContactsAdapter.ConnectItemViewHolder> {

    /**
     * Supplies resources, strings, colors and the InternalDBHandler store for every row and
     * handler; the holder and the static helpers reach it through getAppContext.
     */
    private final Context mContext;
    /**
     * Application object taken from mContext's application context, holding the current host id
     * read while binding and the friends list and cached contacts that removeItem edits.
     */
    private final AvaApplication avaApplication;
    /**
     * The parent fragment, cast in the constructor; it reports the search mode used for the counts
     * and receives every connect, invite, scan and permission request from the click handlers.
     */
    private final ConnectCommunication connectCommunication;
    /**
     * The caller's list itself, held by reference; onMatchingContacts edits status bytes of its
     * items and removeItem removes from it, so the caller sees both changes.
     */
    private final List<AvaContactsItem> avaContactsItems;
    /**
     * Time of the last accepted tap on a QR, Facebook or share link, in
     * SystemClock.elapsedRealtime milliseconds. It is shared by the three handlers, so a tap on
     * any of them within 1000 ms of the last accepted one is dropped. Starting at 0 means the
     * first tap passes once elapsedRealtime has reached 1000.
     */
    private long mLastClickTime = 0;

    /**
     * One holder type for both the header and the item row layouts; only the views of its own
     * layout are looked up, so the other set of fields stays null and must not be touched.
     */
    public class ConnectItemViewHolder extends SectionedViewHolder {
        /**
         * Section of the last bound item; header holders never set it, so it stays 0 for them.
         */
        private int section;

        private RelativeLayout connect_panel_category_layout;
        private TypefaceTextView connect_panel_category_text;

        private RelativeLayout connect_panel_item_layout;
        private ImageView connect_panel_item_photo;
        private ImageView connect_panel_item_online;
        private TypefaceTextView connect_panel_item_username;
        private ImageView connect_panel_item_ampersand;
        private TypefaceTextView connect_panel_item_avaname;
        private ImageView connect_panel_item_joined;
        private TypefaceTextView connect_panel_item_status;
        private ImageView connect_panel_empty_screen;

        /**
         * Starts from the view type (items true, headers false) and is then recomputed on every
         * item bind from the item's status bytes and name.
         */
        private boolean isSwipeable;

        public ConnectItemViewHolder(View itemView, int viewType) {
            super(itemView); // Must be passed into superclass for proper initialization

            // viewType 1 matches the row_contacts_item layout and 2 the row_contacts_category
            // layout chosen in onCreateViewHolder; any other value finds no views and leaves the
            // holder not swipeable.
            switch (viewType) {
                case 1: // for regular items
                    this.isSwipeable = true;
                    connect_panel_item_layout = itemView.findViewById(R.id.connect_panel_item_layout);
                    connect_panel_item_photo = itemView.findViewById(R.id.connect_panel_item_photo);
                    connect_panel_item_online = itemView.findViewById(R.id.connect_panel_item_online);
                    connect_panel_item_username = itemView.findViewById(R.id.connect_panel_item_username);
                    connect_panel_item_ampersand = itemView.findViewById(R.id.connect_panel_item_ampersand);
                    connect_panel_item_avaname = itemView.findViewById(R.id.connect_panel_item_avaname);
                    connect_panel_item_joined = itemView.findViewById(R.id.connect_panel_item_joined);
                    connect_panel_item_status = itemView.findViewById(R.id.connect_panel_item_status);
                    connect_panel_empty_screen = itemView.findViewById(R.id.connect_panel_empty_screen);
                    break;
                case 2: // for header items
                    this.isSwipeable = false;
                    connect_panel_category_layout = itemView.findViewById(R.id.connect_panel_category_layout);
                    connect_panel_category_text = itemView.findViewById(R.id.connect_panel_category_text);
                    break;
            }
        }

        /**
         * Null for item holders; only header holders created with viewType 2 have the category
         * layout and text.
         */
        public RelativeLayout getCategoryLayout() {
            return this.connect_panel_category_layout;
        }

        public TypefaceTextView getCategoryText() {
            return this.connect_panel_category_text;
        }

        @Override
        public int getSection() {
            return this.section; // Only needed for RecyclerViews with DIFFERENT view types in them
        }

        @Override
        public boolean isSwipeable() {
            return this.isSwipeable; // Only needed for ItemTouchHelper callbacks which support swipe actions
        }

        /**
         * Each bind first resets the photo, empty screen, layout background and side views to a
         * neutral state. It then picks the photo from one if-else chain and the texts from a
         * second chain, so a row does not keep settings from a previous bind of this holder.
         * Status bytes are read by index up to 16, and startsWith is called on the display name,
         * so the name must not be null.
         */
        public void bindAvaContactsItem(AvaContactsItem avaContactsItem, int section) {
            this.section = section;

            // Filled further down from the same getStatus() array and read by the on-Ava branch.
            byte[] status;

            String displayName = avaContactsItem.getDisplayName();

            // A link branch of a previous bind may have made the photo invisible or padded it, so
            // visibility and padding go back to defaults first.
            connect_panel_item_photo.setVisibility(View.VISIBLE);
            connect_panel_item_photo.setPadding(0, 0, 0, 0);

            // Hidden by default with its listener cleared; only the invite-contacts link shows it
            // again, when contacts access has not been granted.
            connect_panel_empty_screen.setVisibility(View.GONE);
            connect_panel_empty_screen.setOnClickListener(null);

            // Pixel padding from resources, applied on all four sides of the icon-style link
            // photos so the icon sits inside its round background.
            int padding16 = getAppContext(ContactsAdapter.this)
                    .getResources().getDimensionPixelOffset(R.dimen.connect_panel_item_photo_padding);

            // The first matching check decides the photo: contacts link state, share link state,
            // Bluetooth, QR, Facebook, invite-prefixed name, status[16], and otherwise a letter
            // avatar with an optional photo. For example, an item with both status[10] == 1 and
            // status[12] == 1 shows the contacts icon.
            if (avaContactsItem.getStatus()[10] == 1) { // Search by contacts link
                connect_panel_item_photo.setBackgroundResource(R.drawable.round_brown_background);
                connect_panel_item_photo.setImageResource(R.drawable.search_contacts_people);
                connect_panel_item_photo.setPadding(padding16, padding16, padding16, padding16);
            } else if (avaContactsItem.getStatus()[10] == 2) { // Search by contacts clicked
                // Clicked link states show a transparent round text drawable reading three dots on
                // a grey background, with no padding.
                connect_panel_item_photo.setBackgroundResource(R.drawable.round_grey_background);
                connect_panel_item_photo.setImageDrawable(TextDrawable.builder().buildRound("...", android.graphics.Color.TRANSPARENT));
            } else if (avaContactsItem.getStatus()[11] == 1) { // Invite by share sheet link
                connect_panel_item_photo.setBackgroundResource(R.drawable.round_ava_blue_background);
                connect_panel_item_photo.setImageResource(R.drawable.invite_contacts_share);
                connect_panel_item_photo.setPadding(padding16, padding16, padding16, padding16);
            } else if (avaContactsItem.getStatus()[11] == 2) { // Invite by share sheet clicked
                connect_panel_item_photo.setBackgroundResource(R.drawable.round_grey_background);
                connect_panel_item_photo.setImageDrawable(TextDrawable.builder().buildRound("...", android.graphics.Color.TRANSPARENT));
            } else if (avaContactsItem.getStatus()[12] == 1) { // Search by Bluetooth link
                connect_panel_item_photo.setBackgroundResource(R.drawable.round_bluetooth_background);
                connect_panel_item_photo.setImageResource(R.drawable.search_nearby_bluetooth);
                connect_panel_item_photo.setPadding(padding16, padding16, padding16, padding16);
            } else if (avaContactsItem.getStatus()[13] == 1) { // Search by scanning qr code link
                connect_panel_item_photo.setBackgroundResource(R.drawable.round_qr_code_background);
                connect_panel_item_photo.setImageResource(R.drawable.qr_code_prefix_icon);
                connect_panel_item_photo.setPadding(padding16, padding16, padding16, padding16);
            } else if (avaContactsItem.getStatus()[14] == 1) { // Search by Facebook link
                connect_panel_item_photo.setBackgroundResource(R.drawable.round_facebook_background);
                connect_panel_item_photo.setImageResource(R.drawable.search_contacts_facebook);
                connect_panel_item_photo.setPadding(padding16, padding16, padding16, padding16);
            } else if (displayName.startsWith(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_invite_prefix) + " ")) {
                // Names starting with the invite prefix plus a space get a plain phone icon, blue
                // when status[1] is 1 and grey otherwise, with no round background.
                connect_panel_item_photo.setBackgroundResource(0);
                connect_panel_item_photo.setImageResource(avaContactsItem.getStatus()[1] == 1 ? R.drawable.phone_blue : R.drawable.phone_grey);
            } else if (avaContactsItem.getStatus()[16] == 1) {
                connect_panel_item_photo.setVisibility(View.INVISIBLE); // Holds its space but invisible
            } else {
                // status[8] == 0 gives a light grey circle; otherwise the item's color index picks
                // a fill from ColorPalette.solid_oval_colors, so getColorResId must be a valid
                // index into that array.
                connect_panel_item_photo.setBackgroundResource(
                        avaContactsItem.getStatus()[8] == 0 ?
                                R.drawable.round_light_grey_background :
                                ColorPalette.solid_oval_colors[avaContactsItem.getColorResId()]
                );
                // The letter drawable is set first and, because the Picasso request below uses
                // noPlaceholder, it stays in place while the photo loads.
                connect_panel_item_photo.setImageDrawable(AppRelated.getLetterDrawable(avaContactsItem.getDisplayName()));
                if (avaContactsItem.getPhotoUri() != null) {
                    // Runs only when a photo URI exists. NO_CACHE skips the disk cache check,
                    // fit() sizes the image to the measured view, the context tag groups the
                    // request with others under that tag, and CircleTransform is applied to the
                    // result before it replaces the letter drawable.
                    RequestCreator picasso = Picasso.get().load(Uri.parse(avaContactsItem.getPhotoUri()));
                    picasso.networkPolicy(NetworkPolicy.NO_CACHE);
                    picasso.noPlaceholder();
                    picasso.fit();
                    picasso.tag(getAppContext(ContactsAdapter.this));
                    picasso.transform(new CircleTransform());
                    picasso.into(connect_panel_item_photo, null);
                }
            }

            // Every row starts on the alabaster background; several later branches set the same
            // color again.
            connect_panel_item_layout.setBackgroundResource(R.color.alabaster_background);

            // Online dot, ampersand, Ava name, status pill and joined mark all start invisible,
            // and only the matching branch below shows them.
            connect_panel_item_online.setVisibility(View.INVISIBLE);

            connect_panel_item_username.setVisibility(View.VISIBLE);
            connect_panel_item_username.setText(avaContactsItem.getDisplayName());

            connect_panel_item_avaname.setVisibility(View.INVISIBLE);
            connect_panel_item_ampersand.setVisibility(View.INVISIBLE);
            connect_panel_item_status.setVisibility(View.INVISIBLE);
            connect_panel_item_joined.setVisibility(View.INVISIBLE);
            connect_panel_item_joined.setBackgroundResource(0);

            status = avaContactsItem.getStatus();

            // Rows are swipeable only when they are plain contacts. Any link or clicked-link
            // state, status[15] or status[8] equal to 1, or a name starting with the invite prefix
            // makes them not swipeable. This prefix check has no trailing space, unlike the photo
            // check, so it matches more names.
            this.isSwipeable = avaContactsItem.getStatus()[10] != 1 && // Search by Contacts link
                    avaContactsItem.getStatus()[10] != 2 && // Search by Contacts link clicked
                    avaContactsItem.getStatus()[11] != 1 && // Invite by Share Sheet link
                    avaContactsItem.getStatus()[11] != 2 && // Invite by Share Sheet link clicked
                    avaContactsItem.getStatus()[12] != 1 && // Search by Bluetooth link
                    avaContactsItem.getStatus()[13] != 1 && // Search by Scanning QR Code link
                    avaContactsItem.getStatus()[14] != 1 && // Search by Facebook link
                    avaContactsItem.getStatus()[15] != 1 &&
                    avaContactsItem.getStatus()[8] != 1 &&
                    !displayName.startsWith(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_invite_prefix));

            // Search Contacts link
            if (avaContactsItem.getStatus()[10] == 1) {
                // With no second line the username is centered: ALIGN_PARENT_TOP is cleared with
                // 0, CENTER_VERTICAL is set, and the params are assigned back so the layout is
                // redone.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connect_panel_item_username.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                connect_panel_item_username.setLayoutParams(layoutParams);

                connect_panel_item_username.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_item_search_contacts));
                // Each link row has its own title color and pill drawable, always with white pill
                // text.
                connect_panel_item_username.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.walnut_font));

                connect_panel_item_status.setVisibility(View.VISIBLE);
                connect_panel_item_status.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_status_search));
                connect_panel_item_status.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.white_font));
                connect_panel_item_status.setBackgroundResource(R.drawable.connect_rounded_corner_solid_brown);
            }

            // Search Bluetooth link
            if (avaContactsItem.getStatus()[12] == 1) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connect_panel_item_username.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                connect_panel_item_username.setLayoutParams(layoutParams);

                // Same centered layout and search label as the contacts link, with the Bluetooth
                // title, color and pill.
                connect_panel_item_username.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_item_search_bluetooth));
                connect_panel_item_username.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.azure_radiance_font));

                connect_panel_item_status.setVisibility(View.VISIBLE);
                connect_panel_item_status.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_status_search));
                connect_panel_item_status.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.white_font));
                connect_panel_item_status.setBackgroundResource(R.drawable.connect_rounded_corner_solid_bluetooth);
            }

            // Scan QR Code link
            if (avaContactsItem.getStatus()[13] == 1) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connect_panel_item_username.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                connect_panel_item_username.setLayoutParams(layoutParams);

                // The QR link reuses the centered layout but shows the scan label instead of the
                // search label.
                connect_panel_item_username.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_item_scan_qr_code));
                connect_panel_item_username.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.green_haze_font));

                connect_panel_item_status.setVisibility(View.VISIBLE);
                connect_panel_item_status.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_status_scan));
                connect_panel_item_status.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.white_font));
                connect_panel_item_status.setBackgroundResource(R.drawable.connect_rounded_corner_solid_qr_code);
            }

            // Search Facebook link
            if (avaContactsItem.getStatus()[14] == 1) {
                // The else-if chain after this block hangs off the Facebook check. Rows matched by
                // the three link checks above stop at its first branch, so their username and
                // status stay as set there.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connect_panel_item_username.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                connect_panel_item_username.setLayoutParams(layoutParams);

                connect_panel_item_username.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_item_search_facebook_friends));
                connect_panel_item_username.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.jacksons_purple_font));

                connect_panel_item_status.setVisibility(View.VISIBLE);
                connect_panel_item_status.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_status_search));
                connect_panel_item_status.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.white_font));
                connect_panel_item_status.setBackgroundResource(R.drawable.connect_rounded_corner_solid_facebook);
            }
            // Search Contacts, Bluetooth and QR Code links, already bound above
            else if (avaContactsItem.getStatus()[10] == 1 || avaContactsItem.getStatus()[12] == 1 || avaContactsItem.getStatus()[13] == 1) {
            }
            // Search Contacts link clicked
            else if (avaContactsItem.getStatus()[10] == 2) {
                // A clicked contacts link hides both texts, leaving only the three-dots photo.
                connect_panel_item_username.setVisibility(View.INVISIBLE);
                connect_panel_item_status.setVisibility(View.INVISIBLE);
            }
            // Invite Contacts link
            else if (avaContactsItem.getStatus()[11] == 1) {
                // Invite link: centered title and an invite pill, laid out like the search links.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connect_panel_item_username.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                connect_panel_item_username.setLayoutParams(layoutParams);

                connect_panel_item_username.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_item_invite_contacts));
                connect_panel_item_username.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.ava_blue_font));

                connect_panel_item_status.setVisibility(View.VISIBLE);
                connect_panel_item_status.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_status_invite));
                connect_panel_item_status.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.white_font));
                connect_panel_item_status.setBackgroundResource(R.drawable.connect_rounded_corner_solid_ava_blue);

                // Without contacts access the row's empty screen view becomes visible; its click
                // listener stays cleared from the top of the bind.
                if (!AppRelated.hasGrantAccessContacts(getAppContext(ContactsAdapter.this))) {
                    connect_panel_empty_screen.setVisibility(View.VISIBLE);
                }
            }
            // Invite Contacts link clicked
            else if (avaContactsItem.getStatus()[11] == 2) {
                connect_panel_item_username.setVisibility(View.INVISIBLE);
                connect_panel_item_status.setVisibility(View.INVISIBLE);
            } else if (avaContactsItem.getStatus()[16] == 1) {
                // status[16] rows keep their space but show no photo and no texts.
                connect_panel_item_layout.setBackgroundResource(R.color.alabaster_background);
                connect_panel_item_username.setVisibility(View.INVISIBLE);
                connect_panel_item_status.setVisibility(View.INVISIBLE);
                connect_panel_item_status.setVisibility(View.INVISIBLE);
            } else if (avaContactsItem.getOnAva()) {
                if (avaContactsItem.getAvaCode() != null) {
                    // With an Ava name the username moves to the top and the ampersand badge and
                    // the name fill the second line; otherwise the username is centered alone.
                    if (avaContactsItem.getAvaName() != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connect_panel_item_username.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        connect_panel_item_username.setLayoutParams(layoutParams);

                        connect_panel_item_ampersand.setVisibility(View.VISIBLE);
                        connect_panel_item_ampersand.setImageResource(R.drawable.ampersand_small_white);
                        connect_panel_item_ampersand.setBackgroundResource(R.drawable.round_dark_grey_badger_background);
                        connect_panel_item_avaname.setVisibility(View.VISIBLE);
                        connect_panel_item_avaname.setText(avaContactsItem.getAvaName());
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connect_panel_item_username.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        connect_panel_item_username.setLayoutParams(layoutParams);
                    }

                    // Status Indicator
                    connect_panel_item_online.setVisibility(View.VISIBLE);
                    // status[0] == 1 shows the online image; any other value shows the offline
                    // one.
                    connect_panel_item_online.setImageResource(status[0] == 1 ?
                                    R.drawable.status_online :
                                    R.drawable.status_offline
                    );
                    connect_panel_item_online.setBackgroundResource(0);

                    // Statuses are checked in this order: status[8], then [9], [7], [6], [5], and
                    // last the online byte [0]. For example, status[8] = 0, [9] = 0, [7] = 1 and
                    // [6] = 1 shows only the not-available label.
                    if (status[8] == 1) {
                        // The online dot is hidden again for these rows.
                        connect_panel_item_online.setVisibility(View.INVISIBLE);

                        // Is Convo Host
                        if (avaContactsItem.getAvaCode().equals(getAvaApplication(ContactsAdapter.this).getCurrentHostUserId())) {
                            connect_panel_item_status.setVisibility(View.VISIBLE);
                            connect_panel_item_status.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_status_host));
                            connect_panel_item_status.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), ColorPalette.checked_background_colors[avaContactsItem.getColorResId()]));
                            connect_panel_item_status.setBackgroundResource(0);
                        } else {
                            connect_panel_item_joined.setVisibility(View.VISIBLE);
                            connect_panel_item_joined.setImageResource(R.drawable.ic_check);
                            // SRC_IN tints the check mark with the color from
                            // ColorPalette.checked_background_colors for this item's color index.
                            connect_panel_item_joined.setColorFilter(ContextCompat.getColor(getAppContext(ContactsAdapter.this), ColorPalette.checked_background_colors[avaContactsItem.getColorResId()]), PorterDuff.Mode.SRC_IN);
                        }

                        connect_panel_item_layout.setBackgroundResource(R.color.alabaster_background);
                    }
                    // Invite Notified
                    else if (status[9] == 1) {
                        // Notified label in grey text with no pill background.
                        connect_panel_item_status.setVisibility(View.VISIBLE);
                        connect_panel_item_status.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_status_notified));
                        connect_panel_item_status.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.dusty_gray_font));
                        connect_panel_item_status.setBackgroundResource(0);
                        connect_panel_item_layout.setBackgroundResource(R.color.alabaster_background);
                    }
                    // Friends not available
                    else if (status[7] == 1) {
                        connect_panel_item_status.setVisibility(View.VISIBLE);
                        connect_panel_item_status.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_status_not_available));
                        connect_panel_item_status.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.ava_red_color));
                        connect_panel_item_status.setBackgroundResource(0);
                        connect_panel_item_layout.setBackgroundResource(R.color.alabaster_background);
                    }
                    // Show Joining
                    else if (status[6] == 1) {
                        // Joining uses the green pill with white text.
                        connect_panel_item_status.setVisibility(View.VISIBLE);
                        connect_panel_item_status.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_status_joining));
                        connect_panel_item_status.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.white_font));
                        connect_panel_item_status.setBackgroundResource(R.drawable.connect_rounded_corner_solid_green);
                        connect_panel_item_layout.setBackgroundResource(R.color.alabaster_background);
                    } else {
                        // Asking to join status
                        if (status[5] == 1 || status[5] == 2) {
                            // Both 1 and 2 in status[5] show the asking pill.
                            connect_panel_item_status.setVisibility(View.VISIBLE);
                            connect_panel_item_status.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_status_asking));
                            connect_panel_item_status.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.white_font));
                            connect_panel_item_status.setBackgroundResource(R.drawable.connect_rounded_corner_solid_orange);
                            connect_panel_item_layout.setBackgroundResource(R.color.alabaster_background);
                        } else {
                            // Friend online/offline status
                            if (status[0] == 1) {
                                // Online contacts get a green pill. Its text is the open-convo
                                // label only when status[15] is 1 and the avaCode equals the
                                // stored avaCode; otherwise it is the connect label.
                                connect_panel_item_status.setVisibility(View.VISIBLE);
                                connect_panel_item_status.setText(
                                        (status[15] == 1 &&
                                                avaContactsItem.getAvaCode().equals(InternalDBHandler.getString(getAppContext(ContactsAdapter.this), "avaCode")) ?
                                                getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_status_open_convo) :
                                                getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_status_connect)
                                        ));
                                connect_panel_item_status.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.white_font));
                                connect_panel_item_status.setBackgroundResource(R.drawable.connect_rounded_corner_solid_green);
                            } else if (status[0] == 0) {
                                // Offline contacts get a light grey connect pill; any status[0]
                                // value other than 0 or 1 leaves the pill hidden.
                                connect_panel_item_status.setVisibility(View.VISIBLE);
                                connect_panel_item_status.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_status_connect));
                                connect_panel_item_status.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.colorPrimaryDark));
                                connect_panel_item_status.setBackgroundResource(R.drawable.connect_rounded_corner_solid_light_grey);
                            }
                        }
                    }
                } else {
                    // On Ava without an avaCode: just the centered username and no status.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connect_panel_item_username.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    connect_panel_item_username.setLayoutParams(layoutParams);
                }
            } else {
                // Contacts not on Ava show a hollow invite pill unless status[2] or status[3]
                // change it, with status[2] checked first.
                connect_panel_item_ampersand.setVisibility(View.INVISIBLE);
                connect_panel_item_avaname.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connect_panel_item_username.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                connect_panel_item_username.setLayoutParams(layoutParams);

                connect_panel_item_status.setVisibility(View.VISIBLE);
                connect_panel_item_status.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_status_invite));
                connect_panel_item_status.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.fuscous_gray_font));
                connect_panel_item_status.setBackgroundResource(R.drawable.connect_rounded_corner_hollow_dark_grey);

                if (status[2] == 1) { // Invited by Phone Number
                    // The invite pill is hidden and replaced by a blue check mark.
                    connect_panel_item_layout.setBackgroundResource(R.color.alabaster_background);
                    connect_panel_item_status.setVisibility(View.INVISIBLE);
                    connect_panel_item_joined.setVisibility(View.VISIBLE);
                    connect_panel_item_joined.setImageResource(R.drawable.ic_check);
                    connect_panel_item_joined.setColorFilter(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.ava_blue_color), PorterDuff.Mode.SRC_IN);
                }
                else if (status[3] == 1) { // Invited
                    // Already invited: grey invited label with no pill background.
                    connect_panel_item_layout.setBackgroundResource(R.color.alabaster_background);
                    connect_panel_item_status.setVisibility(View.VISIBLE);
                    connect_panel_item_status.setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_status_invited));
                    connect_panel_item_status.setTextColor(ContextCompat.getColor(getAppContext(ContactsAdapter.this), R.color.dusty_gray_font));
                    connect_panel_item_status.setBackgroundResource(0);
                }
            }
        }
    }

    @Override
    public int getSectionCount() {
        // Fixed at six; getItemCount and onBindViewHolder index the counts array by these
        // sections, so it must have at least six entries.
        return 6;
    }

    @Override
    public int getItemCount(int section) {
        // Counts are rebuilt from the whole list on each call, using the fragment's search mode,
        // so section sizes can change with the mode while the list stays the same.
        int[] avaContactsCounts = AccessContactsHandler.getAvaContactsCounts(mContext, avaContactsItems, connectCommunication.onSearchMode());

        return avaContactsCounts[section];
    }

    /**
     * Every item row uses viewType 1; only headers use 2, through onCreateHeaderViewHolder.
     */
    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        return 1;
    }

    @Override
    public ConnectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutInflated;
        // viewType 2 inflates the category header layout and any other value inflates the item
        // layout.
        switch (viewType) {
            case 2:
                layoutInflated = R.layout.row_contacts_category;
                break;
            default:
                layoutInflated = R.layout.row_contacts_item;
                break;
        }

        // Inflated without attaching to parent, since RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutInflated, parent, false);
        return new ConnectItemViewHolder(view, viewType);
    }

    /**
     * Headers reuse onCreateViewHolder with viewType 2, so their holders carry only the category
     * layout and text.
     */
    public ConnectItemViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return onCreateViewHolder(parent, 2);
    }

    @Override
    public void onBindViewHolder(ConnectItemViewHolder holder, final int section, int relativePosition, int absolutePosition) {
        AvaContactsItem avaContactsItem;
        // Asks RecyclerView not to recycle this holder, so its views are not handed to another
        // position.
        holder.setIsRecyclable(false);

        // A row's list index is its relative position plus the counts of all earlier sections.
        // With counts {1, 0, 3, 2, ...}, section 3 position 1 reads index 1 + 0 + 3 + 1 = 5.
        int[] avaContactsCounts = AccessContactsHandler.getAvaContactsCounts(mContext, avaContactsItems, connectCommunication.onSearchMode());
        // Click modes follow sections: 0 is invite by phone, 1 is the avatar listener that does
        // nothing, 2 is QR scan, 3 is Facebook, 4 is open convo and 5 is share invite.
        switch (section) {
            case 0:
                avaContactsItem = avaContactsItems.get(relativePosition);
                holder.bindAvaContactsItem(avaContactsItem, section);
                holder.itemView.setOnClickListener(new ContactsClickListener(this, avaContactsItem, 0));
                break;
            case 1:
                avaContactsItem = avaContactsItems.get(avaContactsCounts[0] + relativePosition);
                holder.bindAvaContactsItem(avaContactsItem, section);
                holder.itemView.setOnClickListener(new ContactsAvatarClickListener());
                break;
            case 2:
                avaContactsItem = avaContactsItems.get(avaContactsCounts[0] + avaContactsCounts[1] + relativePosition);
                holder.bindAvaContactsItem(avaContactsItem, section);
                holder.itemView.setOnClickListener(new ContactsClickListener(this, avaContactsItem, 1));
                break;
            case 3:
                avaContactsItem = avaContactsItems.get(avaContactsCounts[0] + avaContactsCounts[1] + avaContactsCounts[2] + relativePosition);
                holder.bindAvaContactsItem(avaContactsItem, section);
                holder.itemView.setOnClickListener(new ContactsClickListener(this, avaContactsItem, 2));
                break;
            case 4:
                avaContactsItem = avaContactsItems.get(avaContactsCounts[0] + avaContactsCounts[1] + avaContactsCounts[2] + avaContactsCounts[3] + relativePosition);
                holder.bindAvaContactsItem(avaContactsItem, section);
                holder.itemView.setOnClickListener(new ContactsClickListener(this, avaContactsItem, 3));
                break;
            case 5:
                avaContactsItem = avaContactsItems.get(avaContactsCounts[0] + avaContactsCounts[1] + avaContactsCounts[2] + avaContactsCounts[3] + avaContactsCounts[4] + relativePosition);
                holder.bindAvaContactsItem(avaContactsItem, section);
                holder.itemView.setOnClickListener(new ContactsClickListener(this, avaContactsItem, 4));
                break;
        }
    }

    /**
     * Not an override: maps an adapter position to its header's section through the base class and
     * binds that header as not expanded.
     */
    public void onBindHeaderViewHolder(ConnectItemViewHolder holder, int position) {
        onBindHeaderViewHolder(holder, getHeaderSectionForItem(getHeaderPositionForItem(position)), false);
    }

    /**
     * Section 0's header is bound with zero height, so the first group shows without a title;
     * sections 1 to 5 get the category height from resources and their own title.
     */
    @Override
    public void onBindHeaderViewHolder(ConnectItemViewHolder holder, int section, boolean expanded) {
        ViewGroup.LayoutParams layoutParams;

        switch (section) {
            case 0:
                layoutParams = holder.getCategoryLayout().getLayoutParams();
                layoutParams.height = 0;
                holder.getCategoryLayout().setLayoutParams(layoutParams);
                holder.getCategoryText().setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_category_connect_invite_new_contact));
                break;
            case 1:
                layoutParams = holder.getCategoryLayout().getLayoutParams();
                // getDimension returns pixels as a float, which is truncated to int here.
                layoutParams.height = (int) (getAppContext(ContactsAdapter.this).getResources().getDimension(R.dimen.connect_panel_category_height));
                holder.getCategoryLayout().setLayoutParams(layoutParams);
                holder.getCategoryText().setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_category_conversation));
                break;
            case 2:
                layoutParams = holder.getCategoryLayout().getLayoutParams();
                layoutParams.height = (int) (getAppContext(ContactsAdapter.this).getResources().getDimension(R.dimen.connect_panel_category_height));
                holder.getCategoryLayout().setLayoutParams(layoutParams);
                holder.getCategoryText().setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_category_near_you));
                break;
            case 3:
                layoutParams = holder.getCategoryLayout().getLayoutParams();
                layoutParams.height = (int) (getAppContext(ContactsAdapter.this).getResources().getDimension(R.dimen.connect_panel_category_height));
                holder.getCategoryLayout().setLayoutParams(layoutParams);
                holder.getCategoryText().setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_category_friends_on_ava));
                break;
            case 4:
                layoutParams = holder.getCategoryLayout().getLayoutParams();
                layoutParams.height = (int) (getAppContext(ContactsAdapter.this).getResources().getDimension(R.dimen.connect_panel_category_height));
                holder.getCategoryLayout().setLayoutParams(layoutParams);
                holder.getCategoryText().setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_category_other_friends));
                break;
            case 5:
                layoutParams = holder.getCategoryLayout().getLayoutParams();
                layoutParams.height = (int) (getAppContext(ContactsAdapter.this).getResources().getDimension(R.dimen.connect_panel_category_height));
                holder.getCategoryLayout().setLayoutParams(layoutParams);
                holder.getCategoryText().setText(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_category_outside));
                break;
        }
    }

    /**
     * No footer content is bound.
     */
    @Override
    public void onBindFooterViewHolder(ConnectItemViewHolder holder, int section) {

    }

    /**
     * parentFragment must implement ConnectCommunication and the context's application context
     * must be an AvaApplication; otherwise the casts throw ClassCastException.
     */
    public ContactsAdapter(Context context, Fragment parentFragment, List<AvaContactsItem> avaContactsItems) {
        super();

        mContext = context;
        avaApplication = (AvaApplication) mContext.getApplicationContext();
        connectCommunication = (ConnectCommunication) parentFragment;

        this.avaContactsItems = avaContactsItems;
    }

    /**
     * Turns every shown contacts-search and invite link (1) into its clicked state (2) and rebinds
     * every row.
     */
    public void onMatchingContacts() {
        // Only the value 1 changes; items already at 2 or any other value are left as they are.
        for (AvaContactsItem avaContactsItem : avaContactsItems) {
            if (avaContactsItem.getStatus()[10] == 1) {
                avaContactsItem.getStatus()[10] = 2; // Search connect clicked
            }
            if (avaContactsItem.getStatus()[11] == 1) {
                avaContactsItem.getStatus()[11] = 2; // Invitation connect clicked
            }
        }
        // Rebinding shows the three-dots photo and hides the texts for the changed links, and they
        // stay non-swipeable.
        notifyDataSetChanged();
    }

    /**
     * position is the absolute adapter position, headers included. One is subtracted for each
     * non-empty section up to and including section, which treats each non-empty section as having
     * one header row. With counts {2, 0, 3, ...}, position 5 in section 2 becomes 5 - 2 = 3, the
     * second item of section 2 after the two items of section 0.
     */
    public void removeItem(int position, int section) {
        AvaContactsItem avaContactsItem;
        int[] avaContactsCounts = AccessContactsHandler.getAvaContactsCounts(mContext, avaContactsItems, connectCommunication.onSearchMode());
        for (int i = 0; i <= section; ++i) {
            if (avaContactsCounts[i] > 0) {
                --position;
            }
        }

        avaContactsItem = avaContactsItems.get(position);

        // Delete from DB
        if (avaContactsItem.getAvaCode() != null) {
            if (avaContactsItem.getFacebookUserId() != null) {
                // Read into a HashSet, so adding an id that is already stored keeps a single copy.
                Set<String> deletedFacebookUsers = new HashSet<>(InternalDBHandler.getStringArray(mContext, "deletedFacebookUsers"));
                deletedFacebookUsers.add(avaContactsItem.getFacebookUserId());
                InternalDBHandler.putStringArray(mContext, "deletedFacebookUsers", deletedFacebookUsers);
            }
            AccessContactsHandler.delByUserId(mContext, avaContactsItem.getAvaCode());

            // Update Connected List
            Set<String> connectedUsers = new HashSet<>(InternalDBHandler.getStringArray(mContext, "connectedList"));
            connectedUsers.remove(avaContactsItem.getAvaCode());
            InternalDBHandler.putStringArray(mContext, "connectedList", connectedUsers);
            avaApplication.getFriendsList().remove(avaContactsItem.getAvaCode());
        } else if (avaContactsItem.getPhoneNumber() != null) {
            AccessContactsHandler.delByPhoneNumber(mContext, avaContactsItem.getPhoneNumber());
        }

        // Delete from cached ContactList
        // The cached list is matched by avaCode, so entries without one are never removed
        // here.
        avaApplication.getAvaContacts().removeIf(avaContact -> avaContact != null && avaContact.getAvaCode() != null && avaContact.getAvaCode().equals(avaContactsItem.getAvaCode()));

        // Delete from UI
        avaContactsItems.remove(avaContactsItem);
        // Rebinds all sections, since the counts and therefore the section offsets change.
        notifyDataSetChanged();
    }

    /**
     * Does nothing; section 1 rows use it through ContactsAvatarClickListener, so taps there have
     * no effect.
     */
    private static void handleEmptyClick(View e) {
    }

    /**
     * Records the request source as default under the contact's avaCode in the application's map
     * before asking the fragment to connect.
     */
    private void onConnectByAvaContact(AvaContactsItem avaContactsItem) {
        AvaApplication.getInstance().getConnectRequestSourceMap().put(
                avaContactsItem.getAvaCode(),
                "default"
        );
        connectCommunication.onConnectOnAva(avaContactsItem);
    }

    /**
     * When the item's Ava name equals the stored avaId, the row is the user's own, so a local
     * broadcast asks for the self convo view instead of a connect request. A null Ava name always
     * leads to a connect.
     */
    private void handleOpenConvo(AvaContactsItem avaContactsItem, View e) {
        if (avaContactsItem.getAvaName() != null && avaContactsItem.getAvaName().equals(InternalDBHandler.getString(getAppContext(ContactsAdapter.this), "avaId"))) {
            LocalBroadcastManager.getInstance(getAppContext(ContactsAdapter.this)).sendBroadcast(new Intent("AVA SHOW YOURSELF CONVO VIEW"));
        } else {
            onConnectByAvaContact(avaContactsItem);
        }
    }

    /**
     * Acts only on a QR link row that is not also a Bluetooth link; other section 2 rows do
     * nothing on tap.
     */
    private void handleQrScan(AvaContactsItem avaContactsItem, View v) {
        // Scan QR link
        if (avaContactsItem.getStatus()[12] != 1 && avaContactsItem.getStatus()[13] == 1) {
            // Debounce: with the last accepted tap at 5000 ms, a tap at 5600 gives 600 < 1000 and
            // returns without updating mLastClickTime, while a tap at 6100 is accepted and becomes
            // the new reference.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            ContactsAdapter.this.connectCommunication.onOpenQRCodeScanner();
        }
    }

    /**
     * Section 3 taps: the contacts link asks for contacts access without a debounce, the Facebook
     * link broadcasts a permission request behind the shared 1000 ms debounce, and any other row
     * starts a connect.
     */
    private void handleFacebook(AvaContactsItem avaContactsItem, View v) {
        // Search Contacts link
        if (avaContactsItem.getStatus()[10] == 1) {
            ContactsAdapter.this.connectCommunication.onAskAccessContacts();
        }
        // Ask Facebook permission link
        else if (avaContactsItem.getStatus()[14] == 1) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            LocalBroadcastManager.getInstance(getAppContext(ContactsAdapter.this)).sendBroadcast(new Intent("AVA ASK FACEBOOK PERMISSION"));
        } else {
            onConnectByAvaContact(avaContactsItem);
        }
    }

    /**
     * Acts only on names starting with the invite prefix; other section 0 rows do nothing on tap.
     */
    private void handleInviteByPhone(AvaContactsItem avaContactsItem, View v) {
        if (avaContactsItem.getDisplayName().startsWith(getAppContext(ContactsAdapter.this).getString(R.string.connect_panel_invite_prefix))) {
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                // With an empty region, only numbers in international form parse. A
                // NumberParseException is swallowed, so the tap does nothing. The invite is sent
                // only when phoneUtil.isValidNumber returns true.
                if (phoneUtil.isValidNumber(phoneUtil.parse(avaContactsItem.getPhoneNumber(), ""))) {
                    ContactsAdapter.this.connectCommunication.onInviteByPhoneNumber(avaContactsItem);
                }
            } catch (NumberParseException ignored) {
            }
        }
    }

    /**
     * status[16] rows ignore taps. The share link opens the share sheet behind the shared
     * debounce; other rows with status[3] == 0 get an invite request, and rows already invited do
     * nothing.
     */
    private void handleInviteShare(AvaContactsItem avaContactsItem, View v) {
        if (avaContactsItem.getStatus()[16] != 1) {
            // Invite by share sheet link
            if (avaContactsItem.getStatus()[11] == 1) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                ContactsAdapter.this.connectCommunication.onInviteByShareSheet();
            } else if (avaContactsItem.getStatus()[3] == 0) {
                // Not on Ava and not invited already
                ContactsAdapter.this.connectCommunication.onInviteNotOnAva(avaContactsItem);
            }
        }
    }

    /**
     * Captures the adapter and the item at bind time and calls one handler by mode; each bind sets
     * a new listener, so the item it acts on is always the one from the latest bind.
     */
    private static class ContactsClickListener implements View.OnClickListener {
        private final ContactsAdapter adapter;
        private final AvaContactsItem avaContactsItem;

        /**
         * Mode values match the literals onBindViewHolder passes: 0 for section 0, and 1 to 4 for
         * sections 2 to 5.
         */
        private final static int INVITE_BY_PHONE = 0;
        private final static int QR_SCAN = 1;
        private final static int FACEBOOK = 2;
        private final static int OPEN_CONVO = 3;
        private final static int INVITE_SHARE = 4;

        private final int mode;

        public ContactsClickListener(final ContactsAdapter adapter, final AvaContactsItem avaContactsItem, int mode) {
            this.adapter = adapter;
            this.avaContactsItem = avaContactsItem;
            this.mode = mode;
        }

        @Override
        public void onClick(final View v) {
            // Unknown modes fall through the switch and do nothing.
            switch (this.mode) {
                case INVITE_BY_PHONE:
                    this.adapter.handleInviteByPhone(this.avaContactsItem, v);
                    break;
                case QR_SCAN:
                    this.adapter.handleQrScan(this.avaContactsItem, v);
                    break;
                case FACEBOOK:
                    this.adapter.handleFacebook(this.avaContactsItem, v);
                    break;
                case OPEN_CONVO:
                    this.adapter.handleOpenConvo(this.avaContactsItem, v);
                    break;
                case INVITE_SHARE:
                    this.adapter.handleInviteShare(this.avaContactsItem, v);
                    break;
            }
        }
    }

    /**
     * Set on section 1 rows; it forwards to handleEmptyClick, which does nothing.
     */
    private static class ContactsAvatarClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            ContactsAdapter.handleEmptyClick(v);
        }
    }

    /**
     * Static accessors that the holder and handlers call with ContactsAdapter.this.
     */
    private static AvaApplication getAvaApplication(ContactsAdapter adapter) {
        return adapter.avaApplication;
    }

    private static Context getAppContext(ContactsAdapter adapter) {
        return adapter.mContext;
    }

    // Relays for the top-level ContactsClickListener and ContactsAvatarClickListener.
    static void onInviteByPhoneClick(ContactsAdapter adapter, AvaContactsItem item, View v) {
        adapter.handleInviteByPhone(item, v);
    }

    static void onQrScanClick(ContactsAdapter adapter, AvaContactsItem item, View v) {
        adapter.handleQrScan(item, v);
    }

    static void onFacebookClick(ContactsAdapter adapter, AvaContactsItem item, View v) {
        adapter.handleFacebook(item, v);
    }

    static void onOpenConvoClick(ContactsAdapter adapter, AvaContactsItem item, View v) {
        adapter.handleOpenConvo(item, v);
    }

    static void onInviteShareClick(ContactsAdapter adapter, AvaContactsItem item, View v) {
        adapter.handleInviteShare(item, v);
    }

    /**
     * Forwards to handleEmptyClick and so does nothing.
     */
    static void emptyClickListener(View v) {
        handleEmptyClick(v);
    }
}
