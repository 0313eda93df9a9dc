package com.wx.callshow.`fun`.api

import com.wx.callshow.`fun`.model.BaseResponse
import com.wx.callshow.`fun`.model.ColumnListBean
import com.wx.callshow.`fun`.model.ColumnSutBean
import com.wx.callshow.`fun`.model.FeedbackBean
import com.wx.callshow.`fun`.model.RowsBean
import com.wx.callshow.`fun`.model.UpdateBean
import com.wx.callshow.`fun`.model.UpdateRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/** Every call the app makes; the client's type picks the API (see [CoomonRetrofitClient]). */
interface ApiService {

    /** Ringtone API (4): the sub-columns of column `id`. */
    @GET("column/sub")
    suspend fun getColumnSub(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ColumnSutBean

    /** Ringtone API (3): page `px` (size `ps`) of the rings of column `id`. */
    @GET("column/list")
    suspend fun getColumnList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<RowsBean<ColumnListBean.Data>>

    /** Ringtone API (3): the hot search words as rows. */
    @GET("rmss/list")
    suspend fun getRmssList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<RowsBean<String>>

    /** Ringtone API (3): page `pn` (size `ps`) of the rings matching the word `id`. */
    @GET("search/list")
    suspend fun getSearchRingList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<RowsBean<ColumnListBean.Data>>

    /** Ringtone API (4): the hot search words. */
    @GET("rmss/words")
    suspend fun getRmSearchList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<List<String>>

    /** Ringtone API (4): page `px` (size `ps`) of the rings matching the word `w`; data is null for an empty page. */
    @GET("search/lb")
    suspend fun getSearchLbList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ColumnListBean

    /** App API (2): sends a feedback; data is the answer. */
    @POST("feedback")
    suspend fun getFeedResult(@Body feedbackBean: FeedbackBean): BaseResponse<String>

    /** App API (2): the newest version, compared with the asked one. */
    @POST("update")
    suspend fun getUpdate(@Body updateRequest: UpdateRequest): BaseResponse<UpdateBean>
}
