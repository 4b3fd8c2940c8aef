/*
 * Packs a price type and a list of string-keyed maps into one JSON object string.
 */
package com.obvavo.huaweiAdapter.pay.data

import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class PurchasesInfo(
    private val priceType: Int,
    private val purchaseInfoList: List<Map<String, String>>
) {

    fun toJson(): String {
        val jsonObject = JSONObject()
        try {
            val listJson = Gson().toJson(purchaseInfoList)
            jsonObject.put("priceType", priceType)
            // The list is stored as an already serialized string, so readers get a quoted JSON
            // text rather than a nested array.
            jsonObject.put("purchaseInfoList", listJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject.toString()
    }
}
