package core

/** The map screen's state holder. */
class MapState
