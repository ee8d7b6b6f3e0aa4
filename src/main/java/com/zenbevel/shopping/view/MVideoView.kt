/*
 * Wraps a VideoView with a start/pause button and a seek bar inside one inflated layout, and
 * drives them from the player's state. Once the video is prepared, the prepared listener keeps the
 * MediaPlayer, sizes the seek bar, starts a one-second update loop and toggles mute. The loop
 * moves the seek bar and counts ticks in showTime; taps reset that count, and the start button is
 * hidden once the count passes six. Mute changes are reported through the optional sound listener.
 */
package com.zenbevel.shopping.view

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.SeekBar
import android.widget.VideoView
import com.zenbevel.shopping.R

class MVideoView : LinearLayout {

    /**
     * Inflated with no parent on first access; setupViews adds it as this layout's only child.
     */
    private val layout: View by lazy {
        View.inflate(context, R.layout.video_view_layout, null)
    }

    /**
     * Counts one-second progress ticks since the last tap on the button or the video; it is
     * compared against 6 to hide the button.
     */
    var showTime = 0

    private val handler = Handler()

    /**
     * Set only in the prepared listener, so toggleMute and the progress ticks do nothing before
     * the video is prepared.
     */
    private var mediaPlayer: MediaPlayer? = null

    private var muted: Boolean = false

    private var soundListener: ((Boolean) -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupViews(context, attrs)
    }

    fun setupViews(context: Context?, attrs: AttributeSet?) {
        addView(layout)
        layout.findViewById<ImageView>(R.id.vvl_start_iv).setOnClickListener {
            showTime = 0
            if (layout.findViewById<VideoView>(R.id.vvl_video_view).isPlaying) {
                pauseVideo()
            } else {
                playVideo()
            }
        }
        // Tapping the video flips the start button between VISIBLE and GONE, and restarts the hide
        // countdown.
        layout.findViewById<VideoView>(R.id.vvl_video_view).setOnClickListener {
            showTime = 0
            if (layout.findViewById<ImageView>(R.id.vvl_start_iv).visibility == View.VISIBLE) {
                layout.findViewById<ImageView>(R.id.vvl_start_iv).visibility = View.GONE
            } else {
                layout.findViewById<ImageView>(R.id.vvl_start_iv).visibility = View.VISIBLE
            }
        }
        val mediaController = MediaController(context);
        mediaController.setAnchorView(layout.findViewById(R.id.vvl_video_view));
        layout.findViewById<VideoView>(R.id.vvl_video_view).setOnPreparedListener {
            mediaPlayer = it
            // Duration and currentPosition are both in milliseconds, so the progress set on each
            // tick lines up with this max.
            layout.findViewById<SeekBar>(R.id.vvl_seek_bar).max =
                layout.findViewById<VideoView>(R.id.vvl_video_view).duration
            mediaPlayer?.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
            scheduleProgressUpdate()
            // Mute starts false, so the first preparation turns it to true and the video starts
            // silent.
            toggleMute()
        }
    }

    /**
     * Flips the flag and sets both channel volumes to 0 or 1, then reports the new state; before
     * preparation nothing changes and the listener is not called.
     */
    fun toggleMute() {
        mediaPlayer?.apply {
            muted = !muted
            if (muted) {
                setVolume(0f, 0f)
            } else {
                setVolume(1f, 1f)
            }
            soundListener?.invoke(muted)
        }
    }

    fun playVideo() {
        layout.findViewById<VideoView>(R.id.vvl_video_view).start()
        // The button is selected while paused and unselected while playing.
        layout.findViewById<ImageView>(R.id.vvl_start_iv).isSelected = false
        scheduleProgressUpdate()
    }

    /**
     * 暂停视频
     */
    fun pauseVideo() {
        layout.findViewById<VideoView>(R.id.vvl_video_view).pause()
        layout.findViewById<ImageView>(R.id.vvl_start_iv).isSelected = true
    }

    /**
     * Each tick moves the seek bar, counts one second and posts itself again one second later. If
     * mediaPlayer is null, it does not post again and the loop ends.
     */
    fun scheduleProgressUpdate() {
        handler.postDelayed(object : Runnable {
            override fun run() {
                try {
                    if (mediaPlayer != null) {
                        showTime++
                        var currentPosition = mediaPlayer!!.currentPosition
                        layout.findViewById<SeekBar>(R.id.vvl_seek_bar).progress =
                            currentPosition
                        handler.postDelayed(this, 1000)
                    }
                    // The count starts at 0 after a tap, so the seventh tick makes it 7 and hides
                    // the button, about seven seconds after the tap.
                    if (showTime > 6) {
                        if (layout.findViewById<ImageView>(R.id.vvl_start_iv).visibility == View.VISIBLE) {
                            layout.findViewById<ImageView>(R.id.vvl_start_iv).visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }, 1000)
    }

    fun setSoundListener(soundListener: (Boolean) -> Unit) {
        this.soundListener = soundListener
    }

    fun setVideoPath(videoPath: String) {
        layout.findViewById<VideoView>(R.id.vvl_video_view).setVideoPath(videoPath)
    }
}
