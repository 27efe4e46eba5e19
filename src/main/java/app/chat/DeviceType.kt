package app.chat

/** The platform written into a support chat's summary record. */
enum class DeviceType {
    ANDROID
}
