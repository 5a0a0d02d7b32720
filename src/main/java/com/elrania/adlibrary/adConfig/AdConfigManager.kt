/*
 * Keeps one process-wide ad configuration. On init it parses a cached server response, reading the
 * nested "data" and then "config" JSON into AdConfigBean. It then requests a fresh copy
 * asynchronously, which replaces the bean and the cache only when parsing succeeds. Every getter
 * reads whatever bean is current at call time and falls back to a fixed default while it is null,
 * so calls made before any successful parse get defaults. initAdConfig sets countryCode, appType
 * and isDebug before the request, because getUrl and getArgs build the request address from them.
 */
package com.elrania.adlibrary.adConfig

import android.content.Context
import android.os.Build
import android.util.Log
import com.elrania.adlibrary.ad.tool.ToolsForAd
import com.elrania.adlibrary.config.Resource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

const val TAG = "AdConfigLog"

class AdConfigManager private constructor() {

    var isDebug: Boolean = false //true 测试环境

    companion object {
        /**
         * Synchronized lazy init: the single instance is created on first access to instance, and
         * every later access returns that same object.
         */
        val instance: AdConfigManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AdConfigManager()
        }
    }

    var adConfigBean: AdConfigBean? = null

    var adConfigString: String = ""

    var countryCode: String = "US"

    var appType: String = "0"

    var gameLevel: Int = 1

    fun initAdConfig(context: Context?, country: String?, appTypes: String?, debug: Boolean) {

        // On API 21 and lower this returns before any field is set or the cache is read, so
        // adConfigBean stays null and all getters return their defaults.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            Log.i(TAG, "android version small 5.0 return")
            return
        }

        if (context == null) {
            return
        }

        // Null or empty falls back to "US"; for example, country "" gives cc=US in getArgs.
        countryCode = if (country == null || country == "") {
            "US"
        } else {
            country
        }

        appType = if (appTypes == null || appTypes == "") {
            "0"
        } else {
            appTypes
        }

        isDebug = debug

        //获得保存下的广告配置信息
        adConfigString = ToolsForAd.getAdConfig(context)
        // A corrupt cached string throws here; the server request has its own try below, so it
        // still runs and can replace the cache.
        try {
            if (!ToolsForAd.isEmpty(adConfigString)) {
                val gson = Gson()
                // The stored string is expected to have "data" holding a JSON string whose
                // "config" is the bean. optString gives "" for a missing key, and JSONObject("")
                // then throws, which the catch below absorbs.
                val json = JSONObject(adConfigString)
                val data = json.optString("data")
                val dataJson = JSONObject(data)
                val config = dataJson.optString("config")
                val configType = object : TypeToken<AdConfigBean>() {}.type
                val bean: AdConfigBean = gson.fromJson(config, configType)
                adConfigBean = bean
            }
        } catch (e: Exception) {
            Log.e(TAG, "initAdConfig Exception")
            e.printStackTrace()
        }
        try {
            //在去服务器请求广告配置
            getAdConfigFromServer(context)

        } catch (e: Exception) {
            Log.e(TAG, "initAdConfig Exception")
            e.printStackTrace()
        }
    }

    @Throws(KeyStoreException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class)
    fun getAdConfigFromServer(context: Context) {
        val mOkHttpClient = OkHttpClient()
        val requestBuilder = Request.Builder().get().url(getUrl() + getArgs())
        val call = mOkHttpClient.newCall(requestBuilder.build())
        Log.d(TAG, "getAdConfigFromServer url " + getUrl() + getArgs())
        // enqueue returns at once and the callback runs on an OkHttp worker thread, so
        // adConfigString and adConfigBean are written there with no locking. Readers may see the
        // old or the new bean.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.d(TAG, "getAdConfigFromServer onFailure " + e.message)
                e.printStackTrace()
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    val resultStr = response.body()!!.string()
                    // The raw body is stored before parsing. If parsing then throws,
                    // adConfigString holds this response, adConfigBean keeps its previous value
                    // and nothing is saved.
                    adConfigString = resultStr
                    val gson = Gson()
                    val json = JSONObject(adConfigString)
                    val data = json.optString("data")
                    val dataJson = JSONObject(data)
                    val config = dataJson.optString("config")
                    val configType = object : TypeToken<AdConfigBean>() {}.type
                    val bean: AdConfigBean = gson.fromJson(config, configType)
                    adConfigBean = bean
                    // Reached only after the bean parsed, so the cache is overwritten only by a
                    // response that parsed.
                    ToolsForAd.saveAdConfig(context, adConfigString)
                    Log.d(TAG, "getAdConfigFromServer onResponse $adConfigString")
                } catch (e: Exception) {
                    Log.e(TAG, "getAdConfigFromServer onResponse Exception")
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * 取得 InterstitialAd 类型 placeID
     */
    fun getInterstitialPlacementId(
        adProviderType: String,
        adPosition: Int,
        trackUser: Boolean
    ): String {
        // Takes the first entry whose adType matches and then the first position equal to
        // adPosition. trackUser picks trackPlacementId over normalPlacementId. A null bean or no
        // match gives "".
        adConfigBean?.interstitialAdPlacement?.forEach { eachPlacement ->
            val type = eachPlacement.adType
            if (adProviderType == type) {
                val eachPlacementList = eachPlacement.adPositionList
                eachPlacementList.forEach { eachP ->
                    val adP = eachP.adPosition
                    if (adP == adPosition) {
                        return if (trackUser) {
                            eachP.trackPlacementId
                        } else {
                            eachP.normalPlacementId
                        }
                    }
                }
            }
        }

        return ""
    }

    /**
     * 取得 VideoAd 类型 placeID
     */
    fun getVideoPlacementId(
        adProviderType: String,
        adPosition: Int,
        trackUser: Boolean
    ): String {
        // Same lookup as the interstitial one, but over videoAdPlacementIdList.
        adConfigBean?.videoAdPlacementIdList?.forEach { eachPlacement ->
            val type = eachPlacement.adType
            if (adProviderType == type) {
                val eachPlacementList = eachPlacement.adPositionList
                eachPlacementList.forEach { eachP ->
                    val adP = eachP.adPosition
                    if (adP == adPosition) {
                        return if (trackUser) {
                            eachP.trackPlacementId
                        } else {
                            eachP.normalPlacementId
                        }
                    }
                }
            }
        }

        return ""
    }

    /**
     * 通过广, placeHolderId 取得插屏广告播放次数
     */
    fun getAdLimitWithPlacementId(placementId: String): Int? {

        val interstitialAdLimit = adConfigBean?.interstitialAdLimit ?: mapOf()

        // A missing placementId gives 0, and a null bean gives an empty map, so 0 as well.
        return if (interstitialAdLimit.containsKey(placementId)) {
            interstitialAdLimit[placementId]
        } else {
            0
        }
    }

    /**
     * 通过广, placeHolderId 取得视频广告播放次数
     */
    fun getVideoAdLimitWithPlacementId(placementId: String): Int? {
        val videoAdLimit = adConfigBean?.videoAdLimit ?: mapOf()
        // Same rule as the interstitial limit: an absent key or a null bean yields 0.
        return if (videoAdLimit.containsKey(placementId)) {
            videoAdLimit[placementId]
        } else {
            0
        }
    }

    fun getInterstitialLimitPeriodList(): String {
        return adConfigBean?.interstitialLimitPeriodList ?: ""
    }

    fun getVideoLimitPeriodList(): String {
        return adConfigBean?.videoLimitPeriodList ?: ""
    }

    /**
     * 插屏广告开关, 无配置时默认 1
     */
    fun getInterstitialAdEnable(): Int {
        return adConfigBean?.interstitialAdEnable ?: 1
    }

    /**
     * 视频广告开关, 无配置时默认 1
     */
    fun getVideoEnable(): Int {
        return adConfigBean?.videoAdEnable ?: 1
    }

    fun getUnityAdsGameID(): String {

        // Resource.UNITYADS_KEY is kept unless the config supplies a non-empty UnityAdsGameID.
        var unityADGame: String = Resource.UNITYADS_KEY

        adConfigBean?.apply {
            if (!ToolsForAd.isEmpty(UnityAdsGameID)) {
                unityADGame = UnityAdsGameID
            }
        }

        return unityADGame
    }

    fun getAdList(adPosition: String, adStyle: String): String {
        val unitTypeList = adConfigBean?.unitTypeList
        unitTypeList?.forEach {
            if (adPosition == it.adPosition) {
                // adStyle "1" returns the video list and any other value returns the interstitial
                // list. The first unit whose adPosition matches wins.
                if ("1" == adStyle) {
                    return it.videoTypeAdList
                } else {
                    return it.interstitialTypeAdList
                }
            }
        }
        return ""
    }

    fun getArgs(): String {
        // With defaults this yields "?cc=US&appType=0&osType=2&group=ad&source=-1". The values are
        // concatenated as they are, without URL encoding.
        return "?cc=" + countryCode + "&appType=" + appType + "&osType=2&group=ad&source=-1"
    }

    fun getUrl(): String {
        // isDebug, set in initAdConfig, selects the test endpoint.
        return if (isDebug) GET_AD_CONFIG_URL_DN1 else GET_AD_CONFIG_URL
    }

    fun isAdPlayIntervalEnable(): Boolean {
        return adConfigBean?.enableAdPlayInterval ?: false
    }

    fun getAdPlayTimeInterval(): Long {
        // adPlayInterval is in minutes and the result is in milliseconds. With no bean, 2 → 2*60 =
        // 120 → 120000 ms.
        return ((adConfigBean?.adPlayInterval ?: 2) * 60).toLong() * 1000
    }

    fun getGameLevelMap(): MutableMap<String, Int>? {
        val analyticsMap: MutableMap<String, Int> = HashMap()
        // Builds a new map on each call, with the single key "analyticsJson" mapped to the current
        // gameLevel, which starts at 1 until setGameLevels changes it.
        analyticsMap.put("analyticsJson", gameLevel)
        return analyticsMap
    }

    fun setGameLevels(gameLevel: Int) {
       this.gameLevel = gameLevel
    }
}
