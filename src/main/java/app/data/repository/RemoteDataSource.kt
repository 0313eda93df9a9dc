/*
 * Sends feedback and update-status requests through a service built by CoomonRetrofitClient(2). A
 * response whose code is 200 becomes ResultData.Success carrying its data, and any other code
 * becomes ResultData.Error wrapping an IOException with the response message. feedback and
 * getUpdateStatu run requestFeedback and updateStatu inside safeApiCall, and FeedbackRepository
 * calls feedback.
 */
package app.data.repository

import com.wx.callshow.`fun`.api.CoomonRetrofitClient
import com.wx.callshow.`fun`.model.FeedbackBean
import com.wx.callshow.`fun`.model.ResultData
import com.wx.callshow.`fun`.model.UpdateBean
import com.wx.callshow.`fun`.model.UpdateRequest
import com.wx.callshow.`fun`.util.safeApiCall
import java.io.IOException

class RemoteDataSource {
    suspend fun requestFeedback(feedbackBean: FeedbackBean): ResultData<String> {
        // A new client and service are created on every call, not cached on the instance.
        val service = CoomonRetrofitClient(2).getService()
        val result = service.getFeedResult(feedbackBean)
        if (result.code == 200) {
            return ResultData.Success(result.data)
        } else {
            // The response message is appended with no space after the fixed text.
            return ResultData.Error(IOException("Failed to get feedback" + result.message))
        }
    }

    suspend fun feedback(feedbackBean: FeedbackBean): ResultData<String> {
        return safeApiCall {
            requestFeedback(feedbackBean)
        }
    }
    suspend fun updateStatu(updateRequest: UpdateRequest): ResultData<UpdateBean> {
        // Same per-call client construction and code-200 check as requestFeedback.
        val service = CoomonRetrofitClient(2).getService()
        val result = service.getUpdate(updateRequest)
        if (result.code == 200) {
            return ResultData.Success(result.data)
        } else {
            return ResultData.Error(IOException("Failed to ${result.message}"))
        }
    }

    suspend fun getUpdateStatu(updateRequest: UpdateRequest): ResultData<UpdateBean> {
        return safeApiCall {
            updateStatu(updateRequest)
        }
    }
}
