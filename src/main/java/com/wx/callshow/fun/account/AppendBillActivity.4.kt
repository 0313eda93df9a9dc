package com.wx.callshow.`fun`.account

import com.wx.callshow.`fun`.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_append_bill.*

class AppendBillActivity : BaseActivity(){

    // -1 means no category has been chosen yet.
    var checkedCategoryId = -1;
    var billStatus = 0;
    var billTime: Long = 0;
    var amountEnabled = true;

    // Appends a typed digit to the amount text and adjusts the text size to fit.
    fun appendNumber(number:String){

        var oldAmount = "${tv_amount.text}"
        // A lone "0" counts as empty, so the first digit typed replaces it instead of giving "05".
        if (oldAmount == "0"){
            oldAmount = ""
        }
        val oldAmountLength = oldAmount.length    //原来数字的长度

        val beginningWith:String
        beginningWith = if (oldAmountLength>=1){
            oldAmount.substring(0,1)
        }else{
            ""
        }

        // The text is parsed as a two-term expression "a+b" or "a-b", with an optional leading
        // minus on the first term; only the term after the operator, or the whole amount when
        // there is no operator, is checked against the limits.
        if (beginningWith=="-"){    //以负号开头
            val price = oldAmount.length
            val subPrice = oldAmount.substring(1,price)
            if (subPrice.contains("+")){    //如果是加法

                val splitPrice = subPrice.split("+")
                // Once the second term has a decimal point, at most two digits are accepted after
                // it. "1+2.5" accepts one more digit and "1+2.55" accepts none.
                if(splitPrice[1].contains(".")){
                    if (splitPrice[1].split(".")[1].length < 2){
                        tv_amount.text = "-${subPrice}${number}"
                    }
                }else{
                    //如果只输入了个0的情况
                    val price2 = splitPrice[1]
                    if (price2.length >= 1){
                        val zeroBeginningWith = price2.substring(0,1)
                        if (zeroBeginningWith == "0"){
                            // The whole-number part of a term is capped at 8 characters, so a
                            // digit is appended only while that term is shorter than 8.
                            if (number != "0" && (splitPrice[1].length < 8)){
                                // A second term that is exactly "0" has that zero dropped before
                                // the digit is appended, so "-5+0" plus "7" gives "-5+7". A second
                                // "0" is ignored, which keeps the term from starting with "00".
                                val zero = subPrice.substring(0,subPrice.length-1)
                                tv_amount.text = "-${zero}${number}"
                            }
                        }else if(splitPrice[1].length < 8){
                            tv_amount.text = "-${subPrice}${number}"
                        }
                    }else if(splitPrice[1].length < 8){
                        tv_amount.text = "-${subPrice}${number}"
                    }
                }
            }else if(subPrice.contains("-")){      //如果是减法也走这里
                val splitPrice = subPrice.split("-")
                if(splitPrice[1].contains(".")){
                    if (splitPrice[1].split(".")[1].length < 2){
                        tv_amount.text = "-${subPrice}${number}"
                    }
                }else{
                    //如果只输入了个0的情况
                    val price2 = splitPrice[1]
                    if (price2.length >= 1){
                        val zeroBeginningWith = price2.substring(0,1)
                        if (zeroBeginningWith == "0"){
                            if (number != "0" && (splitPrice[1].length < 8)){
                                val zero = subPrice.substring(0,subPrice.length-1)
                                tv_amount.text = "-${zero}${number}"
                            }
                        }else if(splitPrice[1].length < 8){
                            tv_amount.text = "-${subPrice}${number}"
                        }
                    }else if(splitPrice[1].length < 8){
                        tv_amount.text = "-${subPrice}${number}"
                    }
                }
            }
            else{
                if(subPrice.contains(".")){
                    if (subPrice.split(".")[1].length < 2){
                        tv_amount.text = "-${subPrice}${number}"
                    }
                }else if(subPrice.length < 8){
                    tv_amount.text = "-${subPrice}${number}"
                }
            }
        }else{          //不以负号开头

            // This branch checks the whole text for a point, but the operator branches below check
            // only the second term. In "1.5+2" the point belongs to the first term, so the second
            // term is handled by the integer rules.
            if (oldAmount.contains(".")){  //如果有小数点

                if (oldAmount.contains("+")){
                    val splitOldAmount = oldAmount.split("+")
                    if (splitOldAmount[1].contains(".")){
                        if (splitOldAmount[1].split(".")[1].length < 2){
                            tv_amount.text = "${oldAmount}${number}"
                        }
                    }else{
                        //如果只输入了个0的情况
                        val price2 = splitOldAmount[1]
                        if (price2.length >= 1){
                            val zeroBeginningWith = price2.substring(0,1)
                            if (zeroBeginningWith == "0"){
                                if (number != "0" && (splitOldAmount[1].length < 8)){
                                    val zero = oldAmount.substring(0,oldAmount.length-1)
                                    tv_amount.text = "$zero${number}"
                                }
                            }else if(splitOldAmount[1].length < 8){
                                tv_amount.text = "${oldAmount}${number}"
                            }
                        }else if(splitOldAmount[1].length < 8){
                            tv_amount.text = "${oldAmount}${number}"
                        }
                    }
                }else if (oldAmount.contains("-")){
                    val splitOldAmount = oldAmount.split("-")
                    if (splitOldAmount[1].contains(".")){
                        if (splitOldAmount[1].split(".")[1].length < 2){
                            tv_amount.text = "${oldAmount}${number}"
                        }
                    }else{
                        //如果只输入了个0的情况
                        val price2 = splitOldAmount[1]
                        if (price2.length >= 1){
                            val zeroBeginningWith = price2.substring(0,1)
                            if (zeroBeginningWith == "0"){
                                if (number != "0" && (splitOldAmount[1].length < 8)){
                                    val zero = oldAmount.substring(0,oldAmount.length-1)
                                    tv_amount.text = "$zero${number}"
                                }
                            }else if(splitOldAmount[1].length < 8){
                                tv_amount.text = "${oldAmount}${number}"
                            }
                        }else if(splitOldAmount[1].length < 8){
                            tv_amount.text = "${oldAmount}${number}"
                        }
                    }
                }else{
                    // With no operator, the amount has at most two decimal places. For example,
                    // "12.3" accepts one more digit.
                    val result = oldAmount.split(".")
                    if (result[1].length < 2){
                        tv_amount.text = "${oldAmount}${number}"
                    }
                }
            }else {
                //加法操作
                if (oldAmount.contains("+")){
                    val splitOldAmount = oldAmount.split("+")
                    val price2 = splitOldAmount[1]
                    if (price2.length >= 1){
                        val zeroBeginningWith = price2.substring(0,1)
                        if (zeroBeginningWith == "0"){
                            if (number != "0" && (splitOldAmount[1].length < 8)){
                                val zero = oldAmount.substring(0,oldAmount.length-1)
                                tv_amount.text = "$zero${number}"
                            }
                        }else if(splitOldAmount[1].length < 8){
                            tv_amount.text = "${oldAmount}${number}"
                        }
                    }else if(splitOldAmount[1].length < 8){
                        tv_amount.text = "${oldAmount}${number}"
                    }

                }else if (oldAmount.contains("-")){
                    //减法操作
                    val splitOldAmount = oldAmount.split("-")
                    val price2 = splitOldAmount[1]
                    if (price2.length >= 1){
                        val zeroBeginningWith = price2.substring(0,1)
                        if (zeroBeginningWith == "0"){
                            if (number != "0" && (splitOldAmount[1].length < 8)){
                                val zero = oldAmount.substring(0,oldAmount.length-1)
                                tv_amount.text = "$zero${number}"
                            }
                        }else if(splitOldAmount[1].length < 8){
                            tv_amount.text = "${oldAmount}${number}"
                        }
                    }else if(splitOldAmount[1].length < 8){
                        tv_amount.text = "${oldAmount}${number}"
                    }
                }else{
                    // A plain integer with no operator and no point grows to at most 8 digits,
                    // since a digit is accepted only while the length is below 8.
                    if (oldAmount.length < 8){
                        tv_amount.text = "${oldAmount}${number}"
                    }
                }
            }
        }

        // Text longer than 19 characters, such as two long terms with decimals, switches to the
        // smaller 15sp size so it still fits. Otherwise the normal 18sp size is restored.
        if (tv_amount.text.length > 19){
            tv_amount.textSize = 15F
        }else{
            tv_amount.textSize = 18F
        }
    }

}
