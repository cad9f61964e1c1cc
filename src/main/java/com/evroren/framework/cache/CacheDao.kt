/*
 * A Room DAO for the cache database that declares no queries.
 */
package com.evroren.framework.cache

import androidx.room.Dao

@Dao
interface CacheDao
