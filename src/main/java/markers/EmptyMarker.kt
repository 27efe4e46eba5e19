package markers

/**
 * Stands for "no element" where null is a valid element.
 */
object EmptyMarker
