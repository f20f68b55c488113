/*
 * Caches per-region money text fetched through LobahApiManager and answers lookups by the system
 * country code. getLocalMoney calls checkConfig, which starts fetchMoneyConfigs on an io thread
 * while the cache is empty. The response fills totalMoneyMap and defaultRegion, which later
 * lookups read, and resetConfig empties the cache so the next lookup fetches again.
 */
package fentario.mchatcore.util

import android.annotation.SuppressLint

import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.HashMap

import fentario.mchatcore.language.LanguageManager
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager

import org.json.JSONObject

object MoneyUtil {

    /**
     * Maps region code to money key to text. Every access holds this map's monitor because the
     * fetch writes it on an io thread.
     */
    private val totalMoneyMap: HashMap<String,  Map<String, String>> = hashMapOf()

    @Volatile
    private var defaultRegion = "US"

    fun checkConfig(): Boolean {
        MoLog.d("MoneyUtil", "checkConfig")
        // Each call made while the map is still empty starts another request, since nothing marks
        // a fetch as already running.
        if (synchronized(totalMoneyMap) { totalMoneyMap.isEmpty() }) {
            fetchMoneyConfigs()
            return false
        } else {
            return true
        }
    }

    @SuppressLint("CheckResult")
    fun fetchMoneyConfigs() {
        LobahApiManager.getInstance()
            .getLocalizedCurrencyText()
            .subscribeOn(Schedulers.io())
            .subscribe({ responseBody ->
                try {
                    // Expected shape:
                    // {"content":{"defaultRegion":"US","regions":{"US":{"dollar_100":"..."}}}}. A
                    // missing content or regions object throws into the catch below.
                    val jsonObject = JSONObject(responseBody.string()).getJSONObject("content")
                    val regionsJsonObject = jsonObject.getJSONObject("regions")

                    if(jsonObject.has("defaultRegion")){
                        defaultRegion = jsonObject.getString("defaultRegion")
                    }

                    val regionsKeys = regionsJsonObject.keys()

                    while (regionsKeys.hasNext()) {
                        val regionKey = regionsKeys.next()
                        val regionJsonObject = regionsJsonObject.getJSONObject(regionKey)
                        val moneyKey = regionJsonObject.keys()
                        val moneyMap = hashMapOf<String, String>()
                        while (moneyKey.hasNext()) {
                            val key = moneyKey.next()
                            val money = regionJsonObject.getString(key)
                            moneyMap[key] = money
                        }
                        // Each region replaces its earlier entry. If parsing fails partway, the
                        // regions stored before the failure stay.
                        synchronized(totalMoneyMap) { totalMoneyMap[regionKey] = moneyMap }
                    }
                    MoLog.d("MoneyUtil", "fetchMoneyConfigs success: ${synchronized(totalMoneyMap) { totalMoneyMap.toString() }}")
                } catch (e: Exception) {
                    MoLog.d("MoneyUtil", "fetchMoneyConfigs error 1: ${e.message}")
                }
            }, { error ->
                MoLog.d("MoneyUtil", "fetchMoneyConfigs error 2: ${error.message}")
            })
    }

    fun getLocalMoney(money: Money): String {
        val countryCode = LanguageManager.getSystemCountryCode()
        MoLog.d("MoneyUtil", "getLocalMoney: $countryCode")
        // The first lookup returns an empty string while the fetch runs.
        if(!checkConfig()){
            return ""
        }
        return synchronized(totalMoneyMap) {
            // A country code with no region entry falls back to defaultRegion, and a missing money
            // key gives an empty string.
            if (totalMoneyMap.containsKey(countryCode)) {
                totalMoneyMap[countryCode]?.get(money.value) ?: ""
            } else {
                totalMoneyMap[defaultRegion]?.get(money.value) ?: ""
            }
        }
    }

    fun resetConfig() {
        MoLog.d("MoneyUtil", "resetConfig")
        synchronized(totalMoneyMap) { totalMoneyMap.clear() }
    }


}
