/*
 * Serializable holder for one bill entry, keeping the amount as a nullable BigDecimal rather than
 * a string.
 */
package app.bill.model

import java.io.Serializable
import java.math.BigDecimal

class BillDetail : Serializable {
    var billType: Int? = null
    var id: Long = 0
    var billDate: String? = ""
    var billName: String? = ""
    var billTypeName: String = ""
    var billAmount: BigDecimal? = null
    var remarks: String? = ""
}
