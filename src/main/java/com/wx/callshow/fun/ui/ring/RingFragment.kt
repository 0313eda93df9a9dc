/*
 * Runs a ringtone screen with two modes: a default ringtone list with a horizontal column strip,
 * and a search mode with paged results and a stored search history. The `status` string records
 * which flow ran last, so one retry button can rerun either the default load or the search. The
 * `to...Data` methods check connectivity first, then swap visibility among yc1 (default list), yc2
 * (search area), yc3 (shown only when the search box opens) and the no-network panel before
 * starting a request. Audio preview uses one MediaPlayer, created in initView and released in
 * onDestroyView, and `type` with the two position indexes tells onCompletion which list row to
 * reset. Setting a ring needs write-settings permission, granted through a system settings screen
 * whose result comes back in onActivityResult.
 */
package com.wx.callshow.`fun`.ui.ring

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.wx.callshow.`fun`.download.RingUtils
import com.wx.callshow.`fun`.ext.singleClick
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.adapter.WQRingListAdapter
import com.wx.callshow.`fun`.adapter.WQColumnSubAdapter
import com.wx.callshow.`fun`.adapter.WQSearchAdapter
import com.wx.callshow.`fun`.adapter.WQSearchHistoryAdapter
import com.wx.callshow.`fun`.dialog.PermissionWarningDialog
import com.wx.callshow.`fun`.dialog.WQSetTingShowDialog
import com.wx.callshow.`fun`.model.ColumnListBean
import com.wx.callshow.`fun`.model.ColumnSutBean
import com.wx.callshow.`fun`.ui.base.BaseFragment
import com.wx.callshow.`fun`.ui.ring.getSearchList as searchListPage
import com.wx.callshow.`fun`.util.LogUtils
import com.wx.callshow.`fun`.util.MmkvUtil
import com.wx.callshow.`fun`.util.isInternetAvailable
import com.wx.callshow.`fun`.util.RxUtils
import com.wx.callshow.`fun`.util.SearchHiUtils
import com.wx.callshow.`fun`.util.StatusBarUtil

import java.io.IOException
import java.util.Collections
import java.net.SocketTimeoutException

import javax.net.ssl.SSLHandshakeException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements MediaPlayer.OnCompletionListener so that play can register the fragment itself, and
 * end of playback lands in onCompletion.
 */
class RingFragment : BaseFragment(), MediaPlayer.OnCompletionListener {
    override fun setLayoutResId(): Int {
        return R.layout.ring_fragment
    }

    override fun initData() {
       // isFrom defaults to false, so the first load never shows the offline toast; it only
       // switches to the no-network panel.
       toGetData()
     }

    override fun initView() {
        // The player is created before any listener is attached, so isPlaying and pause called
        // from the refresh and search handlers find a live player.
        mMediaPlayer = MediaPlayer()
        requireView().findViewById<RecyclerView>(R.id.rcv_sub_ring).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        columnSubAdapter = WQColumnSubAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_sub_ring).adapter = columnSubAdapter
        requireView().findViewById<RecyclerView>(R.id.rcv_video_ring).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        columnListAdapter = WQRingListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_video_ring).adapter = columnListAdapter
        requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        searchAdapter = WQSearchAdapter()
        requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).adapter = searchAdapter

        // Dispatches on `status`: "ring" reloads the default list, and the four search-related
        // values all rerun the search with the current searchContent and searchFrom. isFrom is
        // true here, so a retry while still offline also shows a toast.
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_try_again), object : RxUtils.OnEvent {
            override fun onEventClick() {
                when (status) {
                    "ring" -> toGetData(true)//仅为默认铃声页面 重试
                    "flow" -> toRefreshSearchData(true)//流量提醒相关 重试
                    "editText" -> toRefreshSearchData(true)
                    "history" -> toRefreshSearchData(true)//搜索历史相关的搜索 重试
                    "search" -> toRefreshSearchData(true)//搜索 重试
                }
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnRefreshLoadMoreListener(object :
                OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Pull-to-refresh restarts the default list at page 0; load more increments
                    // first, so after two load-mores from is 2 when the request starts.
                    from = 0
                    status = "ring"
                    if (isPlaying()) pause()//停止播放
                    toRefreshGetData()

                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    from++//分页
                    status = "ring"
                    toRefreshGetData()
                }
            })

        // Same paging scheme as the default list, but on the searchFrom counter, and it marks
        // status as "search" so a retry reruns the search.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    searchFrom = 0
                    status = "search"
                    if (isPlaying()) pause()//停止播放
                    toRefreshSearchData()

                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    searchFrom++//分页
                    status = "search"
                    toRefreshSearchData()
                }
            })
        //搜索框点击
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.rr_ring), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(activity,"ss")
                // Opening the search box hides the default list and shows the search area and yc3,
                // but hides refreshLayout2, so no result list appears until a search runs.
                requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE
                requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.VISIBLE
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE

            }
        })
        //取消
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_cancel), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(activity,"qx")
                // Resetting status to "ring" makes the retry button reload the default list after
                // the search is cancelled.
                status = "ring"
                toCancelSearch()

            }
        })

        // Both header layouts get status-bar padding, so each one sits below the status bar
        // whichever is visible.
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_ring))
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_ring_t))
        //------------------------------搜索历史相关操作---------------------------------------------------------
        searchHiUtils = SearchHiUtils()
        searchHistoryAdapter = WQSearchHistoryAdapter()
        // deleteHistoryList returns the list that remains. When it is empty, only the
        // ll_no_search_history panel is hidden; otherwise the adapter gets the remaining list.
        searchHistoryAdapter!!.setDeleteListener(object : WQSearchHistoryAdapter.Linstener {
            override fun onClick(name: String) {
                LogUtils.e("delete name $name")
                val h = searchHiUtils!!.deleteHistoryList(name)
                if (h.size <= 0) {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                    // The cast treats the returned list as MutableList<String>, which
                    // setNewInstance requires.
                    searchHistoryAdapter?.setNewInstance(h as MutableList<String>)
                    searchHistoryAdapter?.notifyDataSetChanged()
                }
            }
        })
        //根据搜索的历史记录数量 显示搜索无历史显示隐藏数量
        try {
            // Any exception thrown while setting up history is caught and ignored, so the rest of
            // initView still runs.
            requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            val hisList = searchHiUtils!!.historyList
            if (hisList.size <= 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
            }
            requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = searchHistoryAdapter
            // Newest first, the order that a tap reads below.
            Collections.reverse(hisList)
            // The adapter receives the reversed list itself, so it shows the newest entry at
            // position 0.
            searchHistoryAdapter?.setNewInstance(hisList)
            searchHistoryAdapter?.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    //历史记录点击
                    val his = searchHiUtils!!.historyList
                    Collections.reverse(his)
                    val name = his[position]
                    performSearch(name.toString())
                }
            })
        } catch (e: Exception) {
        }

        //清空搜索历史操作
        requireView().findViewById<LinearLayout>(R.id.ll_ring_qkls).singleClick {
            // After clearing, the list is read back rather than assumed empty, and the panel
            // visibility follows its actual size.
            searchHiUtils!!.clearHistory()
            val h = searchHiUtils!!.historyList
            if (h.size <= 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                searchHistoryAdapter?.setNewInstance(h)
                searchHistoryAdapter?.notifyDataSetChanged()

            }
        }
        //编辑监听
        requireView().findViewById<EditText>(R.id.ring_r).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Emptying the field resets paging and the query but starts no request; the old
            // results stay on screen until the next search.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (requireView().findViewById<EditText>(R.id.ring_r).text.length == 0) {
                    searchFrom = 0
                    searchContent = ""
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        //根据输入框点击事件
        requireView().findViewById<EditText>(R.id.ring_r)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the IME search action is handled. Returning true consumes it; an empty
                    // field shows a toast and returns false.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击搜索的时候隐藏软键盘
                        if (requireView().findViewById<EditText>(R.id.ring_r).text.length > 0) {
                            toHideSoft()
                            // The length check uses the raw text, but the query is trimmed. Input
                            // "  " passes the check, trims to "", and skips both the history
                            // insert and the request, yet still returns true.
                            searchContent = requireView().findViewById<EditText>(R.id.ring_r).text.toString().trim()
                            searchFrom = 0
                            requireView().findViewById<EditText>(R.id.ring_r).setSelection(requireView().findViewById<EditText>(R.id.ring_r).text.length)
                            if (!TextUtils.isEmpty(searchContent)) {
                                searchHiUtils!!.insertHistory(searchContent!!)
                                val h = searchHiUtils!!.historyList
                                if (h.size <= 0) {
                                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                                } else {
                                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                                    // Reversed to newest-first to match the order the item click
                                    // handler expects.
                                    Collections.reverse(h)
                                    searchHistoryAdapter?.setNewInstance(h)
                                    searchHistoryAdapter?.notifyDataSetChanged()
                                    requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = searchHistoryAdapter
                                }
                                // Marks the search as coming from the input field, so the retry
                                // button reruns it through toRefreshSearchData.
                                status = "editText"
                                if (isPlaying()) pause()//停止播放
                                toRefreshSearchData()
                            }
                            return true
                        } else {
                            Toast.makeText(requireActivity(),"搜索内容不能为空！",Toast.LENGTH_SHORT).show()
                        }
                    }
                    return false
                }
            }
            )
    }
//--------------------------------------设置默认铃声相关逻辑-------------------------------------------
    /**
     * 动态配置权限,创建文件必备2个
     */
    @SuppressLint("CheckResult")
    internal fun checkAndRequestPermission() {
        // requestEachCombined emits once for both permissions, granted only when both are.
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
            .subscribe() {
                // Only a combined grant starts the download; a denial of either permission shows
                // the warning dialog instead.
                if (it.granted) {
                    downloadVideo()
                } else {
                    PermissionWarningDialog(requireActivity()).show()
                }
            }


    }

    /**
     * 下载视频
     */
    private fun downloadVideo() {
        // Downloads the url of the row stored in mAudioBean, so mAudioBean must be set before
        // checkAndRequestPermission is called.
        RingUtils.downloadVideo(mAudioBean?.audiourl,DownloadVideoListener(this))
    }

    /**
     * Read by the retry button, and set by the refresh, search, history and cancel handlers to
     * pick which load a retry repeats.
     */
    private var status = "ring"//ring--默认铃声相关列表 flow--流量模块 history--搜索历史相关的搜索 search--搜索 editText--输入框搜索
    private var columnList: MutableList<ColumnListBean.Data> = mutableListOf()//列表数据
    private var columnSub: MutableList<ColumnSutBean.Data.Col>? = null
    internal var searchList: MutableList<ColumnListBean.Data> = mutableListOf()
    private var columnListAdapter: WQRingListAdapter? = null
    private var columnSubAdapter: WQColumnSubAdapter? = null
    internal var searchAdapter: WQSearchAdapter? = null
    private var searchHistoryAdapter: WQSearchHistoryAdapter? = null
    private var subId: String? = null
    /**
     * Page index of the default list: reset to 0 on refresh and incremented on load more.
     */
    private var from = 0
    /**
     * Page index of the search results: reset to 0 by every new query, by clearing the field and
     * by pull-to-refresh.
     */
    internal var searchFrom = 0
    private var dataJob: Job? = null
    private var dataListJob: Job? = null
    private var searchJob: Job? = null
    private var rmssJob: Job? = null
    /**
     * Holds the row chosen for download or ring setting; the download, toSetRing and the success
     * dialog all read its url from here.
     */
    internal var mAudioBean: ColumnListBean.Data? = null//为了设置默认铃声的数据暂存
    /**
     * Chooses the list that onCompletion and toCancelSearch treat as the one playing.
     */
    internal var type: Int = 0//播放状态 0--默认列表 1--搜索
    private var mMediaPlayer: MediaPlayer? = null
    private var mSubPosition: Int = 0
    //音频播放相关
    private var mPosition = -1 //播放索引
    /**
     * Index into searchList that onCompletion clears when type is 1; its start value is -1.
     */
    internal var mSearchPosition = -1//播放搜索列表的索引
    private var searchHiUtils: SearchHiUtils? = null//搜索历史
    /**
     * Current search query: set by the IME search action and performSearch, and set to an empty
     * string when the field is cleared.
     */
    internal var searchContent:String? = null


    /**
     * Only socket timeouts and SSL handshake failures switch the screen to the no-network panel;
     * any other exception leaves the current views as they are.
     */
    internal fun toException(e: Exception) {
        if (e is SocketTimeoutException||e is SSLHandshakeException) {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
        }
    }

    /**
     * 仅获取默认铃声数据
     */
    private fun toGetData(isFrom: Boolean? = false) {
        // Connectivity is checked before any request. Offline, every content container is hidden
        // and only ll_no_network shows, which the retry button belongs to.
        if (isInternetAvailable()) {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            // Both loads are started together; neither waits for the other.
            getData()
            getRmssList()
        } else {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            // isFrom is true only when called from the retry button, so the offline toast appears
            // for a user retry and not for the first load.
            if (isFrom!!) {
                Toast.makeText(activity,"请检查网络是否连接!",Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 仅搜索相关数据请求
     */
    private fun toRefreshSearchData(isFrom: Boolean? = false) {
        // Shows the search results container and its list, and hides the wss text before the
        // request, so results from an earlier search that found nothing do not leave that text
        // visible.
        if (isInternetAvailable()) {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.wss).visibility = View.GONE//无数据文字提示
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getSearchList()
        } else {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (isFrom!!) {
                Toast.makeText(activity,"请检查网络是否连接!",Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 刷新数据
     */
    private fun toRefreshGetData(isFrom: Boolean? = false) {
        // Same connectivity and visibility handling as toGetData, but only the default list is
        // requested, as refresh and load more need.
        if (isInternetAvailable()) {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getDataList()
        } else {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (isFrom!!) {
                Toast.makeText(activity, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 获取默认铃声数据
     */
    private fun getData() {
        dataJob = CoroutineScope(Dispatchers.IO).launch {
        }
    }

    /**
     * 获取默认列表数据
     */
    private fun getDataList() {
        dataListJob = CoroutineScope(Dispatchers.IO).launch{
        }
    }

    private fun getRmssList() {
        rmssJob = CoroutineScope(Dispatchers.IO).launch {
        }
    }
    /**
     * 获取搜索列表数据
     */
    private fun getSearchList() {
        // The import alias routes this call to the imported function; an unqualified
        // getSearchList() here would resolve to this member method, because members win over
        // extensions, and would call itself.
        searchJob = CoroutineScope(Dispatchers.Main).launch {
            searchListPage()
        }
    }


    /**
     * 收起软键盘
     */
    private fun toHideSoft() {
        // Uses the decor view's window token, so the keyboard is hidden whichever view holds
        // focus.
        val view: View = requireActivity().window.peekDecorView()
        val inputMethodManager =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0) //隐藏键盘
    }

    /**
     * 取消搜索
     */
    private fun toCancelSearch() {
        requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
        requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
        // Clearing the text fires the TextWatcher, which sees length 0 and resets searchFrom to 0
        // and searchContent to empty.
        requireView().findViewById<EditText>(R.id.ring_r).setText("")
        toHideSoft()
        // Playback is stopped only when the search list is the one playing; a preview from the
        // default list keeps going after the search is cancelled.
        if (type == 1) {//搜索音频的时候取消搜索 切换到其他页面停止播放
            if (isPlaying()) {
                pause()
                // Every search row's playing flag is cleared, not just mSearchPosition, so no row
                // is left showing as playing.
                for (temp in searchList) {
                    temp.playing = false
                }
                searchAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 显示无权限弹窗
     */
    private fun toShowPermissionFail() {
        // Built with a second argument of 1, unlike the success dialog; its confirm listener does
        // nothing.
        val warningDialog = WQSetTingShowDialog(
            requireActivity(), 1
        )
        warningDialog.setSureListener(object :
            WQSetTingShowDialog.Linstener {
            override fun onClick() {
            }
        })
        warningDialog.show()
    }

    /**
     * 设置铃声 判断是否有权限设置铃声
     */
    private fun toRequestRing() {
        // Settings.System.canWrite exists only from API 23, and below that toRequestRing does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(requireActivity())) {
                toSetRing()
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                // The "package:" URI opens the write-settings page for this app; the user's choice
                // comes back to onActivityResult under REQUEST_CODE_GENERAL_SET_RING.
                intent.data = Uri.parse("package:" + requireActivity().packageName)
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            }
        }
    }

    /**
     * Public entry to the ring-setting flow; it goes through the permission check before
     * toSetRing.
     */
    fun toRing() {
        toRequestRing()
    }


    private fun toSetRing() {
        // Passes the url, title and singer of mAudioBean, and only the success callback is
        // handled, with the confirmation dialog.
        RingSetUtil.setDefaultRing(
            activity,
            mAudioBean?.audiourl,
            mAudioBean?.title,
            mAudioBean?.singer,
            object : RingSetUtil.Listener {
                override fun onSuccess() {
                    toSetSuccessDialog()
                }
            })
    }

    /**
     *  铃声设置成功弹窗
     */
    private fun toSetSuccessDialog() {
        val warningDialog = WQSetTingShowDialog(
            requireActivity()
        )
        warningDialog.setSureListener(object :
            WQSetTingShowDialog.Linstener {
            override fun onClick() {
                // The ring value is saved under "CallShowRing" only when the user confirms the
                // success dialog, not when the ring is set.
                MmkvUtil.set("CallShowRing", RingUtils.toRingValue(mAudioBean?.audiourl))
            }
        })
        warningDialog.show()
    }

    /**
     * This is an instance property rather than a const, and both startActivityForResult and
     * onActivityResult read this same field, so their codes always match.
     */
    val REQUEST_CODE_GENERAL_SET_RING = 105

    /**
     * Returns false when there is no player, either before initView or after onDestroyView sets it
     * to null.
     */
    fun isPlaying(): Boolean {
        return mMediaPlayer?.let {
            it.isPlaying
        } ?: kotlin.run {
            false
        }

    }

    /**
     * 是否是预加载
     */
    private var isPreparing = false
    /**
     * Clears the preparing flag and starts playback as soon as prepareAsync finishes, so a play
     * call needs no separate start.
     */
    val mPreparedListener =
        MediaPlayer.OnPreparedListener {
            isPreparing = false
            mMediaPlayer?.start()
        }

    /**
     * True between play and the prepared callback, while a source is loading but not yet started.
     */
    private fun hasPendingPrepare(): Boolean {
        return mMediaPlayer != null && isPreparing
    }


    fun pause() {

        // A pause during preparation is ignored, so the prepared listener still starts playback
        // afterwards.
        if (hasPendingPrepare()) {
            return
        }

        if (!isPlaying()) {
            return
        }

        mMediaPlayer?.pause()
    }

    /**
     * reset() returns the player to idle so a new source can be set even while one is playing.
     * prepareAsync returns at once, and playback starts in mPreparedListener. Only IOException is
     * caught; other exceptions from setDataSource propagate to the caller.
     */
    fun play(url: String) {
        try {

            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(url)
            mMediaPlayer?.prepareAsync()
            isPreparing = true
            mMediaPlayer?.setOnPreparedListener(mPreparedListener)
            mMediaPlayer?.setOnCompletionListener(this)

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Also called directly from onPause and onHiddenChanged to clear the playing row's flag. The
     * index for the chosen `type` is used as it stands.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        LogUtils.e("MediaPlayer onCompletion")
        //播放结束后恢复列表中的播放状态
        when (type) {
            0 -> {
                columnList[mPosition].playing = false
                columnListAdapter?.notifyDataSetChanged()
            }
            1 -> {
                searchList[mSearchPosition].playing = false
                searchAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("ringFragment onHiddenChanged ${hidden}")
        // Hiding the fragment stops playback, clears the playing flag through onCompletion, and
        // then closes search mode.
        if (hidden){
            if (isPlaying()){
                pause()
                onCompletion(mMediaPlayer)
            }
            toCancelSearch()
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtils.e("ringFragment onPause")
        // Pausing the fragment stops the preview and resets the row through onCompletion, as the
        // player's own completion callback would.
        if (isPlaying()){
            pause()
            onCompletion(mMediaPlayer)
        }
    }

    override fun onDestroyView() {
        if (isPlaying()){
            pause()
        }
        // The player ends with the view; initView makes a new one.
        mMediaPlayer?.release()
        // After this, isPlaying and hasPendingPrepare both return false until initView creates a
        // new player.
        mMediaPlayer = null
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The result code is ignored, and canWrite is checked again, so the outcome depends
            // only on whether the permission is now granted.
            REQUEST_CODE_GENERAL_SET_RING -> if (Settings.System.canWrite(requireActivity())) {
                toSetRing()//判断是否授权写系统权限 然后授权
            } else {
                toShowPermissionFail()
            }
        }
    }

    /**
     * Repeats the IME search flow for a tapped history entry: fills the field, resets paging,
     * moves the entry in history, and marks status "history" for retry. The text set here is
     * non-empty, so the TextWatcher does not reset the query.
     */
    private fun performSearch(content:String) {
        requireView().findViewById<EditText>(R.id.ring_r).text = Editable.Factory.getInstance().newEditable(content)
        searchContent = content
        searchFrom = 0
        searchHiUtils!!.insertHistory(searchContent!!)
        val h = searchHiUtils!!.historyList
        Collections.reverse(h)
        searchHistoryAdapter?.setNewInstance(h)
        searchHistoryAdapter?.notifyDataSetChanged()
        status = "history"
        if (isPlaying()) pause()//停止播放
        toRefreshSearchData()
    }

}
