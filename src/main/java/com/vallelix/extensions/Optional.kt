package com.vallelix.extensions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map

/**
 * A value the stores emit that may be absent, so a flow can say "nothing there" without null.
 */
sealed class Optional<out T> {
    data class Some<T>(val value: T) : Optional<T>()
    object None : Optional<Nothing>()

    fun toNullable(): T? = (this as? Some<T>)?.value

    companion object {
        fun <T> of(value: T?): Optional<T> = if (value == null) None else Some(value)
    }
}

/**
 * Passes on only the present values.
 */
fun <T> Flow<Optional<T>>.filterSome(): Flow<T> = filterIsInstance<Optional.Some<T>>().map { it.value }
