/*
 * Hosts the navigation layout and adds behaviour that applies across the whole activity. On
 * creation it routes the volume keys to the music stream, halves that stream's volume on a first
 * run, and requests the device configuration for this model and brand. Back needs a second press
 * inside a time window to close the activity. Each touch-down calls autoLockScreen on a visible
 * CameraFragment, and resume and pause are reported to the analytics agent.
 */
package com.galrivio.aspen_android.ui

import android.media.AudioManager
import android.os.Bundle
import android.view.MotionEvent

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

import com.galrivio.aspen_android.R
import com.galrivio.aspen_android.constant.MqttConstant
import com.galrivio.aspen_android.netwrok.AspenNetworkManager
import com.galrivio.aspen_android.statistics.StatisticsManager
import com.galrivio.aspen_android.util.AppUtil
import com.galrivio.aspen_android.util.AspenUtil
import com.galrivio.aspen_android.util.ToastUtil
import com.umeng.analytics.MobclickAgent

class MainActivity : AppCompatActivity() {

    /**
     * Time of the last back press that showed the hint, in System.nanoTime units; 0 means there
     * has been no press yet.
     */
    private var pretime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        volumeControlStream = AudioManager.STREAM_MUSIC

        if (AspenUtil.firstRunApp) {
            // 首次进行pad中执行的逻辑
            val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            // Integer division is used, so a maximum of 15 gives a volume of 7.
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, AudioManager.FLAG_PLAY_SOUND) //将音量设置为最大值的一半
        }

        AspenNetworkManager.instance.getDeviceConfig(
                AppUtil.getSystemModel(), AppUtil.getDeviceBrand()
        )
    }

    override fun onBackPressed() {
        when {
            pretime == 0L -> {
                pretime = System.nanoTime()
                ToastUtil.show("再按一次退出")
            }
            // 2000000000 ns is 2 s. A second press inside that window finishes the activity. A
            // later press counts as a first press again and shows the hint.
            System.nanoTime() - pretime < 2000000000 -> {
                // 再次退出应用
                finish()
            }
            else -> {
                pretime = System.nanoTime()
                ToastUtil.show("再按一次退出")
            }
        }
    }

    override fun dispatchTouchEvent(ev : MotionEvent?) : Boolean {
        // Only ACTION_DOWN triggers the lookup, so a drag or long press counts once. The event is
        // always passed on to normal dispatch afterwards.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val fragment = getFragment(CameraFragment::class.java)
            if (fragment is CameraFragment) {
                fragment.autoLockScreen()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 此处添加用于应用使用行为来源的统计
     */
    override fun onResume() {
        super.onResume()
        // 在页面中埋点，调用以下方法统计页面播放时长及访问路径。
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        // 此处埋点埋在app退出的地方
        StatisticsManager.sExit(this, MqttConstant.CLIENT_ID)
        // This runs on each pause, so sExit is reported whenever the activity leaves the
        // foreground.
        MobclickAgent.onPause(this)
    }

    // 在导航宿主的子fragment中查找指定类型的fragment
    private fun getFragment(clazz : Class<*>) : Fragment? {
        // The first top-level fragment is cast to NavHostFragment. Its children are searched, the
        // first match wins, and null is returned when nothing matches.
        val mainFragments = supportFragmentManager.fragments
        if (mainFragments.isNotEmpty()) {//获取当前fragment
            val navHostFragment = mainFragments[0] as NavHostFragment
            val childFragments = navHostFragment.childFragmentManager.fragments
            if (childFragments.isNotEmpty()) {
                for (i in childFragments.indices) {
                    val fragment = childFragments[i]
                    if (fragment.javaClass.isAssignableFrom(clazz)) {
                        return fragment
                    }
                }
            }
        }
        return null
    }
}
