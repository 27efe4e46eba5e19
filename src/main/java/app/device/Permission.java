package app.device;

/** Runtime permissions a signal needs. */
public enum Permission {
    READ_PHONE_STATE
}
