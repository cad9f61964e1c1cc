/*
 * Room database at schema version 2 holding CacheEntry rows, exposed as one shared instance built
 * on first request.
 */
package com.evroren.framework.cache

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(version = 2, entities = [CacheEntry::class])
abstract class CacheDatabase : RoomDatabase() {
    abstract fun cacheDao(): CacheDao

    companion object {
        // 因为可能被多个线程访问所以可以添加volatile修饰符，标识变量为异步可见
        @Volatile
        private var database: CacheDatabase? = null

        fun getDatabase(context: Context): CacheDatabase {
            if (database == null) {
                synchronized(this) {
                    // Rechecked under the lock so threads that both saw null build only one
                    // instance.
                    if (database == null) {
                        database = buildDatabase(context)
                    }
                }
            }
            return database!!
        }

        private fun buildDatabase(appContext: Context): CacheDatabase {
            // Schema version changes without a migration drop and recreate tables, losing cached
            // rows.
            return Room.databaseBuilder(appContext.applicationContext, CacheDatabase::class.java, "caches.db")
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
