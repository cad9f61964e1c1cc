/*
 * These Robolectric tests cover the video player activity, the cache database and the data binding
 * mapper. The player tests cover its wait dialog, looping, error dialog and touch-to-close. The
 * cache test checks how the database handles an older schema and clearing on the main thread. The
 * mapper test checks that it resolves no layout itself. Playback cannot really happen, so the
 * tests fire the video view's listeners directly and check the effects through Android shadows.
 */
package com.evroren.framework

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.evroren.framework.cache.CacheDatabase
import com.evroren.framework.ui.activity.VideoPlayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class FrameworkTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() runs create, start and resume, so the views and the wait dialog exist before the
     * test inspects them.
     */
    private fun startPlayer(intent: Intent) = Robolectric.buildActivity(VideoPlayActivity::class.java, intent).setup().get()

    /**
     * A null result means the wait dialog was never shown or has already been dismissed.
     */
    private fun VideoPlayActivity.waitDialog() = supportFragmentManager.findFragmentByTag("TransWaitDialogFragment")

    @Test
    fun videoPlaysBehindWaitDialogAndLoops() {
        val uri = Uri.parse("file:///sdcard/lesson.mp4")
        val activity = startPlayer(Intent().putExtra("uri", uri))
        val video = shadowOf(activity.vvVideo)
        assertEquals(uri.toString(), video.videoURIString)
        // START shows that the activity called start() on the video view while the wait dialog was
        // still up.
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        assertNotNull(activity.waitDialog())

        // The shadow exposes no info listener, so the field is read by reflection; rendering start
        // is what must remove the wait dialog.
        ReflectionHelpers.getField<MediaPlayer.OnInfoListener>(activity.vvVideo, "mOnInfoListener")
            .onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
        // The dismissal runs through the main looper, so pending tasks are run before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.waitDialog())

        // MediaInfo(1000, 0) means a 1000 ms duration with no preparation delay; the shadow player
        // needs it registered before setDataSource and prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.path), ShadowMediaPlayer.MediaInfo(1000, 0))
        val player = MediaPlayer().apply { setDataSource(uri.path); prepare() }
        shadowOf(player).setCurrentPosition(500)
        shadowOf(player).setState(ShadowMediaPlayer.State.PLAYBACK_COMPLETED)
        // The player is at 500 ms and marked completed, and the activity's completion handler must
        // start it again with looping on.
        video.onCompletionListener.onCompletion(player)
        assertTrue(player.isPlaying)
        assertTrue(player.isLooping)
    }

    @Test
    fun videoErrorOrTouchClosesThePlayer() {
        val failed = startPlayer(Intent().putExtra("uri", Uri.parse("file:///sdcard/broken.mp4")))
        // An unknown error must show a dialog with this message, and its positive button must
        // finish the activity once the looper runs.
        shadowOf(failed.vvVideo).onErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("视频无法播放", shadowOf(dialog).message)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(failed.isFinishing)

        // With no uri extra no wait dialog is shown, and a single down touch on the video view
        // finishes the activity at once.
        val touched = startPlayer(Intent())
        assertNull(touched.waitDialog())
        touched.vvVideo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertTrue(touched.isFinishing)
    }

    @Test
    fun cacheDatabaseRebuildsOldSchemaAndClearsOffMainThread() {
        // A caches.db left by schema version 1.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("caches.db").apply { parentFile!!.mkdirs() }, null).use {
            // The table has only a pk column and is at version 1, so reaching version 2 needs a
            // rebuild; the six-value insert below fails on the old table.
            it.execSQL("CREATE TABLE caches (pk TEXT)")
            it.version = 1
        }
        val database = CacheDatabase.getDatabase(app)
        // Repeated calls must return the same database instance.
        assertSame(database, CacheDatabase.getDatabase(app))
        val db = database.openHelper.writableDatabase
        assertEquals(2, db.version)
        db.execSQL("INSERT INTO caches VALUES (?, ?, ?, ?, ?, ?)", arrayOf<Any>("user", "profile", "{}", 1, 2, 3))

        // Room refuses clearAllTables on the main thread with IllegalStateException; on a worker
        // thread the call must succeed and empty caches.
        assertThrows(IllegalStateException::class.java) { database.clearAllTables() }
        var error: Throwable? = null
        // join() waits for the worker, so error is read only after the worker has finished.
        thread { error = runCatching { database.clearAllTables() }.exceptionOrNull() }.join()
        assertNull(error)
        db.query("SELECT COUNT(*) FROM caches").use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
    }

    @Test
    fun dataBinderMapperResolvesNothingHereAndDefersToBaseAdapters() {
        val mapper = DataBinderMapperImpl()
        assertEquals(0, mapper.getLayoutId(null))
        // 0 means no layout is known, even for the player's own layout tag; BR id 0 is data
        // binding's _all.
        assertEquals(0, mapper.getLayoutId("layout/activity_video_play_0"))
        assertEquals("_all", mapper.convertBrIdToString(0))
        assertNull(mapper.getDataBinder(null, View(app), R.layout.activity_video_play))
        // The single dependency is the base adapters mapper, so any lookup this mapper cannot
        // answer falls to it.
        assertEquals(androidx.databinding.library.baseAdapters.DataBinderMapperImpl::class.java,
            mapper.collectDependencies().single().javaClass)
    }
}
