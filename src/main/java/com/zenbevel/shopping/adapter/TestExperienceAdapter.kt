/*
 * Shows a list of video rows and text rows, chosen by each item's itemType (0 for video, anything
 * else for text), and plays video through one MediaPlayer shared by all rows. The player exists
 * from construction. It is released when the RecyclerView leaves its window or the adapter is
 * detached, and is recreated on the next attach. A video row plays only once its surface appears.
 * When its surface is destroyed, playback stops only if that row still owns the player, tracked by
 * playingView.
 */
package com.zenbevel.shopping.adapter

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ToastUtil
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.TestExperienceBean
import java.io.IOException

class TestExperienceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<TestExperienceBean>()


    inner class ViewHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        val textView: TextView = rootView.findViewById(R.id.itet_tv)
    }

    inner class ViewHolderVideo(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        val textureView: TextureView = rootView.findViewById(R.id.textureView)
        val playPauseButton: ImageButton = rootView.findViewById(R.id.btnPlayPause)
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].itemType
    }

    /**
     * Single player shared by every video row; releasePlayer sets it to null and the attach paths
     * create a new one.
     */
    private var mediaPlayer: MediaPlayer? = null
    // Texture view of the row the shared player was last prepared for.
    private var playingView: TextureView? = null

    /**
     * Follows the RecyclerView's window attachment, so the player's native resources are freed
     * while the list is detached from its window and a fresh player exists when it returns.
     */
    private val windowListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            if (mediaPlayer == null) mediaPlayer = MediaPlayer()
        }

        override fun onViewDetachedFromWindow(v: View) {
            releasePlayer()
        }
    }

    /**
     * After release the old instance cannot be reused, so the field is cleared for the attach
     * paths to rebuild it, and playingView is cleared because no row owns playback any more.
     */
    private fun releasePlayer() {
        mediaPlayer?.release()
        mediaPlayer = null
        playingView = null
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (mediaPlayer == null) mediaPlayer = MediaPlayer()
        recyclerView.addOnAttachStateChangeListener(windowListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnAttachStateChangeListener(windowListener)
        releasePlayer()
    }

    init {
        mediaPlayer = MediaPlayer()
    }

    private fun prepareVideo(videoPath: String, view: TextureView) {
        try {
            val uri = Uri.parse(videoPath)
            // Reset returns the player to idle so a new data source can be set even while it is
            // playing or prepared for another row; the row whose surface appeared last takes over
            // playback.
            mediaPlayer!!.reset()
            playingView = view
            mediaPlayer!!.setDataSource(view.context, uri)
            mediaPlayer!!.setSurface(Surface(view.surfaceTexture))
            mediaPlayer!!.prepareAsync()
            mediaPlayer!!.setOnPreparedListener {
                mediaPlayer!!.start() // 准备完成后开始播放
            }
        } catch (e: IOException) {
            e.printStackTrace()
            ToastUtil.show("Error loading video")
        }
    }
    private fun stopVideo(button: ImageButton) {
        // Stops and resets the shared player; called only for the row it was last prepared for.
        try {
            mediaPlayer!!.stop()
        } catch (e: IllegalStateException) {
            // Not yet prepared; reset below still returns it to idle.
        }
        mediaPlayer!!.reset() // 停止播放时，重置 MediaPlayer
        playingView = null
        button.setImageResource(R.mipmap.ic_play) // 更新播放按钮的图标
    }

    /**
     * Branches on the same itemType test as onCreateViewHolder, so each cast in the bind helpers
     * matches the holder class created for that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataItem = items[position]
        if (dataItem.itemType == 0) {
            bindVideoHolder(dataItem, holder, position)
        } else {
            bindTextHolder(dataItem, holder, position)
        }
    }

    private fun bindTextHolder(
        dataItem: TestExperienceBean,
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val viewHolder = holder as ViewHolder
        viewHolder.textView.text = "这里是大按钮  $position"
    }

    private fun bindVideoHolder(
        dataItem: TestExperienceBean,
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val viewHolder = holder as ViewHolderVideo
        viewHolder.textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // Runs each time this view gets a new surface, such as when the row is attached to
                // the window again, so playback starts over from the beginning.
                prepareVideo(dataItem.url, viewHolder.textureView)

            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // The identity check stops the shared player only if this row still owns it; if
                // another row's surface appeared later, playingView points there and that playback
                // keeps running. Returning true lets the TextureView release the surface texture.
                if (playingView === viewHolder.textureView) stopVideo(viewHolder.playPauseButton)
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
    }


    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            // 创建视频ViewHolder
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_experience_video, parent, false)
            ViewHolderVideo(view)
        } else {
            // 创建文本ViewHolder
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_experience_text, parent, false)
            ViewHolder(view)
        }
    }


}
