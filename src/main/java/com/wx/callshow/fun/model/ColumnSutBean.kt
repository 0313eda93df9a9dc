package com.wx.callshow.`fun`.model

/** The sub-columns of a column. */
data class ColumnSutBean(val code: Int, val message: String?, val data: Data?) {

    data class Data(val cols: List<Col>?) {

        /** A column (or a banner: [simg] is its image); [cols] are its own sub-columns. */
        data class Col(val id: String, val name: String?, val simg: String?, val cols: List<Col>?)
    }
}
