/*
 * Receives the WeChat client's callbacks after a login request, hands a successful authorization
 * code to the plugin's method channel and closes itself. onCreate and onNewIntent both give the
 * launching intent to the SDK's handleIntent, which calls back onReq or onResp on this activity.
 * Requests just finish the activity. A SendAuth response with ERR_OK goes through sendLoginResult,
 * which sends "wechat_login_res" with the code and then finishes; an error response only finishes.
 */
package com.evroren.manhattan.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.evroren.manhattan.plugins.ManhattanPlugin
import java.lang.ref.WeakReference
import util.AppLogger

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    /**
     * 微信客户端回调Activity
     */

    private var wxApi: IWXAPI? = null
    private var handler: WeakActivityHandler? = null

    private val tag = WXEntryActivity::class.java.simpleName
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        handler = WeakActivityHandler(this)

        // A failure inside handleIntent is printed instead of crashing the launch; onNewIntent has
        // no such guard.
        try {
            wxApi!!.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Updates getIntent() so later reads see the newest intent rather than the first launch
        // intent.
        setIntent(intent)
        wxApi!!.handleIntent(intent, this)
    }

    private class WeakActivityHandler internal constructor(wxEntryActivity: WXEntryActivity) : Handler() {
        private val activityRef: WeakReference<WXEntryActivity>

        init {
            this.activityRef = WeakReference(wxEntryActivity)
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
            }
        }
    }

    companion object {

        /**
         * The cast holds only because onResp calls this after checking for SendAuth.Resp; the
         * activity is finished after the code is sent.
         */
        private fun sendLoginResult(resp: BaseResp, activity: WXEntryActivity) {
            val channel = ManhattanPlugin.getMethodChannel()
            channel?.invokeMethod("wechat_login_res", mapOf("code" to (resp as SendAuth.Resp).code))
            activity.finish()
        }
    }

    /**
     * Every request type reaches the else branch, so any request closes the activity.
     */
    override fun onReq(req: BaseReq) {
        when (req.type) {
            else -> finish()
        }
    }

    override fun onResp(resp: BaseResp) {
        AppLogger.log(tag, "WXCallbackActivity 回调")
        // Other response types fall through without logging further or finishing the activity.
        if (resp is SendAuth.Resp) {
            AppLogger.log(tag, "code is " + resp.code)
            // Any errCode other than ERR_OK sends nothing to the channel.
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                AppLogger.log(tag, "errCode is " + resp.errCode)
                finish()
                return
            }
            runOnUiThread { sendLoginResult(resp, this) }
        }
    }


}
