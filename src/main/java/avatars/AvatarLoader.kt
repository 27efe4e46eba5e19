package avatars

/** The map screen's name for the loader of a member's photo and map marker. */
typealias AvatarLoader = app.map.MemberMarker
