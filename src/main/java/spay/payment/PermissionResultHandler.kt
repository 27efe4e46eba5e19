package spay.payment

/** Told "action_permissions_granted" or "action_permissions_denied" by PermissionResultReceiver. */
class PermissionResultHandler(val callback: (String) -> Unit)
