package com.wx.callshow.`fun`.ui.ring

import android.view.View
import com.wx.callshow.`fun`.model.BaseResponse

/** A tapped hot word ([index] of [data]) is searched. */
internal class RmssItemClick(
    private val loader: RmssListLoader,
    private val data: BaseResponse<List<String>>,
    private val index: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        loader.fragment.performSearch(data.data[index])
    }
}
