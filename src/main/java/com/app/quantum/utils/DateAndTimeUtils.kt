/*
 * Converts date strings between SimpleDateFormat patterns and to epoch milliseconds. Each call
 * builds fresh formatters, and a ParseException is printed and turned into null or zero instead of
 * being thrown.
 */
package com.app.quantum.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object DateAndTimeUtils {

    const val dateAndDayFormat = "yyyy-MM-dd HH:mm:ss"
    const val serverDateFormat = "yyyy-MM-dd"
    const val dateFormat = "MMM dd, yyyy"
    const val tzDateAndDayFormat = "yyyy-MM-dd'T'HH:mm:ss"
    const val tzISODateAndDayFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    /**
     * Output always uses the device default zone, so with isUtc true a UTC+2 device turns 10:00:00
     * into 12:00:00; a ParseException yields null.
     */
    fun convertFormatOfDate(
        isUtc: Boolean,
        time: String,
        inputFormatString: String,
        outputFormatString: String
    ): String? {
        var outputStr: String? = null
        val inputFormat = SimpleDateFormat(inputFormatString)
        if (isUtc){
            inputFormat.timeZone = TimeZone.getTimeZone("GMT")
        }
        val outputFormat = SimpleDateFormat(outputFormatString)
        try {
            val date = inputFormat.parse(time)
            outputStr = outputFormat.format(date!!)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return outputStr
    }

    fun convertDateToMiliseconds(time: String, inputFormatString: String): Long {
        var date: Date? = null
        // No zone is set here, so the string is read in the device default zone, unlike the isUtc
        // option above.
        val inputFormat = SimpleDateFormat(inputFormatString)
        try {
            date = inputFormat.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // A time that does not match inputFormatString gives 0, which callers treat as past.
        return date?.time ?: 0L
    }


}
