/*
 * Holds one object and returns that same instance from create for every container; invoke only
 * casts the event and null-checks it.
 */
package media.pipeline;

import app.core.ComponentContainer;

import registry.ComponentFactory;

import util.ListenerEvent;

public final class ValueHolder implements ListenerEvent, ComponentFactory {
    public final Object instance;

    public ValueHolder(ChunkKey chunkKey, Object value, long timestamp) {
        this.instance = value;
    }

    public ValueHolder(Object value) {
        this.instance = value;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return this.instance;
    }

    @Override
    public final void invoke(Object obj) {
        ((CompletionEvent) obj).getClass();
    }
}
