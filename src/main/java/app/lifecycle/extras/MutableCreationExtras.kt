package app.lifecycle.extras

/**
 * [CreationExtras] that starts with a copy of the given extras.
 *
 * @param [initialExtras] original [CreationExtras] that will be copied into this instance.
 */
class MutableCreationExtras(initialExtras: CreationExtras) : CreationExtras() {

    init {
        // Runs during construction, so extras already holds these entries before any caller can
        // read it.
        extras.putAll(initialExtras.extras)
    }
}
