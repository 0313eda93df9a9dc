/*
 * Shows a ringtone page with a rotating banner, a paged list of new ringtones, a hot grid and a
 * search mode with saved history. It previews tracks through one MediaPlayer and takes a chosen
 * track through download and ringtone setting. Requests run as coroutines on the main dispatcher
 * that call CoomonRetrofitClient; getData fetches the column ids that getDataList then sends, and
 * the job fields let onDestroyView cancel them. The to* methods switch the visible containers by
 * hand, and toException swaps in the no-network view only for timeouts and handshake failures.
 * Setting a ringtone runs storage permission, download, the write-settings grant, RingSetUtil and
 * a success dialog in that order, all using the track stored in mAudioBean.
 */
package com.wx.callshow.`fun`.ui.ring

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.squareup.picasso.Picasso
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.adapter.WQHotRingAdapter
import com.wx.callshow.`fun`.adapter.WQNewSearchAdapter
import com.wx.callshow.`fun`.adapter.WQRingListAdapter
import com.wx.callshow.`fun`.adapter.WQSearchHistoryAdapter
import com.wx.callshow.`fun`.api.CoomonRetrofitClient
import com.wx.callshow.`fun`.dialog.PermissionWarningDialog
import com.wx.callshow.`fun`.dialog.RingSettingDialog
import com.wx.callshow.`fun`.dialog.WQSetTingShowDialog
import com.wx.callshow.`fun`.download.RingUtils
import com.wx.callshow.`fun`.ext.singleClick
import com.wx.callshow.`fun`.image.RoundCornerTransform
import com.wx.callshow.`fun`.model.ColumnListBean
import com.wx.callshow.`fun`.model.ColumnSutBean
import com.wx.callshow.`fun`.ui.base.BaseFragment
import com.wx.callshow.`fun`.ui.web.WebHelper
import com.wx.callshow.`fun`.util.LogUtils
import com.wx.callshow.`fun`.util.MmkvUtil
import com.wx.callshow.`fun`.util.RxUtils
import com.wx.callshow.`fun`.util.SearchHiUtils
import com.wx.callshow.`fun`.util.StatusBarUtil
import com.wx.callshow.`fun`.util.isInternetAvailable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.Collections
import java.util.UUID
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException

class NewRingFragment : BaseFragment(), MediaPlayer.OnCompletionListener {

    /**
     * Filled from the banner column in getData. While it is null, Myadapter returns a blank
     * ImageView for every page and adds nothing to the pager.
     */
    private var bannerlist: List<ColumnSutBean.Data.Col>? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_ring_new
    }

    /**
     * Page index sent as px for the new-ring list. onRefresh sets it to 0 and onLoadMore adds 1,
     * and a failed request takes the 1 back. For example, a failed load more from 1 to 2 leaves it
     * at 1, so the next load more sends px 2 again.
     */
    private var from = 0
    /**
     * Read by onCompletion and toCancelSearch to pick the list that holds the playing item: 0 the
     * new list, 1 the search list, 2 the hot list. The new and hot adapters get the same 0 and 2
     * through RingItemListener in initView.
     */
    internal var type = 0

    /**
     * The retry button reloads the ring page when this is "ring" and repeats the search for each
     * of the other values it checks.
     */
    private var status = "ring"  // flow  search  history  editText

    /**
     * Set in toSettingCLorRing. The download, the ring setting and the success dialog all read
     * audiourl from it when they run, not when they were started, so a new choice before they
     * finish changes the track they use.
     */
    private var mAudioBean: ColumnListBean.Data? = null

    /**
     * Each id stays null until getData sees a column with that exact id. Until then the category
     * buttons put a null subid into their intent.
     */
    private var subNewId: String? = null
    private var subHotId: String? = null
    private var subDYId: String? = null
    private var subLXId: String? = null

    /**
     * requestEachCombined emits one result for both storage permissions, granted only when both
     * are granted. The download starts only then; otherwise a warning dialog shows. The returned
     * subscription is not kept, and the annotation silences the lint check about that.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        RxPermissions(this).requestEachCombined(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .subscribe(Consumer { permission ->
                if (permission.granted) {
                    downloadVideo()
                } else {
                    PermissionWarningDialog(requireActivity()).show()
                }
            })
    }

    /**
     * Hands the chosen track's URL to RingUtils, and when its callback fires the ring-setting
     * chain continues in toRing.
     */
    private fun downloadVideo() {
        RingUtils.downloadVideo(mAudioBean?.audiourl, object : RingUtils.Callback {
            override fun onResult() {
                toRing()
            }
        })
    }

    /**
     * First load. isShowHint keeps its default of false, so an offline start shows the no-network
     * view without a toast.
     */
    override fun initData() {
        toGetData()
    }

    /**
     * Each launch stores its Job in one of these fields so onDestroyView can cancel it. A new
     * launch overwrites the field, so only the latest job of each kind is cancelled.
     */
    private var dataJob: Job? = null
    private var dataListJob: Job? = null
    private var searchJob: Job? = null
    private var rmssJob: Job? = null
    private var hotListJob: Job? = null

    /**
     * Loads the top-level columns. The banner column goes to bannerlist and starts the banner, the
     * other columns fill the sub-column ids, and only then does getDataList run, because its
     * requests send subNewId and subHotId. When data or cols is null, none of this runs.
     */
    private fun getData() {
        dataJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // px is the page index and ps the page size. tc is a fresh UUID with its dashes
                // removed, 32 hex characters, so every request sends a different value.
                val param = hashMapOf<String, Any>(
                    "a" to "YOUR_APP_ID",
                    "id" to "324821",
                    "px" to 0,
                    "ps" to 20,
                    "tc" to UUID.randomUUID().toString().replace("-", "")
                )
                val result = CoomonRetrofitClient(4).service.getColumnSub(param)

                result.data?.cols?.let { col ->
                    col.filter { it.name == "轮播图" }.run { bannerlist = this[0].cols as List<ColumnSutBean.Data.Col> }
                    initBanner()
                    // Only the four ids below are kept, and each branch stores the id it matched.
                    // Every other column is ignored.
                    col.filter { it.name != "轮播图" }.forEach {
                        when (it.id) {
                            "310301" -> subNewId = it.id
                            "315497" -> subHotId = it.id
                            "317133" -> subDYId = it.id
                            "317137" -> subLXId = it.id
                        }
                    }

                    getDataList()
                }

            } catch (e: Exception) {
                toException(e)
            }
        }
    }

    /**
     * Starts two requests side by side: the new list at page from, 10 per page, and the first 10
     * hot rings. Every refresh and load more fetches the hot rings again at px 0.
     */
    private fun getDataList() {
        dataListJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val param = hashMapOf<String, Any>(
                    "a" to "YOUR_APP_ID",
                    "id" to (subNewId ?: ""),
                    "px" to from,
                    "ps" to 10,
                    "tc" to UUID.randomUUID().toString().replace("-", "")
                )
                val result = CoomonRetrofitClient(3).service.getColumnList(param)

                // The refresh and load-more indicators finish here, or in the catch below when the
                // request fails.
                requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()

                result.data?.rows?.let {
                    // Page 0 replaces the list and later pages append. For example, a refresh
                    // followed by two load mores that each return 10 rows leaves 30 items.
                    if (from == 0) {
                        ringNewList.clear()
                    }
                    ringNewList.addAll(it)
                    // toMutableList gives the adapter a separate list that holds the same item
                    // objects. A playing flag changed later on ringNewList therefore shows after
                    // notifyDataSetChanged, while added rows reach the adapter only through
                    // another setNewInstance.
                    ringListAdapter?.setNewInstance(ringNewList.toMutableList())
                    ringListAdapter?.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                // A failed page ends the indicators too, and the next load more asks for it again.
                view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh(false)
                view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore(false)
                if (from > 0) from -= 1
                toException(e)
            }
        }

        // A failure here does not touch the refresh indicators, which the new-list request ends.
        hotListJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val param = hashMapOf<String, Any>(
                    "a" to "YOUR_APP_ID",
                    "id" to (subHotId ?: ""),
                    "px" to 0,
                    "ps" to 10,
                    "tc" to UUID.randomUUID().toString().replace("-", "")
                )
                val result = CoomonRetrofitClient(3).service.getColumnList(param)

                result.data?.rows?.let {
                    // Always replaced, never appended, since this request only ever asks for px 0.
                    ringHotList.clear()
                    ringHotList.addAll(it)
                    hotRingAdapter?.setNewInstance(ringHotList.toMutableList())
                    hotRingAdapter?.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                toException(e)
            }
        }
    }

    /**
     * Called only from toGetData, so pull-to-refresh and load more do not reload this block.
     */
    private fun getRmssList() {
        rmssJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val param = hashMapOf<String, Any>(
                    "a" to "YOUR_APP_ID",
                    "tc" to UUID.randomUUID().toString().replace("-", "")
                )
                val result = CoomonRetrofitClient(3).service.getRmssList(param)
                // A null or empty result shows the no-hot placeholder in place of the content
                // block; otherwise RmssListLoader fills the labels.
                if (result.data?.rows.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_hot).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_content_ssrm).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_hot).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_content_ssrm).visibility = View.VISIBLE
                    RmssListLoader(this@NewRingFragment).load()
                }
            } catch (e: Exception) {
                toException(e)
            }
        }
    }

    /**
     * Searches for searchContent at page searchFrom, sent as pn with 10 rows per page. Page 0
     * clears the earlier results and later pages append to them.
     */
    private fun getSearchList() {
        searchJob = CoroutineScope(Dispatchers.Main).launch {
            // Clearing the no-more-data state on page 0 lets a new query load more again after an
            // earlier query reached its end.
            if (searchFrom == 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.resetNoMoreData()
            }

            try {
                val param = hashMapOf<String, Any>(
                    "a" to "YOUR_APP_ID",
                    "id" to (searchContent ?: ""),
                    "ps" to 10,
                    "pn" to searchFrom
                )
                val data = CoomonRetrofitClient(3).service.getSearchRingList(param)
                // The old results are cleared only after the request returns, so a failed page-0
                // search leaves them in place.
                if (searchFrom == 0) {
                    searchList.clear()
                }

                // Both indicators end after a 100 ms delay.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh(100)
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore(100)

                // A short page marks the end. For example, 7 rows, or none, are fewer than 10, so
                // load more is switched off until the next page-0 search resets it.
                if ((data.data?.rows?.size ?: 0) < 10) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMoreWithNoMoreData()
                }

                data.data?.rows?.let {
                    searchList.addAll(it)
                }

                // Visibility follows the whole accumulated list, not just this page. An empty
                // later page keeps the earlier results on screen, while an empty first page shows
                // the wss text in place of the list.
                if (searchList.size > 0) {
                    requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.wss).visibility = View.GONE

                    newSearchAdapter?.setNewInstance(searchList.toMutableList())
                    newSearchAdapter?.notifyDataSetChanged()

                } else {
                    requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                // view is null once the view is destroyed, which cancels this request.
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh(100)
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore(100)

                toException(e)
            }
        }
    }

    /**
     * Index into ringHotList of the item whose playing flag onCompletion clears when type is 2. It
     * is -1 until something assigns it.
     */
    internal var mHotPosition = -1

    /**
     * The fragment's own rows for the hot and new lists. The adapters hold separate lists of the
     * same objects, so added rows reach them only through setNewInstance.
     */
    internal var ringHotList = mutableListOf<ColumnListBean.Data>()

    internal var ringNewList = mutableListOf<ColumnListBean.Data>()

    /**
     * Index into ringNewList used by onCompletion when type is 0. It is -1 until assigned.
     */
    internal var mNewPosition = -1

    /**
     * Installs a new adapter on every load and moves to item 0, so the banner can only move
     * forward from the start.
     */
    private fun initBanner() {
        requireView().findViewById<ViewPager>(R.id.vpager).adapter = Myadapter()
        requireView().findViewById<ViewPager>(R.id.vpager).currentItem = 0
        // Each run advances the pager by one page and reposts itself, so the banner advances every
        // 3000 ms until the callbacks are removed in onDestroyView; a reload first stops the old one.
        handler.removeCallbacks(run)
        // The runnable reposts itself through the run property, so it always reposts the current
        // value. A reload removes the old runnable before run is replaced.
        run = Runnable {
            requireView().findViewById<ViewPager>(R.id.vpager).currentItem =
                requireView().findViewById<ViewPager>(R.id.vpager).currentItem + 1
            handler.postDelayed(run, 3000)
        }
        handler.postDelayed(run, 3000)
    }

    private var run: Runnable? = null
    /**
     * Reports Int.MAX_VALUE pages and maps each position onto bannerlist by remainder, so the
     * three-second step never reaches an end. For example, with 3 banners, position 7 shows 7 % 3
     * = 1, the second image.
     */
    inner class Myadapter : PagerAdapter() {
        override fun getCount(): Int = Int.MAX_VALUE

        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val childview = ImageView(requireActivity())
            if (bannerlist == null) return childview
            val realPos = position % bannerlist!!.size
            val baseBean = bannerlist!![realPos]
            // When simg is empty, the view is returned without being added to the container, and
            // that page stays blank.
            if (!TextUtils.isEmpty(baseBean.simg)) {
                Picasso.get().load(baseBean.simg).transform(RoundCornerTransform(12))
                    .into(childview)
                childview.scaleType = ImageView.ScaleType.FIT_XY
                container.addView(childview)
            }
            return childview
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

    }

    /**
     * One player serves all previews. It is created in initView, released and set to null in
     * onDestroyView, and isPlaying reports false while it is null.
     */
    private var mMediaPlayer: MediaPlayer? = null
    internal fun isPlaying(): Boolean = mMediaPlayer?.isPlaying == true

    /**
     * Set after prepareAsync and cleared by mPreparedListener. The method form below is also false
     * when there is no player.
     */
    private var isPreparing = false
    private fun isPreparing(): Boolean {
        return mMediaPlayer != null && isPreparing
    }

    /**
     * Does nothing while a track is preparing or while nothing plays. A pause asked for during
     * preparation is dropped, so that track still starts when it is ready.
     */
    internal fun pause() {
        if (isPreparing())
            return

        if (!isPlaying()) return

        mMediaPlayer?.pause()
    }

    /**
     * Reset first so a new data source can be set whatever state the player is in. All calls do
     * nothing while mMediaPlayer is null, for example after onDestroyView.
     */
    internal fun play(audiomp3: String) {
        try {
            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(audiomp3)
            mMediaPlayer?.prepareAsync()
            // Set as soon as prepareAsync returns, and reset only when the prepared listener runs.
            isPreparing = true
            mMediaPlayer?.setOnPreparedListener(mPreparedListener)
            mMediaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Clears the preparing flag first, so pause works again once playback starts. It starts the
     * field's player; mp is not used.
     */
    private val mPreparedListener = MediaPlayer.OnPreparedListener { mp ->
        isPreparing = false
        mMediaPlayer?.start()
    }

    /**
     * Creates the player, the three result adapters and all click, refresh and text listeners. The
     * adapters are null before this runs, and the ?. calls on them then do nothing.
     */
    override fun initView() {

        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl_new_ring_top))
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl_ring))
        mMediaPlayer = MediaPlayer()


        // Hot rings show in a 3-column grid. The 2 passed to RingItemListener matches the hot
        // branch of onCompletion.
        requireView().findViewById<RecyclerView>(R.id.rcv_hot_ring).layoutManager = GridLayoutManager(requireContext(), 3, LinearLayoutManager.VERTICAL, false)
        hotRingAdapter = WQHotRingAdapter()
        hotRingAdapter?.setButtonListener(RingItemListener(SearchListAction(this), 2))
        requireView().findViewById<RecyclerView>(R.id.rcv_hot_ring).adapter = hotRingAdapter


        requireView().findViewById<RecyclerView>(R.id.rcv_new_ring).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        ringListAdapter = WQRingListAdapter()
        // The 0 here matches the new-list branch of onCompletion.
        ringListAdapter?.setButtonListener(RingItemListener(SearchListAction(this), 0))
        requireView().findViewById<RecyclerView>(R.id.rcv_new_ring).adapter = ringListAdapter


        requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        newSearchAdapter = WQNewSearchAdapter()
        // Search rows get SearchItemListener, and onCompletion clears their flag under type 1.
        newSearchAdapter?.setButtonListener(SearchItemListener(SearchListAction(this)))
        requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).adapter = newSearchAdapter

        // Each category button opens ClassifyRingActivity with a subid found by getData and a
        // display name. A tap before getData finishes sends a null subid.
        val lxRing = requireView().findViewById<LinearLayout>(R.id.ll_ring_new)
        RxUtils.doubleClick(lxRing, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireContext(), ClassifyRingActivity::class.java).apply {
                    putExtra("subid", subNewId)
                    putExtra("name", "最新")
                })
            }
        })

        val newRing = requireView().findViewById<TextView>(R.id.tv_new_song)
        RxUtils.doubleClick(newRing, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireContext(), ClassifyRingActivity::class.java).apply {
                    putExtra("subid", subNewId)
                    putExtra("name", "最新铃声")
                })
            }
        })

        val hotRing = requireView().findViewById<LinearLayout>(R.id.ll_ring_hot)
        RxUtils.doubleClick(hotRing, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireContext(), ClassifyRingActivity::class.java).apply {
                    putExtra("subid", subHotId)
                    putExtra("name", "最热")
                })
            }
        })


        val recommendSong = requireView().findViewById<TextView>(R.id.tv_recommend_song)
        RxUtils.doubleClick(recommendSong, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireContext(), ClassifyRingActivity::class.java).apply {
                    putExtra("subid", subHotId)
                    putExtra("name", "推荐歌曲")
                })
            }
        })

        val dyRing = requireView().findViewById<LinearLayout>(R.id.ll_ring_dy)
        RxUtils.doubleClick(dyRing, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireContext(), ClassifyRingActivity::class.java).apply {
                    putExtra("subid", subDYId)
                    putExtra("name", "抖音热歌")
                })
            }
        })

        val lxFlow = requireView().findViewById<LinearLayout>(R.id.ll_ring_lx)
        RxUtils.doubleClick(lxFlow, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireContext(), ClassifyRingActivity::class.java).apply {
                    putExtra("subid", subLXId)
                    putExtra("name", "网络流行")
                })
            }
        })

        // The more button sends only a name and no subid.
        val moreRing = requireView().findViewById<LinearLayout>(R.id.ll_ring_more)
        RxUtils.doubleClick(moreRing, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireContext(), ClassifyRingActivity::class.java).apply {
                    putExtra("name", "分类")
                })
            }
        })

        // Retry passes true, so the offline toast appears only for this tap and never for
        // automatic loads.
        val tryRing = requireView().findViewById<TextView>(R.id.tv_try_again)
        RxUtils.doubleClick(tryRing, object : RxUtils.OnEvent {
            override fun onEventClick() {
                when (status) {
                    "ring" -> toGetData(true)
                    "search", "flow", "history", "editText" -> toRefreshSearchData(true)
                }
            }
        })

        // Refresh restarts at page 0 and stops any preview, and load more steps from forward. Both
        // reload only the lists, not the banner, the column ids or the hot-search block.
        requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    from = 0
                    status = "ring"
                    if (isPlaying()) {
                        pause()
                    }
                    toRefreshGetData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    from += 1
                    status = "ring"
                    toRefreshGetData()
                }

            }
        )
        // Refresh restarts the search at page 0 and stops any preview, and load more steps
        // searchFrom forward. Both keep the current searchContent.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    searchFrom = 0
                    status = "search"
                    if (isPlaying()) {
                        pause()
                    }
                    toRefreshSearchData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    searchFrom += 1
                    status = "search"
                    toRefreshSearchData()
                }

            }
        )


        // Hides the ring list and shows yc2 and yc3, with the results layout refreshLayout2 hidden
        // until a search runs.
        val searchRing = requireView().findViewById<TextView>(R.id.rr_ring)
        RxUtils.doubleClick(searchRing, object : RxUtils.OnEvent {
            override fun onEventClick() {
                requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE
                requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.VISIBLE
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            }
        })

        // Logs the "qx" event, then sets status back to "ring" so a later retry reloads the ring
        // page rather than the search.
        val cancelSearch = requireView().findViewById<TextView>(R.id.tv_cancel)
        RxUtils.doubleClick(cancelSearch, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "qx")
                status = "ring"
                toCancelSearch()
            }
        })

        searchHiUtils = SearchHiUtils()
        searchHistoryAdapter = WQSearchHistoryAdapter()
        // After a delete, the list returned by deleteHistoryList decides whether
        // ll_no_search_history stays visible and, when it is not empty, becomes the adapter's
        // data.
        searchHistoryAdapter?.setDeleteListener(object : WQSearchHistoryAdapter.Linstener {
            override fun onClick(name: String) {
                LogUtils.e("delete name $name")
                val history = searchHiUtils!!.deleteHistoryList(name)
                if (history.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                    searchHistoryAdapter?.setNewInstance(history as MutableList<String>)
                    searchHistoryAdapter?.notifyDataSetChanged()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                }
            }

        })

        try {
            requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).layoutManager = LinearLayoutManager(
                requireContext(), LinearLayoutManager.VERTICAL, false
            )

            // The stored list is reversed before it is shown, and the click handler reverses
            // historyList the same way before indexing it by position.
            val list = searchHiUtils!!.historyList
            if (list.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
            }

            requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = searchHistoryAdapter
            Collections.reverse(list)
            searchHistoryAdapter?.setNewInstance(list)
            searchHistoryAdapter?.setOnItemClickListener { adapter, view, position ->
                val history = searchHiUtils!!.historyList
                Collections.reverse(history) // 倒序排序
                val name = history[position]
                performSearch(name)
            }
        } catch (e: Exception) {

        }

        // After clearHistory the list is read back, and its size decides whether
        // ll_no_search_history stays visible.
        requireView().findViewById<LinearLayout>(R.id.ll_ring_qkls).singleClick {
            searchHiUtils!!.clearHistory()
            val history = searchHiUtils!!.historyList
            if (history.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                searchHistoryAdapter?.setNewInstance(history)
                searchHistoryAdapter?.notifyDataSetChanged()
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
            }
        }

        // Emptying the box resets searchFrom and searchContent, so paging restarts and the id sent
        // becomes empty. The setText("") in toCancelSearch goes through here too.
        requireView().findViewById<EditText>(R.id.ring_r).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (requireView().findViewById<EditText>(R.id.ring_r).text.isEmpty()) {
                    searchFrom = 0
                    searchContent = ""
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // Handles only the IME search action. Text made only of spaces passes isNotEmpty but trims
        // to empty, so no search runs, yet true is still returned and the action is consumed.
        requireView().findViewById<EditText>(R.id.ring_r).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (requireView().findViewById<EditText>(R.id.ring_r).text.isNotEmpty()) {
                        toHideSoft()

                        searchContent = requireView().findViewById<EditText>(R.id.ring_r).text.toString().trim()
                        searchFrom = 0
                        requireView().findViewById<EditText>(R.id.ring_r).setSelection(requireView().findViewById<EditText>(R.id.ring_r).text.length)
                        if (!TextUtils.isEmpty(searchContent)) {
                            // The query is stored in history before the request. The reversed list
                            // is then given to the adapter, and the adapter is set on the list
                            // again.
                            searchHiUtils!!.insertHistory(searchContent!!)
                            val history = searchHiUtils!!.historyList
                            if (history.isNotEmpty()) {
                                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                                Collections.reverse(history)
                                searchHistoryAdapter?.setNewInstance(history)
                                searchHistoryAdapter?.notifyDataSetChanged()
                                requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = searchHistoryAdapter
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                            }

                            status = "editText"
                            if (isPlaying()) {
                                pause()
                            }
                            toRefreshSearchData()
                        }
                        return true
                    } else {
                        Toast.makeText(requireContext(), "搜索内容不能为空！", Toast.LENGTH_SHORT).show()
                        // For empty text, the toast shows and false leaves the action unconsumed.
                        return false
                    }
                }
                return false
            }

        })

    }

    /**
     * Only a timeout or an SSL handshake failure hides every content area and shows the no-network
     * view; any other exception leaves the screen as it is. The CancellationException raised when
     * onDestroyView cancels a job matches neither type, so it falls through.
     */
    internal fun toException(e: Exception) {
        when (e) {
            is SocketTimeoutException, is SSLHandshakeException -> {
                requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
                requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Full load. Online, it shows only the ring list and starts getData and getRmssList. Offline,
     * it shows only the no-network view and adds a toast when isShowHint is true.
     */
    private fun toGetData(isShowHint: Boolean? = false) {
        if (isInternetAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE

            getData()
            getRmssList()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE

            if (isShowHint!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Same connection check and screens as toGetData, but only getDataList runs, so the banner,
     * the column ids and the hot-search block stay as they were.
     */
    private fun toRefreshGetData(isShowHint: Boolean? = false) {
        if (isInternetAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE

            getDataList()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE

            if (isShowHint!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows the results area with the list visible and the wss text hidden before the request.
     * getSearchList then chooses between the list and wss from what comes back.
     */
    private fun toRefreshSearchData(isShowHint: Boolean? = false) {
        if (isInternetAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.wss).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE

            getSearchList()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE

            if (isShowHint!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Stores bean in mAudioBean for the later ring steps and opens RingSettingDialog. Its set-ring
     * button starts the permission, download and ring chain, and the other button opens a web page
     * for bean.id through WebHelper.
     */
    internal fun toSettingCLorRing(bean: ColumnListBean.Data) {
        mAudioBean = bean

        val settingRingDialog = RingSettingDialog(requireActivity(), bean)
        settingRingDialog.setButtonListener(object : RingSettingDialog.Linstener {
            override fun onSetRing() {
                checkAndRequestPermission()
            }

            override fun onSetCl() {
                WebHelper.showWeb(requireContext(), "https://iring.diyring.cc/friend/YOUR_FRIEND_ID?wno=" + bean.id, "szcl")
            }
        })

        settingRingDialog.show()
    }

    /**
     * Only the dialog's confirm makes MmkvUtil store RingUtils.toRingValue of the current track's
     * URL under "CallShowRing".
     */
    private fun toSetSuccessDialog() {
        val setTingShowDialog = WQSetTingShowDialog(requireActivity())
        setTingShowDialog.setSureListener(object : WQSetTingShowDialog.Linstener {
            override fun onClick() {
                MmkvUtil.set("CallShowRing", RingUtils.toRingValue(mAudioBean?.audiourl))
            }
        })
        setTingShowDialog.show()
    }

    /**
     * Sent with the write-settings screen and compared in onActivityResult to resume the ring
     * chain.
     */
    private val REQUEST_CODE_GENERAL_SET_RING = 10000
    /**
     * From API 23, canWrite decides the path: with the grant, toSetRing runs at once; without it,
     * the system write-settings screen opens for this package and onActivityResult continues.
     * Below API 23 nothing happens.
     */
    private fun toRequestRing() {
        if (Build.VERSION.SDK_INT >= 23) {
            //版本判断
            if (android.provider.Settings.System.canWrite(requireActivity())) {//有修改系统的权限
                toSetRing()
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                val data = Uri.parse("package:${requireActivity().packageName}")
                intent.data = data
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            }
        }
    }

    /**
     * resultCode is not checked. The grant is read again with canWrite, which leads to toSetRing
     * or to the failure dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            if (android.provider.Settings.System.canWrite(requireActivity())) {
                toSetRing()
            } else {
                toShowPermissionFail()
            }
        }
    }

    /**
     * Shows WQSetTingShowDialog built with 1, whose confirm does nothing.
     */
    private fun toShowPermissionFail() {
        val dialog = WQSetTingShowDialog(requireActivity(),1)
        dialog.setSureListener(object : WQSetTingShowDialog.Linstener {
            override fun onClick() {
            }
        })
        dialog.show()
    }

    /**
     * Passes the current track's URL, title and singer to RingSetUtil. Only its success callback
     * shows the success dialog.
     */
    private fun toSetRing(){
        RingSetUtil.setDefaultRing(requireActivity(), mAudioBean?.audiourl, mAudioBean?.title, mAudioBean?.singer, object : RingSetUtil.Listener{
            override fun onSuccess() {
                toSetSuccessDialog()
            }
        })
    }

    /**
     * Reached from the download callback and continues with the write-settings check.
     */
    internal fun toRing() {
        toRequestRing()
    }

    /**
     * Index into searchList used by onCompletion when type is 1. It is -1 until assigned.
     */
    internal var mSearchPosition = -1
    /**
     * Page sent as pn. Refresh, the search action, a history tap and an emptied box reset it to 0,
     * and load more adds 1.
     */
    internal var searchFrom = 0
    internal var searchContent: String? = null
    internal var searchList = mutableListOf<ColumnListBean.Data>()

    /**
     * Created in initView; the !! calls below expect initView to have run.
     */
    private var searchHiUtils: SearchHiUtils? = null

    private var searchHistoryAdapter: WQSearchHistoryAdapter? = null

    /**
     * Runs a history entry as a search: it fills the box, restarts paging at 0, stores the name in
     * history, shows the reversed history and searches with status "history".
     */
    internal fun performSearch(searchContent: String) {
        requireView().findViewById<EditText>(R.id.ring_r).text = Editable.Factory.getInstance().newEditable(searchContent)
        this.searchContent = searchContent
        searchFrom = 0

        searchHiUtils!!.insertHistory(searchContent)
        // Shown without a size check, since the name was just inserted.
        requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
        val history = searchHiUtils!!.historyList
        Collections.reverse(history)

        searchHistoryAdapter?.setNewInstance(history)
        searchHistoryAdapter?.notifyDataSetChanged()

        status = "history"
        if (isPlaying()) {
            pause()
        }
        toRefreshSearchData()
    }

    /**
     * Returns to the ring list and clears the box, which also resets the search paging through the
     * TextWatcher, then hides the keyboard.
     */
    private fun toCancelSearch() {
        requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
        requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
        requireView().findViewById<EditText>(R.id.ring_r).setText("")
        toHideSoft()

        // Pauses and clears every search item's flag only when the search list was the one playing
        // (type 1). Previews started from the other lists keep playing.
        if (type == 1 && isPlaying()) {
            pause()

            for (data in searchList) {
                data.playing = false
            }

            newSearchAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Hides the soft keyboard using the window token of the activity's decor view.
     */
    internal fun toHideSoft() {
        val view = requireActivity().window.peekDecorView()
        val inputManager: InputMethodManager =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Clears the playing flag at the stored position in the list that type picks and redraws that
     * adapter. onPause and onHiddenChanged call it directly after pausing, so the flag also clears
     * when the track did not end.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        LogUtils.e("MediaPlayer onCompletion")

        when (type) {
            0 -> {
                ringNewList[mNewPosition].playing = false
                ringListAdapter?.notifyDataSetChanged()
            }
            1 -> {
                searchList[mSearchPosition].playing = false
                newSearchAdapter?.notifyDataSetChanged()
            }
            2 -> {
                ringHotList[mHotPosition].playing = false
                hotRingAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Pausing the fragment stops a playing preview and clears its flag through onCompletion.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.e("ringFragment onPause")

        if (isPlaying()) {
            pause()
            onCompletion(mMediaPlayer)
        }
    }

    /**
     * On hiding, stops a preview, clears its flag and leaves search mode. Showing the fragment
     * again does nothing here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("ringFragment onHiddenChanged $hidden")

        if (hidden) {
            if (isPlaying()) {
                pause()
                onCompletion(mMediaPlayer)
            }

            toCancelSearch()
        }
    }

    /**
     * Pauses before release, then drops the player so that isPlaying, pause and play turn into
     * no-ops.
     */
    override fun onDestroyView() {
        if (isPlaying()) {
            pause()
        }
        // The player and the running requests end with the view; initView and initData start new
        // ones.
        mMediaPlayer?.release()
        mMediaPlayer = null
        listOf(dataJob, dataListJob, searchJob, rmssJob, hotListJob).forEach { it?.cancel() }
        handler.removeCallbacks(run)
        // Also drops anything else still posted to this handler.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }


    /**
     * Null until initView creates them. Every call on them uses ?., so callbacks that arrive
     * earlier do nothing.
     */
    internal var newSearchAdapter: WQNewSearchAdapter? = null
    internal var ringListAdapter: WQRingListAdapter? = null
    internal var hotRingAdapter: WQHotRingAdapter? = null

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. The banner runnable is the only thing posted to it.
     */
    private var handler: Handler = Handler()

}
