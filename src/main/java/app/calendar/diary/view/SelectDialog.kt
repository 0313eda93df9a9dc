/*
 * Supplies the shared choose-one dialog: a subclass gives the adapter and onChosen, and
 * WQBaseDialog.onCreate calls init, which sets the title, wires taps and puts the adapter on a
 * grid. IconNameAdapter binds any item type through two lambdas that pick its icon resource and
 * its name.
 */
package app.calendar.diary.view

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.dialog.WQBaseDialog

/** Base of the diary's choice dialogs: a titled grid of the adapter's items; a tap hands the item to onChosen and closes. */
abstract class SelectDialog<T>(activity: Activity, private val title: String, private val spanCount: Int) : WQBaseDialog(activity) {

    protected abstract val adapter: BaseQuickAdapter<T, BaseViewHolder>

    protected abstract fun onChosen(item: T)

    override fun getContentViewId(): Int = R.layout.dialog_select

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): Int? = null

    override fun setExitAnim(): Int? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = title
        // onChosen runs before dismiss, so the subclass's listener gets the item while the dialog
        // is still showing.
        adapter.setOnItemClickListener { _, _, position ->
            onChosen(adapter.getItem(position))
            dismiss()
        }
        val grid = findViewById<RecyclerView>(R.id.rv_select)
        // spanCount is the number of columns: five items with 5 fill one row, and four with 2 fill
        // two rows.
        grid.layoutManager = GridLayoutManager(context, spanCount)
        grid.adapter = adapter
    }
}

/** A choice shown as its icon over its name. */
class IconNameAdapter<T>(items: List<T>, private val icon: (T) -> Int, private val name: (T) -> String) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_select, items.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: T) {
        holder.setImageResource(R.id.iv_icon, icon(item))
        holder.setText(R.id.tv_name, name(item))
    }
}
