/*
 * Play Billing is wrapped for a single in-app product. Every request connects first, then either
 * opens the purchase screen or queries owned purchases, and both routes end in onPurchasesUpdated.
 * onDone is one shared slot, so the latest request's callback is the one that runs. A failed
 * connection, or an answer that lacks the product, runs nothing.
 */
package selleria.common

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Buys or restores the app's one product, which removes the ads. Only a completed purchase, or a
 * restore that finds it, sets UserData.isPurchase and runs the callback.
 */
object BillingHelper : PurchasesUpdatedListener {
    private const val PRODUCT_ID = "remove_ads"
    private var onDone: () -> Unit = {}
    /**
     * The client is built once with this object as its listener, so the store's answer to
     * launchBillingFlow comes back through onPurchasesUpdated.
     */
    private val billingClient = BillingClient.newBuilder(App.context).setListener(this).build()

    fun launchBillingFlow(activity: Activity, onDone: () -> Unit) {
        this.onDone = onDone
        // Every request starts its own connection, and the flow opens only once setup reports OK.
        connect {
            val params = BillingFlowParams.newBuilder().setSku(PRODUCT_ID).setType(BillingClient.SkuType.INAPP).build()
            billingClient.launchBillingFlow(activity, params)
        }
    }

    fun restorePurchase(onDone: () -> Unit) {
        this.onDone = onDone
        connect {
            val result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            // The restore result goes through the same check as a live purchase, so owning the
            // product sets the flag on either route.
            onPurchasesUpdated(result.responseCode, result.purchasesList)
        }
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        // A null purchase list counts as not found through orEmpty. Any other response code, a
        // cancel included, leaves the flag alone and skips onDone.
        if (responseCode == BillingClient.BillingResponse.OK && purchases.orEmpty().any { it.sku == PRODUCT_ID }) {
            UserData.isPurchase = true
            onDone()
        }
    }

    private fun connect(onConnected: () -> Unit) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {
                if (responseCode == BillingClient.BillingResponse.OK) onConnected()
            }

            // A disconnect does nothing here; the next request reconnects through connect.
            override fun onBillingServiceDisconnected() {}
        })
    }
}
