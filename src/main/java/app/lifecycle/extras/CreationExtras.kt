package app.lifecycle.extras

/**
 * Extra values handed to a view model factory when it creates a view model.
 */
abstract class CreationExtras {
    val extras: MutableMap<Any, Any?> = mutableMapOf()
}
