/*
 * Shows a dialog whose entire content is an indeterminate progress bar, built in code rather than
 * inflated from a layout, so it needs no resources.
 */
package com.evroren.framework.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

/**
 * 等待对话框
 */
class WaitDialogFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProgressBar(inflater.context).apply { isIndeterminate = true }
}
