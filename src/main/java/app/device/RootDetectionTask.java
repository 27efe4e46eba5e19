/*
 * Background job that runs the owner's three root checks and records 1 if any of them reports
 * true, else 0.
 */
package app.device;

public final class RootDetectionTask extends BackgroundTask {
    public final RootChecker owner;

    public RootDetectionTask(RootChecker owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The checks short-circuit from left to right, so later checks are skipped once one
        // returns true.
        boolean hasRootFiles = RootChecker.hasRootFiles(owner) || RootChecker.hasDangerousProps(owner)
                || owner.hasRootPackage(owner.context.getPackageManager());
        // The result is stored as 1 or 0
        owner.setResult(hasRootFiles ? 1 : 0);
    }
}
