package app.device;

/** Holds the SignalCache that ProviderFactory shares with the compromise check. */
public final class AudioRecorder {
    public static volatile SignalCache instance;
}
