/*
 * Subclasses FileProvider without overrides, so every behavior comes from FileProvider.
 */
package com.evroren.manhattan.activity

import androidx.core.content.FileProvider

class ManhattanProvider : FileProvider()
