package maps

/** The map screen's name for the common map API that every back end implements. */
typealias UniMap = app.map2.MapProvider
