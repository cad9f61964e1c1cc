/*
 * These Robolectric tests run the WeChat round trip with the SDK's own classes. Calls from Dart
 * enter ManhattanPlugin through the engine messenger. The SDK's outgoing requests are caught as
 * recorded activity starts. WeChat's answers are sent with the SDK's message sender and then
 * opened as the app's callback activities. The calls those activities make to Dart are read back
 * from sentToDart. Every test relies on the MainActivity created for the messenger field having
 * attached the plugin to its engine.
 */
package com.evroren.manhattan.wxapi

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import com.evroren.manhattan.activity.MainActivity
import com.evroren.manhattan.plugins.ManhattanPlugin
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeChatTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Creating MainActivity attaches the plugin, so its handler is already registered on this
     * messenger when a test calls in.
     */
    private val messenger = Robolectric.setupActivity(MainActivity::class.java).flutterEngine!!.dartExecutor

    /** A call from Dart on the plugin's channel; returns its reply. */
    private fun callFromDart(method: String, arguments: Map<String, String>?): Any? {
        var reply: Any? = null
        // The messenger and the plugin both answer synchronously, so reply is set before this call
        // returns.
        messenger.callFromDart(ManhattanPlugin.CHANNEL, MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            // notImplemented becomes a string so that a test can tell it apart from a null reply.
            override fun notImplemented() { reply = "not implemented" }
        })
        return reply
    }

    /** WeChat answers: it sends the response to the app's callback as the SDK does, and the callback activity opens. */
    private fun weChatAnswers(entry: String, activityClass: Class<out Activity>, resp: BaseResp): Activity {
        // The response bundle is sent as an activity start aimed at the app's wxapi entry class,
        // and Robolectric records the start instead of launching it.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = "${app.packageName}.wxapi.$entry"
            bundle = Bundle().also { resp.toBundle(it) }
        })
        // The callback activity is built from the recorded intent, with the token extra that the
        // SDK's intent handling looks for.
        val intent = shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    @Test
    fun loginRequestReachesWeChatAndItsCodeReachesDart() {
        // The login call's reply is sendReq's result, and the recorded request must carry WeChat's
        // package and the auth command.
        assertEquals(true, callFromDart("wechat_login", null))
        val request = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", request.component!!.packageName)
        assertEquals(ConstantsAPI.COMMAND_SENDAUTH, request.getIntExtra("_wxapi_command_type", 0))

        // The code must reach Dart as wechat_login_res with only the code in its arguments, and
        // the entry activity must finish.
        val entry = weChatAnswers("WXEntryActivity", WXEntryActivity::class.java, SendAuth.Resp().apply { code = "c0de" })
        val sent = messenger.sentToDart.single()
        assertEquals("wechat_login_res", sent.method)
        assertEquals(mapOf("code" to "c0de"), sent.arguments)
        assertTrue(entry.isFinishing)
    }

    @Test
    fun loginErrorSendsNothing() {
        // A cancelled login must send no call to Dart, yet the entry activity still finishes.
        val entry = weChatAnswers("WXEntryActivity", WXEntryActivity::class.java,
            SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertTrue(messenger.sentToDart.isEmpty())
        assertTrue(entry.isFinishing)
    }

    @Test
    fun paymentCarriesItsTradeNumberToDart() {
        // These keys match the ones the plugin reads, and out_trade_no is the number that must
        // come back with the result.
        val order = mapOf("appId" to "wx1", "partnerId" to "p", "prepayId" to "pp", "packageValue" to "Sign=WXPay",
            "nonceStr" to "n", "timeStamp" to "1", "sign" to "s", "out_trade_no" to "T42")
        // WeChat is installed and names its pay entry, where the SDK sends payments.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "PayEntry") }
            }
        })
        assertEquals(true, callFromDart("wechatpay", order))
        val request = shadowOf(app).nextStartedActivity
        // The component is WeChat's package joined with the class named in its metadata.
        assertEquals("com.tencent.mm/PayEntry", request.component!!.flattenToString())
        assertEquals(ConstantsAPI.COMMAND_PAY_BY_WX, request.getIntExtra("_wxapi_command_type", 0))

        // errCode 0 means success, and the result must carry T42, which was stored when the plugin
        // sent the pay request.
        val entry = weChatAnswers("WXPayEntryActivity", WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })
        val sent = messenger.sentToDart.single()
        assertEquals("wechatpay_result", sent.method)
        assertEquals(mapOf("result" to true, "out_trade_no" to "T42"), sent.arguments)
        assertTrue(entry.isFinishing)
    }

    @Test
    fun failedPaymentSendsResultFalse() {
        // The arguments must equal the result false alone, so a failed payment sends no trade
        // number.
        weChatAnswers("WXPayEntryActivity", WXPayEntryActivity::class.java, PayResp().apply { errCode = BaseResp.ErrCode.ERR_COMM })
        assertEquals(mapOf("result" to false), messenger.sentToDart.single().arguments)
    }
}
