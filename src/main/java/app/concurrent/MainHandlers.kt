package app.concurrent

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandlers {

	@Volatile
	private var choreographer: Choreographer? = null

	init {
		// Builds a context on the main looper; any failure is ignored
		try {
			createMainHandler(Looper.getMainLooper()).asCoroutineDispatcher()
		} catch (e: Throwable) {
		}
	}

	fun createMainHandler(looper: Looper): Handler {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// From API 28 (P), Handler.createAsync gives a handler whose messages are not held
			// back by sync barriers.
			return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
		}
		// Hidden constructor that creates an asynchronous handler on older releases
		val constructor = try {
			Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.java)
		} catch (e: NoSuchMethodException) {
			// Without the hidden constructor, falls back to an ordinary, non-asynchronous handler.
			return Handler(looper)
		}
		return constructor.newInstance(looper, null, true)
	}
}
