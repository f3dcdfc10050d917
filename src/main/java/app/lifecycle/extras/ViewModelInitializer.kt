package app.lifecycle.extras

import androidx.lifecycle.ViewModel

/**
 * Pairs a view model class with the function that creates it from the creation extras.
 */
class ViewModelInitializer<T : ViewModel>(
    @JvmField val clazz: Class<T>,
    @JvmField val initializer: CreationExtras.() -> T
)
