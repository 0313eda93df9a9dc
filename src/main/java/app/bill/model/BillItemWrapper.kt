/*
 * Wraps either a whole day's bills or one bill item as a ListItem, and each constructor sets only
 * one of the two.
 */
package app.bill.model

import app.bill.model.MonthBillBean.DailyBill
import app.bill.model.item.ListItem

class BillItemWrapper : ListItem {

    constructor(checked: Boolean, dailyBillDetail: DailyBill) {
        isChecked = checked
        this.dailyBill = dailyBillDetail
    }

    /**
     * In this form dailyBill stays null and isChecked stays false.
     */
    constructor(userAccountBook: DailyBill.BillItem) {
        billItem = userAccountBook
    }

    var dailyBill: DailyBill ?= null
        private set

    override var isChecked: Boolean = false

    var billItem: DailyBill.BillItem ?= null
        private set
}
