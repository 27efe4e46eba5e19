package app.tracking

/** The map screen's sliding drawer. */
interface DrawerController {
    val isOpen: Boolean

    fun close()
}
