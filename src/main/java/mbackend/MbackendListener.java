package mbackend;

/** Callbacks from the native backend. */
public abstract class MbackendListener {

    /** Event notifications from the backend. */
    public abstract void write(String message);

    /** Event notifications from the backend. */
    public abstract void volume(float volume, /*i64*/ long pid);

}
