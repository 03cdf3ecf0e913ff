/*
 * Formats the current time or a given Date as text in a named zone, the device zone or UTC, and
 * parses one text form back to epoch milliseconds. Each method builds its own SimpleDateFormat, so
 * no formatter is shared between calls or threads.
 */
package com.galrivio.aspen_android.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TimeUtil {
    companion object{

        fun getTime(timeZone: String):String{
            val timeFormat = SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss",
                Locale.getDefault()
            )
            // TimeZone.getTimeZone returns GMT for an ID it does not recognise, rather than
            // failing.
            timeFormat.timeZone = TimeZone.getTimeZone(timeZone)
            return timeFormat.format(Date())
        }
        fun getTime(timeZone: String, date: Date):String{
            val timeFormat = SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss",
                Locale.getDefault()
            )
            timeFormat.timeZone = TimeZone.getTimeZone(timeZone)
            return timeFormat.format(date)

        }
        fun getTimeLocal():String{
            val timeFormat = SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss",
                Locale.getDefault()
            )
            return timeFormat.format(Date())
        }

        /**
         * Gives 14 digits from year to second with no separators, in the device zone.
         */
        fun getTimeFileKey():String{
            val timeFormat = SimpleDateFormat(
                "yyyyMMddHHmmss",
                Locale.getDefault()
            )
            return timeFormat.format(Date())
        }

        /**
         * Formats in the device zone, and ZZZ writes the offset in a form such as +0800.
         */
        fun formatUTC(time: Long): String {
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.getDefault())
            return format.format(Date(time))
        }

        fun getUTC():String{
            val timeFormat = SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss",
                Locale.getDefault()
            )
            // "GMT-0:00" is a custom zone ID with zero offset.
            timeFormat.timeZone = TimeZone.getTimeZone("GMT-0:00")
            return timeFormat.format(Date())
        }
        fun getUTC(date: Date):String{
            val timeFormat = SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss",
                Locale.getDefault()
            )
            timeFormat.timeZone = TimeZone.getTimeZone("GMT-0:00")
            return timeFormat.format(date)
        }

        fun getTimeLong(time: String): Long{
            val timeFormat = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.getDefault()
            )
            // Expects dashes, not the slashes the formatters above write. Text that cannot be
            // parsed throws ParseException; the 0 covers only a null result.
            return timeFormat.parse(time)?.time ?: 0
        }


    }
}
