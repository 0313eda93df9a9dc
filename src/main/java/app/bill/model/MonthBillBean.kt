/*
 * Serializable tree of a month's bills, where the month holds daily entries and each day holds its
 * individual bill items.
 */
package app.bill.model

import java.io.Serializable

class MonthBillBean : Serializable {
    var dailyBillDetailList: MutableList<DailyBill>? = null
    /**
     * Month totals, daily amounts and item amounts are all strings that default to "0", not
     * numeric types.
     */
    var totalExpenditureAmount: String = "0"
    var totalIncomeAmount: String = "0"
    var lastMonth: String = ""
    var nextMonth: String = ""

    class DailyBill : Serializable {
        var id: Long = 0
        var userId: Int = 0
        /**
         * These fields are declared val, so Kotlin code cannot reassign them and they keep their
         * empty defaults unless filled some other way.
         */
        val appSource: String = ""
        var billDate: String = ""
        var weekFlag: String = ""
        val createTime: String = ""
        var expenditureAmount: String = "0"
        var incomeAmount: String = "0"
        val updateTime: String = ""
        /**
         * Stays null until set, so callers must handle a day with no item list.
         */
        var userAccountBooks: MutableList<BillItem>? = null

        class BillItem : Serializable {
            var id: Long = 0
            var billType: Int = 0
            var dailyBillId: Long = 0
            var userId: Int = 0
            val appSource: String = ""
            var billAmount: String = "0"
            var billDate: String = ""
            var billName: String = ""
            var billTypeName: String = ""
            val createTime: String = ""
            var remarks: String = ""
            val updateTime: String = ""
        }
    }
}
