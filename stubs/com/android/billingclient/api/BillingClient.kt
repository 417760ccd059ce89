// Plain stand-in for Play Billing (no package of it is served): only the members BillingHelper
// calls. It answers unpaid: a purchase completes, and a query finds it, only after a test's own
// call has put it in `owned`.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class Purchase(val sku: String) {
    class PurchasesResult(val responseCode: Int, val purchasesList: List<Purchase>)
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(responseCode: Int)
    fun onBillingServiceDisconnected()
}

class BillingFlowParams(val sku: String) {
    class Builder {
        private var sku = ""
        fun setSku(sku: String) = apply { this.sku = sku }
        fun setType(type: String) = this
        fun build() = BillingFlowParams(sku)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object BillingResponse {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder {
        private lateinit var listener: PurchasesUpdatedListener
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener)
    }

    /**
     * This answers OK at once on the caller's thread, whereas Play Billing's real client connects
     * asynchronously and can report a failure.
     */
    fun startConnection(stateListener: BillingClientStateListener) =
        stateListener.onBillingSetupFinished(BillingResponse.OK)

    /**
     * This reports straight from owned with no purchase screen, whereas the real flow shows the
     * store's dialog and reports after the user acts.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        val bought = owned.filter { it.sku == params.sku }
        val response = if (bought.isEmpty()) BillingResponse.USER_CANCELED else BillingResponse.OK
        listener.onPurchasesUpdated(response, bought)
        return response
    }

    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(BillingResponse.OK, owned.toList())

    companion object {
        /** Purchases the store holds; empty unless a test adds one. */
        val owned = mutableListOf<Purchase>()

        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}
