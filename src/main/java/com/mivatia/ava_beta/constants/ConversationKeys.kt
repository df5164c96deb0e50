/*
 * Groups string keys for conversation counts, star ratings, close reasons and low-rating reasons
 * as compile-time constants. They are inlined wherever they are read, so changing a value changes
 * the key that is stored or sent.
 */
package com.mivatia.ava_beta.constants

class ConversationKeys {

    companion object {

        const val TOTAL_CONVERSATIONS = "total_conversations"

        const val NUM_GROUP_CONVO = "NB_GROUP_CONVO"

        const val NUM_SOLO_CONVO = "NB_SOLO_CONVO"

        const val TOTAL_GTE_60_WORDS_CONVERSATIONS_MOBILE = "total_gte_60_words_conversations_mobile"

        /**
         * One key per star value from 0 to 5, with strings equal to SegmentKeys.RATED_0 through
         * RATED_5.
         */
        const val RATED_ZERO = "Rated_0"

        const val RATED_ONE = "Rated_1"

        const val RATED_TWO = "Rated_2"

        const val RATED_THREE = "Rated_3"

        const val RATED_FOUR = "Rated_4"

        const val RATED_FIVE = "Rated_5"

        const val CLOSE_REASON_CLOSED = "closed"

        const val CLOSE_REASON_HOST_LEFT = "host_left"

        const val CLOSE_REASON_LAST_GUEST_LEFT = "last_guest_left"

        const val CLOSE_REASON_CONVO_LEAVER_OPENED_SAVE_TRANSCRIPT = "convo_leaver_opened_save_transcript"

        const val CLOSE_REASON_MAX_CONVO_TIME_REACHED = "max_convo_time_reached"

        const val CLOSE_REASON_MERGING = "merging"

        /**
         * Every low-rating reason code starts with "!" followed by an upper-case tag.
         */
        const val LOW_RATING_REASON_NET = "!NET"

        const val LOW_RATING_REASON_CONNECT = "!CONNECT"

        const val LOW_RATING_REASON_MIC = "!MIC"

        const val LOW_RATING_REASON_CHN = "!CHN"

        const val LOW_RATING_REASON_ACC = "!ACC"

        const val LOW_RATING_REASON_OTHER = "!OTHER"
    }
}
