/*
 * Fetches the update status from the remote data source and hands its result wrapper back as is.
 */
package app.data.repository

import com.wx.callshow.`fun`.model.ResultData
import com.wx.callshow.`fun`.model.UpdateBean
import com.wx.callshow.`fun`.model.UpdateRequest

class MainRepository(private val mainDatasource: RemoteDataSource) {

    /**
     * Non-success results are returned too, so callers must check which ResultData case they got.
     */
    suspend fun getUpdate(request: UpdateRequest): ResultData<UpdateBean> {
        val data = mainDatasource.getUpdateStatu(request)
        if (data is ResultData.Success) {
            // Successful results are passed through unchanged.
        }
        return data
    }

}
