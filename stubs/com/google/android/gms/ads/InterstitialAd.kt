// Plain stand-in for Google Mobile Ads (no package of it is served): only the members that Admob
// and the activities call. An ad is loaded at once, and show() posts its closing to the main thread.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

open class AdListener {
    open fun onAdClosed() {}
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class InterstitialAd(context: Context) {
    var adUnitId = ""
    var adListener = AdListener()
    var isLoaded = false
        private set

    /**
     * The request is ignored and the ad counts as loaded at once; the real SDK loads it
     * asynchronously.
     */
    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {
        isLoaded = false
        Handler(Looper.getMainLooper()).post { adListener.onAdClosed() }
    }
}
