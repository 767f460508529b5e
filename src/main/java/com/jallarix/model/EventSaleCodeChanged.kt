/*
 * Immutable event pairing a user id with an optional SaleCodeInfo.
 */
package com.jallarix.model

class EventSaleCodeChanged(
    val userId: String,
    val saleCode: SaleCodeInfo?
)
