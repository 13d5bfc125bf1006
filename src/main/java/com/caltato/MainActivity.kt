/*
 * Hosts the Flutter UI: it sets the log level, registers the airsim utility plugin on the engine,
 * and observes the activity lifecycle. On start it asks for phone-state and external-storage
 * permissions, one at a time. If both are missing, only the phone-state request (code 1002) is
 * made in onCreate; the storage request (code 1003) follows from onRequestPermissionsResult. It
 * also sets up the WeChat API with this activity.
 */
package com.caltato

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.caltato.airsim_utils.AppLifecycleObserver
import com.caltato.airsim_utils.FlutterAirsimUtils
import com.caltato.airsim_utils.Log
import com.jarvan.fluwx.handlers.WXAPiHandler
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity: FlutterActivity() {
    val PERMISSIONS_PHONE_STATE =  arrayOf(Manifest.permission.READ_PHONE_STATE)                    // 申请当前设备状态的权限
    val PERMISSIONS_WRITE_EXTERNAL_STORAGE =  arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)                    // 申请外部存储器的权限

    /**
     * Runs when the engine is attached; the plugin is registered with both the engine and this
     * activity.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        Log.setLogLevel(10, this)
        FlutterAirsimUtils.registerWith(flutterEngine, this)
        println("--------------configureFlutterEngine.registerWith------------")
        Log.d("FlutterAirsimUtils", "configureFlutterEngine")
    }
    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(AppLifecycleObserver(this))

		Log.setLogLevel(10, this)
        // 判断是否有获取设备信息的权限
        val checkresult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
        println("--------------configureFlutterEngine.registerWith------------checkresult:" + checkresult)
        // Request code 1002 is what onRequestPermissionsResult matches to chain the storage
        // request.
        if(checkresult == PackageManager.PERMISSION_DENIED){    // 说明没有获取设备信息的权限
            ActivityCompat.requestPermissions(this.getActivity(), PERMISSIONS_PHONE_STATE, 1002)    // 申请权限，第二个参数就是需要申请的权限，要以字符串数组的形式传递，即便是一个权限也是如此
        }
        val checkresult2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        println("--------------configureFlutterEngine.registerWith------------checkresult2:" + checkresult2)
        // One request at a time: the storage request waits for the phone-state answer.
        if(checkresult2 == PackageManager.PERMISSION_DENIED && checkresult != PackageManager.PERMISSION_DENIED){    // 说明没有构造外部存储器的权限
            ActivityCompat.requestPermissions(this.getActivity(), PERMISSIONS_WRITE_EXTERNAL_STORAGE, 1003)    // 申请权限，第二个参数就是需要申请的权限，要以字符串数组的形式传递，即便是一个权限也是如此
        }
		WXAPiHandler.setupWxApi("YOUR_WECHAT_APP_ID",this)
    }

    /**
     * The result for 1003 needs no handling here beyond the superclass call.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Storage is requested after any answer to 1002, granted or refused, as long as storage is
        // still denied.
        if(requestCode == 1002 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
            ActivityCompat.requestPermissions(this.getActivity(), PERMISSIONS_WRITE_EXTERNAL_STORAGE, 1003)
        }
    }

}
