/*
 * Passes a feedback submission to the remote data source and returns its ResultData unchanged,
 * whether Success or Error.
 */
package app.data.repository

import com.wx.callshow.`fun`.model.FeedbackBean
import com.wx.callshow.`fun`.model.ResultData

class FeedbackRepository(private val feedbackRemoteDataSource: RemoteDataSource) {

    suspend fun feedback(feedbackBean: FeedbackBean): ResultData<String> {
        val data = feedbackRemoteDataSource.feedback(feedbackBean)
        if (data is ResultData.Success) {
        }
        return data
    }
}
