/*
 * Stamps the user with client metadata (app version, registration source derived from the package
 * name, device, region and language) and then calls makeUserPublic.
 */
package app.net

import android.os.Build
import app.translation.makeUserPublic
import app.util2.AppContextHolder
import app.util2.ClientInfo
import cn.leancloud.LCUser

fun LCUser.putClientInfo() {
  val pkgMgr = AppContextHolder.appContext.packageManager
  val pkgName = AppContextHolder.appContext.packageName
  val packageInfo = pkgMgr.getPackageInfo(pkgName, 0)
  val appVer = packageInfo.versionName
  put("clientType", "android")
  // Packages containing "pollykann" store their version under a separate key.
  put(if (pkgName.contains("pollykann")) "plk_app_version" else "app_version", appVer)
  // The checks run in order, so the first matching substring wins, and an unmatched package stores
  // an empty string.
  put("reg_from", if (pkgName.contains("nordetro")) "NordeTro"
  else if (pkgName.contains("friends")) "Friends"
  else if (pkgName.contains("pollykann")) "Pollykann"
  else if (pkgName.contains("tiantianpeiyin")) "ttpy" else "")
  put("device", Build.MANUFACTURER + '-' + Build.MODEL)
  put("region", ClientInfo.getCountry2())
  put("lan", ClientInfo.getLanguage2())
  makeUserPublic()
}
