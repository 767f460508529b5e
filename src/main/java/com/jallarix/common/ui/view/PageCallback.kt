package com.jallarix.common.ui.view

/**
 * Declares no members, so implementing it adds no required methods.
 */
interface PageCallback {

}
