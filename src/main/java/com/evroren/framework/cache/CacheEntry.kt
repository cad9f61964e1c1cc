/*
 * Each instance is one row of the caches table, keyed by pk and sk together.
 */
package com.evroren.framework.cache

import androidx.room.Entity

@Entity(tableName = "caches", primaryKeys = ["pk", "sk"])
data class CacheEntry(
    val pk: String,
    val sk: String,
    val content: String,
    val createTs: Long,
    val updateTs: Long,
    val expireTs: Long
)
