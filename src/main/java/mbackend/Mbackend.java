/*
 * Exposes a native backend to Java; push and reset on a CppProxy forward to native methods
 * together with the stored native reference. CppProxy frees that reference at most once, through
 * destroy or finalization.
 */
package mbackend;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Java handle to the native backend.
 */
public abstract class Mbackend {

    /**
     * Creates a new native backend instance that reports to the given listener.
     */
    public static native Mbackend createWithListener(MbackendListener listener, int maxEncoderQueueSize, int maxUploadQueueSize, int maxRetries);

    /**
     * Pushes a new chunk of data to the native backend.
     */
    public abstract void push(byte[] inputData, int totalLength, boolean setFinalMarker);

    /**
     * Resets the native backend.
     */
    public abstract void reset();

    public static final class CppProxy extends Mbackend
    {
        private final long nativeRef;
        /**
         * Guards nativeDestroy so that repeated or concurrent destroy calls free the native side
         * only once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero reference is rejected, so each native call below receives a nonzero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet returns the previous flag atomically, so only the first caller sees false
            // and calls nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Frees the native side if destroy was never called; otherwise the flag makes this do
            // nothing.
            destroy();
            super.finalize();
        }

        @Override
        public void push(byte[] inputData, int totalLength, boolean setFinalMarker)
        {
            native_push(this.nativeRef, inputData, totalLength, setFinalMarker);
        }
        private native void native_push(long _nativeRef, byte[] inputData, int totalLength, boolean setFinalMarker);

        @Override
        public void reset()
        {
            native_reset(this.nativeRef);
        }
        private native void native_reset(long _nativeRef);
    }
}
