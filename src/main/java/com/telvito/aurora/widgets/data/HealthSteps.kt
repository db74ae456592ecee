/*
 * Reads today's step total from Health Connect and keeps it, with the sensor step count at fetch
 * time, in one private preferences file so UI code can read steps without suspending. checkGranted
 * and refresh are suspend calls that write the "granted" flag and the day, total and sensor
 * entries. granted and today only read those entries. today yields a number only after
 * checkGranted has stored true and refresh or store has saved an entry dated today. Each SDK call
 * is wrapped so that exceptions become false or null instead of crashing.
 */
package com.telvito.aurora.widgets.data

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.time.TimeRangeFilter

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

import kotlinx.coroutines.withTimeoutOrNull

/**
* Android Health Connect: 歩数の読み取り。
* SDK 呼び出しは Throwable ガード経由で扱う(未導入/権限なし環境でクラッシュさせない)。
* - 権限付与状態のみキャッシュして同期参照可(一度 check したら以後 UI から同期利用)
* - 当日合計を aggregate して日次キャッシュ。取得時点の MCC 歩数も保存し、
*   以後は「最新合計 + その後の MCC 歩数の増分」で当日歩数を返す
*/
object HealthSteps {

private const val FILE = "health_steps"

/** 読み取り権限とバックグラウンド読取の権限 */
val PERMISSIONS: Set<String> = setOf(
HealthPermission.getReadPermission(StepsRecord::class),
"android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND",
)
/**
 * checkGranted tests only this permission, so a missing background permission still counts as
 * granted.
 */
private val READ_STEPS = HealthPermission.getReadPermission(StepsRecord::class)

/** SDK が利用可能なステータスか */
fun available(context: Context): Boolean =
runCatching { HealthConnectClient.getSdkStatus(context) == HealthConnectClient.SDK_AVAILABLE }
.getOrDefault(false)

/** 導入/更新が必要な状態か(=Play Store を開くべき) */
fun needsInstall(context: Context): Boolean =
runCatching {
HealthConnectClient.getSdkStatus(context) == HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED
}.getOrDefault(false)

/** 提供元(Health Connect 本体)の Play Store 画面(market:// でストアを開く) */
fun installIntent(): Intent =
Intent(
Intent.ACTION_VIEW,
Uri.parse(
"market://details" +
"?id=com.google.android.apps.healthdata" +
"&url=healthconnect%3A%2F%2Fonboarding"
)
).setPackage("com.android.vending")

/** バックグラウンド読み取り機能(feature 1)が利用可能(status 2)か */
fun backgroundReadSupported(context: Context): Boolean = runCatching {
HealthConnectClient.getOrCreate(context)
.features.getFeatureStatus(1) == 2
}.getOrDefault(false)

/** 権限付与状態をキャッシュ。呼び出しのたびに実状態へ追従する(コルーチン内で) */
suspend fun checkGranted(context: Context): Boolean {
// Clearing the flag here makes refresh and today return null while the SDK is unavailable.
if (!available(context)) {
context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean("granted", false).apply()
return false
}
// Any exception from the permission query counts as not granted and overwrites the cached flag.
val granted = runCatching {
HealthConnectClient.getOrCreate(context).permissionController
.getGrantedPermissions().contains(READ_STEPS)
}.getOrDefault(false)
context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean("granted", granted).apply()
return granted
}

fun granted(context: Context): Boolean =
context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean("granted", false)

/**
* 当日合計を取得してキャッシュ。sensorToday(MCC当日歩数)の取得時点も一緒に保存する。
* aggregate は 4秒でタイムアウトし、失敗・タイムアウト時は null。
*/
suspend fun refresh(context: Context, sensorToday: Int): Int? {
// Reads the cached flag, so checkGranted must have run before this call.
if (!granted(context) || !available(context)) return null
val zone = ZoneId.systemDefault()
val day = LocalDate.now(zone)
// A timeout gives null from withTimeoutOrNull and a failure gives null from runCatching. Either
// way store is skipped and the previous cache stays.
val total = withTimeoutOrNull(4000) {
runCatching {
val client = HealthConnectClient.getOrCreate(context)
// The range runs from local midnight in the system zone up to now. A missing aggregate value
// counts as 0.
val start = day.atStartOfDay(zone).toInstant()
val result = client.aggregate(
AggregateRequest(setOf(StepsRecord.COUNT_TOTAL), TimeRangeFilter.between(start, Instant.now()))
)
(result[StepsRecord.COUNT_TOTAL] ?: 0L).toInt()
}.getOrNull()
}
if (total != null) store(context, day, total, sensorToday)
return total
}

/** 当日合計と取得時のMCC歩数を日次キャッシュへ保存する */
fun store(context: Context, day: LocalDate, total: Int, sensorToday: Int) {
context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
.putString("day", day.toString())
.putInt("total", total)
.putInt("sensor", sensorToday)
.apply()
}

/**
* UI用の当日歩数(同期・超軽量)。
* キャッシュ日が今日なら「最新合計 + (現在のMCC − 取得時MCC 差分)」を返す。
* これでMCCが伸びるたびに UI が追従する。権限/未取得時は null。
*/
fun today(context: Context, sensorToday: Int, day: LocalDate = LocalDate.now()): Int? {
val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
val isToday = prefs.getString("day", null) == day.toString()
if (!prefs.getBoolean("granted", false) || !isToday) return null
// If no sensor value was stored, the default equals sensorToday, so the extra steps are 0.
val sensor = prefs.getInt("sensor", sensorToday)
// With a stored total of 5000 and stored sensor 1200, a current sensorToday of 1500 returns 5300.
// A drop to 1000 is clamped to 0 extra and returns 5000.
val extra = (sensorToday - sensor).coerceAtLeast(0)
return prefs.getInt("total", 0) + extra
}
}
