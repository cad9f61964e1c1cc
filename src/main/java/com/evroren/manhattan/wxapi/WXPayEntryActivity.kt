/*
 * Receives WeChat payment results, reports them as "wechatpay_result" on the plugin's method
 * channel and closes. onCreate sets the result layout, then initWxApi binds views and passes the
 * intent to handleIntent, which calls back onResp. Only responses of type COMMAND_PAY_BY_WX are
 * reported: ERR_OK sends result true with the current out_trade_no, and any other errCode sends
 * result false, after which the activity finishes.
 */
package com.evroren.manhattan.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.evroren.appframework.EmptyLayout
import com.evroren.manhattan.player.R
import com.evroren.manhattan.plugins.ManhattanPlugin
import helper.AppHelper

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    private var wxApi: IWXAPI? = null

    /**
     * These lateinit views are assigned in initViews; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewResultOK: RelativeLayout //支付成功
    lateinit var viewResultFail: RelativeLayout
    lateinit var viewResult: LinearLayout
    lateinit var btnComplete: Button


    lateinit var stateLayout: EmptyLayout


    private val tag = WXPayEntryActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)
        // Must follow setContentView, because initViews looks up ids in activity_pay_result and
        // finds nothing before it is set.
        initWxApi()
    }

    private fun initViews() {
        viewResultOK = findViewById(R.id.view_wxpay_result_ok)
        viewResultFail = findViewById(R.id.view_wxpay_result_fail)
        viewResult = findViewById(R.id.view_result)
        btnComplete = findViewById(R.id.btn_wxpay_complete)

        stateLayout = findViewById(R.id.error_layout)
    }

    /**
     * Views are bound before handleIntent so any callback it triggers runs with the views in
     * place.
     */
    fun initWxApi() {
        initViews()

        wxApi = WXAPIFactory.createWXAPI(
            this, "YOUR_WECHAT_APP_ID"
        )
        wxApi!!.handleIntent(intent, this)

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent() in step with the newest payment intent.
        setIntent(intent)
        wxApi!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {

    }

    /**
     * Responses of any other type are neither reported nor followed by finish().
     */
    override fun onResp(resp: BaseResp) {
        resp.apply {
            Log.d(tag, "onPayFinish, errCode = $errCode")
            if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    // runOnUiThread runs the lambda at once on the UI thread and otherwise posts
                    // it, so the send may run after finish() below is requested.
                    runOnUiThread { sendPaySuccess() }
                } else {
                    runOnUiThread { sendPayFailure() }
                }
                finish()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * out_trade_no is read from AppHelper when the result is sent, not when the payment
         * started.
         */
        private fun sendPaySuccess() {
            val channel = ManhattanPlugin.getMethodChannel()
            channel?.invokeMethod("wechatpay_result", mapOf("result" to true, "out_trade_no" to AppHelper.getCurrentOut_Trade_No()))
        }


        /**
         * The failure payload carries no trade number or errCode, so the receiver sees only result
         * false.
         */
        private fun sendPayFailure() {
            val channel = ManhattanPlugin.getMethodChannel()
            channel?.invokeMethod("wechatpay_result", mapOf("result" to false))
        }
    }

}
