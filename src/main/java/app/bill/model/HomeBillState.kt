/*
 * Serializable pairing of a date string with nullable month bill data.
 */
package app.bill.model

import java.io.Serializable

/**
 * 记录date及对应账单数据的bean类
 */
class HomeBillState : Serializable {
    var date = ""
    var jZHomeBillBean: MonthBillBean? = null
}
