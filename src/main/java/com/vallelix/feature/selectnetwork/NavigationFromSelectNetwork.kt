/*
 * Closed set of exits from network selection; ConfirmEmail carries the chosen network, its
 * thumbnail optional.
 */
package com.vallelix.feature.selectnetwork

sealed class NavigationFromSelectNetwork {
    data class ConfirmEmail(val networkEid: String, val networkName: String, val networkThumbnail: String?): NavigationFromSelectNetwork()
    object NavigateToTimeLine: NavigationFromSelectNetwork()
}
