package selleria.common

import android.media.MediaPlayer
import android.util.Log
import selleria.math.R

object Player {
    var LOG_TAG = "Acme - Player"
        private set
    var player: MediaPlayer

    init {
        // The looping background track is created on first access to Player, and again by release.
        player = MediaPlayer.create(App.context, R.raw.background)
        player.isLooping = true
        player.setVolume(100f, 100f)
    }

    fun play() {
        Log.d(LOG_TAG, "play")
        // The stored volume setting decides whether the track starts or pauses.
        if (UserData.isVolumeMode)
            start()
        else
            pause()
    }

    fun start() {
        Log.d(LOG_TAG, "start")
        player.start()
    }

    fun pause() {
        Log.d(LOG_TAG, "stop")
        player.pause()
    }

    /**
     * After release the same player instance cannot be started again, so a new one takes its place.
     */
    fun release() {
        player.stop()
        player.release()
        player = MediaPlayer.create(App.context, R.raw.background)
        player.isLooping = true
        player.setVolume(100f, 100f)
    }
}
