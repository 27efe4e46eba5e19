package app.device;

import java.util.Map;

/** The providers of a ServiceGraph, by type. */
public final class ComponentGraph {
    public final Map providers;

    public ComponentGraph(final Map providers) {
        this.providers = providers;
    }
}
