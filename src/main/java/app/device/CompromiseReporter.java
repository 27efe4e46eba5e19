/*
 * Formats fingerprint problems as "feature:message" lines and sends them to an EventLog with a
 * priority level and a number.
 */
package app.device;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.Priority;

/**
 * Reports about possible compromises.
 */
public final class CompromiseReporter {

    public final EventLog logger;

    public CompromiseReporter(final EventLog logger) {
        this.logger = logger;
    }

    /**
     * Defaults to Info with priority 2 and raises ProviderException or UnavailableException to
     * Warning with 3. For example, an UnavailableException "no sim" for feature MNC logs "MNC:no
     * sim" at Warning, 3.
     */
    public final void report(final FingerprintFeature feature, final FeatureException e) {
        Priority level = Priority.Info;
        int priority = 2;

        if (e instanceof ProviderException || e instanceof UnavailableException) {
            level = Priority.Warning;
            priority = 3;
        }

        final String finalMessage = feature + ":" + e.getMessage();

        logger.log(level, finalMessage, priority);
    }

    /**
     * Unlike report, the caller picks level and priority, and the prefix is always the Compromised
     * feature.
     */
    public final void reportWithMessage(Priority level, String message, int priority) {
        final FingerprintFeature feature = FingerprintFeature.Compromised;
        final String finalMessage = feature + ":" + message;

        logger.log(level, finalMessage, priority);
    }
}
