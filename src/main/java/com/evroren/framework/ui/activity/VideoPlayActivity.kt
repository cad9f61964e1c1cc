/*
 * Plays a video, taken from the "uri" intent extra, full screen, with a wait dialog shown until
 * rendering starts or buffering ends. Any touch closes the activity, and a playback error shows an
 * alert whose button closes it. The activity lifecycle drives playback: onPause pauses it and
 * onResume starts it again.
 */
package com.evroren.framework.ui.activity

import android.app.AlertDialog
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.evroren.framework.R
import com.evroren.framework.ui.dialog.WaitDialogFragment
import com.evroren.framework.utils.LogUtils

/**
 * 视频播放Activity
 */

class VideoPlayActivity : AppCompatActivity() {
    private val TAG = javaClass.simpleName

    private var loadingDialog: WaitDialogFragment? = null
    lateinit var vvVideo: VideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        bindViews()
        setupPlayer()
    }

    private fun setupPlayer() {
        // Returning true consumes the touch, so any press ends the activity.
        vvVideo.setOnTouchListener { v, event ->
            finish()
            true
        }

        vvVideo.setOnCompletionListener {
            // A completion with a positive position restarts the clip and turns looping on;
            // otherwise only the wait dialog is closed.
            if (it.currentPosition > 0) {
                it.start()
                it.isLooping = true
            } else {
                dismissWaitDialog()
            }

        }

        vvVideo.setOnInfoListener { mp, what, extra ->
            LogUtils.d(TAG, "what is $what")
            when (what) {
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                    dismissWaitDialog()
                }
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    dismissWaitDialog()
                }
                else -> {
                }
            }
            // Returning true marks every info event, including ignored ones, as handled.
            true
        }

        vvVideo.setOnErrorListener { mp, what, extra ->
            AlertDialog.Builder(this)
                .setMessage("视频无法播放")
                .setPositiveButton("确定") { dialog, which ->
                    finish()
                }
                .show()
            // Returning true marks the error handled, so the completion listener is not called for
            // it.
            true
        }

        val uri= intent.getParcelableExtra<Uri>("uri")
        // Without the extra nothing loads and no dialog appears.
        uri?.apply {
            vvVideo.setVideoURI(uri)
            showWaitDialog("正在加载，请稍后...")
            vvVideo.start()
        }

    }

    fun dismissWaitDialog() {
        // The field is cleared before dismissing, so a later show creates a fresh dialog even if
        // dismiss throws.
        val tempDialog = loadingDialog
        if (tempDialog != null) {
            loadingDialog = null
            try {
                tempDialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showWaitDialog(message: String): WaitDialogFragment {
        if (loadingDialog == null) {
            loadingDialog = WaitDialogFragment()
        }
        loadingDialog!!.show(supportFragmentManager, "TransWaitDialogFragment")
        return loadingDialog!!
    }

    override fun onPause() {
        vvVideo.pause()
        super.onPause()
    }

    override fun onResume() {
        // Playback starts on every resume, including the first one, after onCreate has already
        // started it.
        vvVideo.start()
        super.onResume()
    }


    private fun bindViews() {
        vvVideo = findViewById(R.id.vv_video)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
