/*
 * Accumulates play time per audio URI per calendar day, keeping one ResDailyPlayStatistics row for
 * each combination of audioUri, year, month and day. addResTime either creates that day's row with
 * the added time or adds to the stored total. The query helpers match the URI and then narrow by
 * year, month and day in turn. The delete helpers remove whatever those queries return.
 */
package com.nordetro.db

import app.util2.Logger
import com.nordetro.logic.BoxStoreManager
import com.nordetro.model.AudioResInfo
import com.nordetro.model.ResDailyPlayStatistics
import com.nordetro.model.ResDailyPlayStatistics_
import io.objectbox.Box
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder.StringOrder

object ResDailyPlayStatisticsDB {
    @JvmField
    val resDailyPlayStatisticsBox: Box<ResDailyPlayStatistics> = BoxStoreManager.boxForResDailyPlayStatistics();

    /**
     * Example: if the day's row holds time 300 and timeAdded is 120, the row is saved with 420;
     * with no row, a new one is built holding 120, and the id from put is written back onto it.
     */
    fun addResTime(timeAdded: Long, audioResInfo: AudioResInfo, year: Int, month: Int, day: Int) {
        var statistics = queryOneDay(audioResInfo.audioUri, year, month, day);
        if (statistics == null) {
            statistics = ResDailyPlayStatistics(audioResInfo, year, month, day, timeAdded);
            statistics.id = resDailyPlayStatisticsBox.put(statistics)
        } else {
            statistics.time = statistics.time + timeAdded;
            resDailyPlayStatisticsBox.put(statistics)
        };
        Logger.debug("PlayTimeCounter  addResTime to db : $statistics")
    }

    fun deleteOneDay(videoUri: String, year: Int, month: Int, day: Int) {
        val statistics = queryOneDay(videoUri, year, month, day);
        if (statistics != null) {
            resDailyPlayStatisticsBox.remove(statistics)
        };
    }

    /**
     * Removes every day row for that URI in the month; an empty list removes nothing.
     */
    fun deleteOneMonth(videoUri: String, year: Int, month: Int) {
        val statistics = queryOneMonth(videoUri, year, month);
        resDailyPlayStatisticsBox.remove(statistics)
    }

    /**
     * Removes every day row for that URI in the year, across all months.
     */
    fun deleteOneYear(videoUri: String, year: Int) {
        val statistics = queryOneYear(videoUri, year);
        resDailyPlayStatisticsBox.remove(statistics)
    }

    /**
     * Counts the rows for all URIs and all days.
     */
    fun queryAllCount(): Long {
        return resDailyPlayStatisticsBox.query().build().count()
    }

    /**
     * The Int date parts are widened to Long for the equal conditions; findFirst returns null when
     * no row matches.
     */
    fun queryOneDay(audioUri: String, year: Int, month: Int, day: Int): ResDailyPlayStatistics? {
        val query = resDailyPlayStatisticsBox.query {
            equal(
                ResDailyPlayStatistics_.audioUri, audioUri,
                StringOrder.CASE_SENSITIVE
            )
            equal(
                ResDailyPlayStatistics_.year, year.toLong()
            )
            equal(
                ResDailyPlayStatistics_.month, month.toLong()
            )
            equal(
                ResDailyPlayStatistics_.day, day.toLong()
            )
        }
        return query.findFirst()
    }

    /**
     * Returns every day row of the month for the URI, or an empty list.
     */
    fun queryOneMonth(audioUri: String, year: Int, month: Int): MutableList<ResDailyPlayStatistics> {
        val query = resDailyPlayStatisticsBox.query {
            equal(
                ResDailyPlayStatistics_.audioUri, audioUri,
                StringOrder.CASE_SENSITIVE
            )
            equal(
                ResDailyPlayStatistics_.year, year.toLong()
            )
            equal(
                ResDailyPlayStatistics_.month, month.toLong()
            )
        }
        return query.find()
    }

    /**
     * Returns every day row of the year for the URI, across all months, or an empty list.
     */
    fun queryOneYear(audioUri: String, year: Int): MutableList<ResDailyPlayStatistics> {
        val query = resDailyPlayStatisticsBox.query {
            equal(
                ResDailyPlayStatistics_.audioUri, audioUri,
                StringOrder.CASE_SENSITIVE
            )
            equal(
                ResDailyPlayStatistics_.year, year.toLong()
            )
        }
        return query.find()
    }

}
