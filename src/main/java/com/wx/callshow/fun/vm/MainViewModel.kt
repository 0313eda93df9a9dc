/*
 * Fetches update info through the repository on the IO dispatcher, then posts a successful result
 * to updateLiveData or shows a short toast for anything else.
 */
package com.wx.callshow.`fun`.vm

import androidx.lifecycle.MutableLiveData
import app.data.repository.MainRepository
import com.wx.callshow.`fun`.model.ResultData
import com.wx.callshow.`fun`.model.UpdateBean
import com.wx.callshow.`fun`.model.UpdateRequest
import com.wx.callshow.`fun`.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModel(private val mainRepository: MainRepository) : BaseViewModel() {
    val updateLiveData = MutableLiveData<UpdateBean>()

    fun getMainUpdate(body: UpdateRequest) = launch {
        withContext(Dispatchers.IO) {
            mainRepository.getUpdate(body)
        }.apply {
            if (this is ResultData.Success) {
                updateLiveData.value = this.data
            }else{
                ToastUtils.showShort("您已是最新版本")
            }
        }
    }
}
