package com.evroren.appframework

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 空状态布局
 */
class EmptyLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
