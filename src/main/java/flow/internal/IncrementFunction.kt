package flow.internal

import coroutines.ExceptionHandlerHook

// increments the count, ignoring the element
val IncrementFunction: (Int, ExceptionHandlerHook) -> Int = { i, _ -> i + 1 }
