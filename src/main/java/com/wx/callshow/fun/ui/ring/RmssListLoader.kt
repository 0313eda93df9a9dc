/*
 * Fetches a list of search strings from a remote service and fills the fragment's flow layout with
 * one tappable label per string. load suspends on the request, clears the layout, then adds
 * labels; any exception is passed to fragment.toException. Each label gets an RmssItemClick
 * holding this loader, the whole response and the item's index.
 */
package com.wx.callshow.`fun`.ui.ring

import android.view.LayoutInflater
import android.widget.TextView
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.api.CoomonRetrofitClient
import common.util.view.view.click.ClickBinder
import java.util.UUID

internal class RmssListLoader(val fragment: NewRingFragment) {

    suspend fun load() {
        try {
            val requestMap: HashMap<String, Any> = HashMap()
            requestMap["a"] = "d5be54d3df6bddba"
            val s = UUID.randomUUID().toString()
            // tc is a new random UUID with its hyphens removed, so it differs on every call.
            requestMap["tc"] = s.replace("-", "")
            val data = CoomonRetrofitClient(4).service.getRmSearchList(requestMap)
            // Clearing first keeps repeated loads from stacking duplicate labels.
            fragment.requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu).removeAllViews()

            var itemClick: RmssItemClick
            var view: TextView
            // A null data list throws here and is handled by the catch.
            for (i in 0 until data.data!!.size) {
                val inflate = LayoutInflater.from(fragment.requireActivity()).inflate(2131427466, null, false)
                view = inflate.findViewById(R.id.tv_label)
                view.text = data.data!![i]
                fragment.requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu).addView(inflate)
                itemClick = RmssItemClick(this, data, i)
                //点击事件
                ClickBinder.bind(view, itemClick)
            }
        } catch (e: Exception) {
            fragment.toException(e)
        }
    }

}
