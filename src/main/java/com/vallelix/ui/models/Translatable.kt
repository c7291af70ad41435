package com.vallelix.ui.models

/**
 * A UI model that may carry a translation of its content. Null means nothing was translated.
 */
interface Translatable {
    val translation: Translation?
}
