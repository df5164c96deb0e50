/*
 * Stands for one listener event chosen by a single type number. Constructors taking a chunk key
 * either fix that number or take it from their last argument. invoke routes on the number through
 * two nested switches, but every branch does the same thing: it casts the event to CompletionEvent
 * and null-checks it. onIterationFinished ignores its arguments.
 */
package media.pipeline;

import common.EventFlags;

import util.IterationCallback;
import util.ListenerEvent;

public final class IndexedHandler implements ListenerEvent, IterationCallback {
    // Selects which event this instance stands for.
    public final int type;

    public IndexedHandler(int type) {
        this.type = type;
    }

    /**
     * Always yields type 25, matched by invoke's inner switch.
     */
    public IndexedHandler(ChunkKey chunkKey) {
        this.type = 25;
    }

    /**
     * Always yields type 27, the highest value invoke names.
     */
    public IndexedHandler(ChunkKey chunkKey, int count, long first, long second) {
        this.type = 27;
    }

    /**
     * Always yields type 0, the first case of invoke's outer switch.
     */
    public IndexedHandler(ChunkKey chunkKey, long value) {
        this.type = 0;
    }

    /**
     * The type is taken from the last argument; the media and player arguments are not kept.
     */
    public IndexedHandler(ChunkKey chunkKey, androidx.media3.common.b_2 media, androidx.media3.exoplayer.g_2 playerData, int type) {
        this.type = type;
    }

    public IndexedHandler(ChunkKey chunkKey, Object value, int type) {
        this.type = type;
    }

    public IndexedHandler(ChunkKey chunkKey, String text, long first, long second, int type) {
        this.type = type;
    }

    @Override
    public final void onIterationFinished(Object obj, EventFlags flags) {
    }

    @Override
    public final void invoke(Object obj) {
        // Types 0 to 8 match the outer switch. Any other value goes to the inner one, which names
        // 10 to 27; type 9 matches neither, so it ends in the inner default. A null event throws
        // NullPointerException and a non-CompletionEvent throws ClassCastException in every
        // branch.
        switch (this.type) {
            case 0:
                ((CompletionEvent) obj).getClass();
                break;
            case 1:
                ((CompletionEvent) obj).getClass();
                break;
            case 2:
                ((CompletionEvent) obj).getClass();
                break;
            case 3:
                ((CompletionEvent) obj).getClass();
                break;
            case 4:
                ((CompletionEvent) obj).getClass();
                break;
            case 5:
                ((CompletionEvent) obj).getClass();
                break;
            case 6:
                ((CompletionEvent) obj).getClass();
                break;
            case 7:
                ((CompletionEvent) obj).getClass();
                break;
            case 8:
                ((CompletionEvent) obj).getClass();
                break;
            default:
                switch (this.type) {
                    case 10:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 11:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 12:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 13:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 14:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 15:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 16:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 17:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 18:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 19:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 20:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 21:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 22:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 23:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 24:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 25:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 26:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 27:
                        ((CompletionEvent) obj).getClass();
                        break;
                    default:
                        ((CompletionEvent) obj).getClass();
                        break;
                }
                break;
        }
    }
}
