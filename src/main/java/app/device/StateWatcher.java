package app.device;

/** Handed in by the host with each collector request; the compromise check keeps it. */
public interface StateWatcher {
}
