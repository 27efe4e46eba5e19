package app.device;

/** The component ServiceGraph is built from. */
public interface AppComponentContext {
}
