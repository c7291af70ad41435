package com.vallelix.viewmodel.rx

/**
 * Marker for what an interactor reports back to its view model.
 */
interface Result
