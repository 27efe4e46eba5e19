package maps

/** The map screen's name for the manager of member, zone and history objects on the map. */
typealias MarkerManager = app.map2.MapObjectManager
