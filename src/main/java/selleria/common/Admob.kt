/*
 * A single interstitial is shared by the whole process. Callers set onComplete, then show the ad,
 * and carry on with their own flow from that callback once the user closes it.
 */
package selleria.common

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/**
 * The interstitial shown before play and before leaving a test. mInterstitialAd exists from first
 * use, loaded or not; init loads it. When an ad closes, the next one is loaded and onComplete runs.
 */
object Admob {
    /**
     * This is created on the first access of Admob, so App.onCreate must already have set
     * App.context.
     */
    val mInterstitialAd = InterstitialAd(App.context)
    /**
     * There is one shared slot for every caller: each caller replaces it, and it stays set after
     * it runs.
     */
    var onComplete: () -> Unit = {}

    fun init() {
        mInterstitialAd.adUnitId = "ADMOB_INTERSTITIAL_ID_PLACEHOLDER"
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                mInterstitialAd.loadAd(AdRequest.Builder().build())
                onComplete()
            }
        }
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }
}
