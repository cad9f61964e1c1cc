/*
 * Attaching to the engine creates the WeChat API object and registers this plugin on CHANNEL,
 * keeping the channel in the companion so classes without a plugin reference can reach it;
 * detaching undoes both. Incoming calls are dispatched by method name, and each WeChat call
 * replies with the Boolean that sendReq returns. A pay call first stores the trade number in
 * AppHelper and then sends a request built from the call's map. onMethodCall needs
 * onAttachedToEngine to have run first, because wxApi is lateinit.
 */
package com.evroren.manhattan.plugins

import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import helper.AppHelper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The app's channel to the Dart side: WeChat login and pay requests come in, and the WeChat
 * callback activities send their results back through getMethodChannel().
 */
class ManhattanPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var wxApi: IWXAPI

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        wxApi = WXAPIFactory.createWXAPI(binding.applicationContext, "YOUR_WECHAT_APP_ID", false)
        // The channel is kept in the companion and shared by all instances, so a later attach
        // replaces the one held before it.
        methodChannel = MethodChannel(binding.binaryMessenger, CHANNEL).also { it.setMethodCallHandler(this) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The handler is removed before the field is cleared, so the messenger stops delivering to
        // this plugin; after that, getMethodChannel() returns null.
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "wechat_login" -> result.success(wxApi.sendReq(SendAuth.Req().apply { scope = "snsapi_userinfo" }))
            "wechatpay" -> {
                // The trade number is stored before the request goes out, so it is already held
                // when WeChat answers; a missing key stores null.
                AppHelper.setCurrentOut_Trade_No(call.argument("out_trade_no"))
                // Each field is read from the Dart map by key, and a key Dart leaves out sets that
                // field to null.
                val req = PayReq().apply {
                    appId = call.argument("appId")
                    partnerId = call.argument("partnerId")
                    prepayId = call.argument("prepayId")
                    packageValue = call.argument("packageValue")
                    nonceStr = call.argument("nonceStr")
                    timeStamp = call.argument("timeStamp")
                    sign = call.argument("sign")
                }
                result.success(wxApi.sendReq(req))
            }
            else -> result.notImplemented()
        }
    }

    companion object {
        const val CHANNEL = "com.evroren.manhattan/plugin"
        private var methodChannel: MethodChannel? = null

        fun getMethodChannel(): MethodChannel? = methodChannel
    }
}
