package app.device;

import java.util.HashSet;

/** A signal that needs runtime permissions. */
public interface PermissionRequirement {
    HashSet<Permission> getSet();
}
