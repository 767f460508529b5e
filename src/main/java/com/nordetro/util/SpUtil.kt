/*
 * A singleton that stores app settings, counters and saved state in PrefsUtils, with one public
 * key constant or key prefix per value. Most getters and setters read or write PrefsUtils directly
 * on every call. A few values are cached in private fields on first read, and their setters update
 * the cache and storage together. Objects are kept as JSON through JsonUtil, and some setters post
 * an EventBus event after writing so listeners read the new value. Restoring the saved player
 * parses storage on a background thread, then builds the PlayController and calls back on the main
 * thread.
 */
package com.nordetro.util

import app.download.JsonUtil
import app.state.AppState
import app.util2.DateFormatUtil as DateUtils
import app.util2.EventBusHelper as EventBus
import app.util2.Logger
import app.util2.MainThreadUtils
import app.util2.PrefsUtils
import app.util2.TimeFormatter
import com.nordetro.defaultLoopSpeed
import com.nordetro.logic.VipFuncManager
import com.nordetro.logic.orDefaultValue
import com.nordetro.model.Account
import com.nordetro.model.EventListPlayLoopModeChanged
import com.nordetro.model.LeancloudConfig
import com.nordetro.model.PlayInfo
import com.nordetro.updateTestEnvironment
import com.nordetro.util.player.PlayController
import com.jallarix.common.model.EventSubtitleLineVisibleChanged
import com.jallarix.common.model.Result
import org.jetbrains.anko.doAsync
import org.json.JSONObject
import java.util.TreeSet

object SpUtil {

    const val KeyCurrentPlayer="CurrentPlayer"
    const val KeySubTitleDownNum="SubTitleDownNum"
    const val KeyOpenPlayerTimes="OpenPlayerTimes"
    const val KeyHotLaunchMainTimes="LaunchMainTimes"
    const val KeyColdLaunchMainTimes="ColdLaunchMainTimes"

    const val KeyToUser = "ToUser"

    const val KeyShowGuideLongPress = "ShowGuideLongPres"
    const val KeyShowGuideSlideLeft = "ShowGuideSlideLeft"


    const val KeyTotalUseDays="TotalUseDays"


    const val KeyVipFuncPre="VipFunc"//每个功能的使用次数

    const val KEY_TPRIVACY_POLICY="KEY_PRIVACY_POLICY"//是否已同意隐私政策
    const val KEY_TEST_ENVIRONMENT ="KEY_TEST_ENVIRONMENT"
    const val KeyLeancloudConfig ="LeancloudConfig"


    const val KeyLastLaunchAppVersion="LastLaunchAppVersion"

    const val KeyAudioTotalPlayTime ="AudioTotalPlayTime"

    const val KeyShowTestProducts = "STPs"

    const val KeyListPlayLoopMode = "ListPlayLoopMode"

    const val KeyFunctionSwitchTip = "FunctionSwitchTip"

    const val KeyPlayerAutoSkipSpaceNum = "PlayerAutoSkipSpaceNum"

    const val KeyFirstLaunchTime = "FirstLaunchTime"

    const val KeySoundKeyDoubleClickNextSub="SoundKeyDoubleClickNextSub"

    /**
     * 速度数据
     */
    const val KeyLoopSpeeds = "LoopSpeeds"

    /**
     * 需要显示的字幕行
     */
    const val KeySubtitleLineVisibleConfig = "SubtitleLineVisibleConfig"


    /**
     * Counts at most once per process: the in-memory guard goes from 0 to 1 on the first call, so
     * the stored count rises from N to N+1 and later calls in the same process do nothing.
     */
    fun addColdLaunchMainTimes() {
        if (coldLaunchMainTimes==0){
            coldLaunchMainTimes++
            PrefsUtils.putInt(KeyColdLaunchMainTimes,getColdLaunchMainTimes()+1)
        }
    }

    fun getColdLaunchMainTimes():Int{
        return PrefsUtils.getInt(KeyColdLaunchMainTimes,0)
    }

    /**
     * Lives only in memory and restarts at 0 with each new process, which is what lets each
     * process add one cold launch.
     */
    private var coldLaunchMainTimes =0



    /**
     * Unlike the cold count, this adds one to the stored value on every call.
     */
    fun addHotLaunchMainTimes() {
        PrefsUtils.putInt(KeyHotLaunchMainTimes,getHotLaunchMainTimes()+1)
    }

    fun getHotLaunchMainTimes():Int{
        return PrefsUtils.getInt(KeyHotLaunchMainTimes,0)
    }



    fun addOpenPlayerTimes() {
        PrefsUtils.putInt(KeyOpenPlayerTimes,getOpenPlayerTimes()+1)
    }

    fun getOpenPlayerTimes() = PrefsUtils.getInt(KeyOpenPlayerTimes,0)


    fun addSubTitleDownNums() {
        PrefsUtils.putInt(KeySubTitleDownNum,getSubTitleDownNum()+1)
    }

    fun getSubTitleDownNum() = PrefsUtils.getInt(KeySubTitleDownNum ,0)



    fun isShowGuideLongPress()= PrefsUtils.getBoolean(KeyShowGuideLongPress,false)
    fun setShowGuideLongPress(value:Boolean){ PrefsUtils.putBoolean(KeyShowGuideLongPress,value) }


    fun isShowGuideSlideLeft()= PrefsUtils.getBoolean(KeyShowGuideSlideLeft,false)
    fun setShowGuideSlideLeft(value:Boolean){ PrefsUtils.putBoolean(KeyShowGuideSlideLeft,value) }




    fun isShowToUser() = PrefsUtils.getBoolean(KeyToUser,false)
    fun setShowToUser(value:Boolean){ PrefsUtils.putBoolean(KeyToUser,value) }



    /**
     * Holds the stored record in the form "<day>;<count>" and is filled lazily from storage by
     * whichever method needs it first.
     */
    private var totalUseDaysRecord:String?=null
    fun addTotalUseDays(){
        if (totalUseDaysRecord==null) totalUseDaysRecord=PrefsUtils.getString(KeyTotalUseDays,"")

        // Today's key in local time as yyyyMMdd; only the day is compared, so repeated calls on
        // the same day change nothing.
        val day=DateUtils.formatUtcTime(System.currentTimeMillis(),"yyyyMMdd", DateUtils.TimeZoneDefault,"").orDefaultValue("")
        // A record that starts with today's key is already counted; otherwise the day is replaced
        // and the count goes up by one, e.g. "D1;5" seen on a new day D2 becomes "D2;6".
        if (!(totalUseDaysRecord ?: "").startsWith(day)){
            totalUseDaysRecord="$day;${getTotalUseDays()+1}"
            PrefsUtils.putString(KeyTotalUseDays,totalUseDaysRecord!!)
        }
    }

    fun getTotalUseDays():Int{
        if(totalUseDaysRecord==null)
            totalUseDaysRecord=PrefsUtils.getString(KeyTotalUseDays,"")
        if (totalUseDaysRecord.isNullOrBlank()) return 0
        try {
            // Takes the field after the semicolon; a record with no such field, or one that is not
            // a number, throws, is caught, and yields 0.
            return totalUseDaysRecord!!.split(";")[1].toInt()
        }catch (e:Exception){
            e.printStackTrace()
        }
        return 0
    }





    /**
     * Each function type gets its own key made from the prefix plus the number, e.g. type 3 is
     * stored under "VipFunc3".
     */
    fun getVipFuncNum(@VipFuncManager.VipFunctionType vipFunctionType:Int):Int{
        return PrefsUtils.getInt("$KeyVipFuncPre$vipFunctionType",0)
    }

    fun setVipFuncNum(@VipFuncManager.VipFunctionType vipFunctionType:Int,num:Int){
        PrefsUtils.putInt("$KeyVipFuncPre$vipFunctionType",num)
    }


    fun setAllowPrivacyPolicy(isAllowPrivacyPolicy:Boolean){
        AppState.isPaused=isAllowPrivacyPolicy
        PrefsUtils.putBoolean(KEY_TPRIVACY_POLICY,isAllowPrivacyPolicy)
    }

    fun isAllowPrivacyPolicy():Boolean{
        return PrefsUtils.getBoolean(KEY_TPRIVACY_POLICY,false)
    }

    /**
     * The flag is written before updateTestEnvironment runs, so a read of isTestEnvironment from
     * inside that call sees the new value.
     */
    fun setTestEnvironment(isTestEnvironment:Boolean){
        PrefsUtils.putBoolean(KEY_TEST_ENVIRONMENT,isTestEnvironment)
        updateTestEnvironment()
    }

    fun isTestEnvironment():Boolean{
        return PrefsUtils.getBoolean(KEY_TEST_ENVIRONMENT,false)
    }

    /**
     * Returns null when nothing is stored, when the stored text is blank, or when parsing throws.
     */
    fun getLeancloudConfig():LeancloudConfig?{
        val json=PrefsUtils.getString(KeyLeancloudConfig,null)
        if (json.isNullOrBlank())  return null
        try {
            return JsonUtil.parseObject(json,LeancloudConfig::class.java)
        }catch (e:Exception){
            e.printStackTrace()
        }
        return null
    }

    /**
     * Passing null deletes the key, so a later getLeancloudConfig returns null.
     */
    fun saveLeancloudConfig(appConfig: LeancloudConfig?){
        if (appConfig==null)
            PrefsUtils.remove(KeyLeancloudConfig)
        else
            PrefsUtils.putString(KeyLeancloudConfig,JsonUtil.toJson(appConfig))
    }


    const val KeyAccount = "NordetroAccount"

    /** 登录账户 (com.nordetro.logic.AccountManager's account, kept as JSON) */
    val account: Account?
        get() = PrefsUtils.getString(KeyAccount, null)?.let { JsonUtil.parseObject(it, Account::class.java) }

    /**
     * Same pattern as the config: null removes the key, and the account getter parses the stored
     * JSON again on every access with no cache.
     */
    fun saveAccount(value: Account?) {
        if (value == null) PrefsUtils.remove(KeyAccount) else PrefsUtils.putString(KeyAccount, JsonUtil.toJson(value))
    }

    fun getAudioTotalPlayTime(): Long {
        return PrefsUtils.getLong(KeyAudioTotalPlayTime,0L)
    }

    /**
     * Stores the absolute total, not an increment, so callers must add to getAudioTotalPlayTime
     * themselves.
     */
    fun setAudioTotalPlayTime(value: Long) {
        PrefsUtils.putLong(KeyAudioTotalPlayTime, value)
        Logger.d("AudioTotalPlayTime  " + TimeFormatter.formatHmsMillis(value))
    }


    fun getLastLaunchAppVersion():Int{
        return PrefsUtils.getInt(KeyLastLaunchAppVersion,0)
    }

    fun setLastLaunchAppVersion(value:Int){
        PrefsUtils.putInt(KeyLastLaunchAppVersion,value)
    }

    fun isShowTestProducts():Boolean{
        return PrefsUtils.getBoolean(KeyShowTestProducts,false)
    }

    fun setShowTestProducts(value: Boolean){
        PrefsUtils.putBoolean(KeyShowTestProducts,value)
    }

    /**
     * 安装时间，存储值带有固定偏移
     */
    fun getInstallTime(): Long {
        // The value is stored with a fixed offset added, and 0 means nothing has been stored yet.
        val stored = PrefsUtils.getLong("inst", 0L)
        val installTime: Long
        if (stored == 0L) {
            installTime = System.currentTimeMillis()
            // The first call records the current time plus the offset; later calls subtract the
            // same offset, so they return the time of that first call.
            PrefsUtils.putLong("inst", installTime + 1443767296L)
        } else {
            installTime = stored - 1443767296L
        }
        return installTime
    }

    /**
     * The result always arrives through the callback on the main thread: onError(null, null) when
     * nothing usable was saved, otherwise a stopped controller.
     */
    fun getCurrentPlayer(callback:Result<PlayController>){
        // The stored text is read and parsed off the main thread.
        doAsync {
            var playInfos:List<PlayInfo>?=null
            var currentPlayListIndex = 0
            val playerStr= PrefsUtils.getString(KeyCurrentPlayer,null)
            if (!playerStr.isNullOrBlank()){
                val obj= JSONObject(playerStr)
                // The list is stored as a JSON string nested inside the object (see
                // saveCurrentPlayer), so it is read as a string and then parsed a second time.
                val playInfosStr=obj.getString("playInfos")
                if (!playInfosStr.isNullOrBlank()){
                    playInfos=JsonUtil.parseList(playInfosStr,PlayInfo::class.java)
                    if (!playInfos.isNullOrEmpty()){
                        currentPlayListIndex=obj.optInt("currentPlayListIndex",0)
                        // An index past the end is clamped to the last entry, e.g. with 5 entries
                        // a saved index of 7 becomes 4.
                        if (currentPlayListIndex>=playInfos.size){
                            currentPlayListIndex=playInfos.size-1
                        }
                    }
                }
            }
            MainThreadUtils.runOnMainThread {
                if (playInfos.isNullOrEmpty()){
                    callback.onError(null,null)
                }else{
                    // The controller is created on the main thread from the parsed list.
                    val playController=PlayController(playInfos,currentPlayListIndex)
                    playController.loadPlayRecord(false)
                    // The subtitle loads in the background, so the callback can receive the
                    // controller before this finishes.
                    playController.doAsync{
                        playController.loadCurrentSubtitle()
                    }
                    playController.stop()
                    callback.onResult(playController)
                }
            }
        }
    }

    /**
     * null removes the saved player; otherwise the list and index are written in the format
     * getCurrentPlayer reads.
     */
    fun saveCurrentPlayer(value: PlayController?){
        if (value==null)
            PrefsUtils.remove(KeyCurrentPlayer)
        else{
            val obj=JSONObject().apply {
                put("playInfos",JsonUtil.toJson(value.playInfos))
                put("currentPlayListIndex",value.currentPlayListIndex)
            }
            PrefsUtils.putString(KeyCurrentPlayer,obj.toString())
        }
    }

    /**
     * The mode is written before the event is posted, so listeners that call getListPlayLoopMode
     * get the new value.
     */
    fun setListPlayLoopMode(value:Int){
        PrefsUtils.putInt(KeyListPlayLoopMode,value)
        EventBus.post(EventListPlayLoopModeChanged())
    }

    fun getListPlayLoopMode()= PrefsUtils.getInt(KeyListPlayLoopMode,0)


    /**
     * 读取字幕行可见配置
     */
    fun getSubtitleLineVisibleConfig(): TreeSet<Int>{
        // Cached after the first read; later calls return the same set instance without touching
        // storage.
        if (subtitleLineVisibleConfig==null){
            val json=PrefsUtils.getString(KeySubtitleLineVisibleConfig,null)
            if (json.isNullOrBlank()){
                subtitleLineVisibleConfig= TreeSet<Int>().apply {
                    this.add(0)
                    this.add(1)
                    this.add(2)
                    this.add(3)
                }
            }else{
                // Stored text that parses to null leaves the set empty instead of falling back to
                // the defaults.
                subtitleLineVisibleConfig= TreeSet<Int>().apply {
                    JsonUtil.parseList(json,Int::class.java)?.let{
                        this.addAll(it)
                    }
                }
            }
        }
        return subtitleLineVisibleConfig!!
    }

    /**
     *  保存字幕行可见配置
     */
    fun setSubtitleLineVisibleConfig(value:TreeSet<Int>){
        // Fewer than two entries are replaced by the default set, e.g. {2} becomes {0,1,2,3}; two
        // or more are kept as given.
        val refreshSet= if (value.size<2){
            //至少显示两段
            TreeSet<Int>().apply {
                this.add(0)
                this.add(1)
                this.add(2)
                this.add(3)
            }
        }else
            value
        // When kept as given, the caller's set object itself becomes the cache, so later changes
        // to that set show up in getSubtitleLineVisibleConfig.
        this.subtitleLineVisibleConfig=refreshSet

        PrefsUtils.putString(KeySubtitleLineVisibleConfig,JsonUtil.toJson(subtitleLineVisibleConfig))
        //发送字幕行变更通知
        EventBus.post(EventSubtitleLineVisibleChanged())
    }
    /**
     * Null means nothing has been read yet; it is filled by the getter or the setter.
     */
    private var subtitleLineVisibleConfig:TreeSet<Int>?=null

    /**
     * 读取速度数据
     */
    fun getLoopSpeeds(): List<Float> {
        // Cached after the first read; saveLoopSpeed resets it to null so the next call reads
        // storage again.
        if (loopSpeeds==null){
            val json=PrefsUtils.getString(KeyLoopSpeeds,null)
            if (json!=null&&!json.isBlank()){
                loopSpeeds=JsonUtil.parseList(json,Float::class.java)
            }
            // Missing, blank, unparseable or empty stored data all fall back to a fresh copy of
            // defaultLoopSpeed.
            if (loopSpeeds.isNullOrEmpty()){
                loopSpeeds= mutableListOf<Float>().apply {
                    this.addAll(defaultLoopSpeed)
                }
            }
        }

        return loopSpeeds!!
    }

    /**
     *  存储速度数据
     */
    fun saveLoopSpeed(speeds:List<Float>?){
        // An empty or null list deletes the key, so the next read returns the defaults.
        if (speeds.isNullOrEmpty()){
            PrefsUtils.remove(KeyLoopSpeeds)
        }else{
            val json=JsonUtil.toJson(speeds)
            PrefsUtils.putString(KeyLoopSpeeds,json)
        }
        // The cache is dropped rather than set to the new list, so the next getLoopSpeeds parses
        // the stored JSON again.
        loopSpeeds=null
    }

    private var loopSpeeds:List<Float>?=null


    /**
     * Stores the current time on the first call and returns that same value from then on; a stored
     * 0 counts as unset.
     */
    fun getFirstLaunchTime(): Long {
        if (firstLaunchTime == null) {
            firstLaunchTime = PrefsUtils.getLong(KeyFirstLaunchTime,0L)
            if (firstLaunchTime == 0L) {
                firstLaunchTime = System.currentTimeMillis()
                PrefsUtils.putLong(KeyFirstLaunchTime,firstLaunchTime!!)
            }
        }
        return firstLaunchTime!!
    }
    private var firstLaunchTime : Long? = null



    /**
     * Returns the count from before the increment, so the first call returns 0 and stores 1.
     */
    fun getAndAddPlayerAutoSkipSpaceNum(): Int {
        val num =PrefsUtils.getInt(KeyPlayerAutoSkipSpaceNum,0)
        PrefsUtils.putInt(KeyPlayerAutoSkipSpaceNum, num+1)
        return num
    }


    /**
     * 显示功能新特性提醒
     */
    fun isFunctionSwitchTip(): Boolean {
        // Defaults to true, unlike the other flags here, so the tip shows until it is turned off.
        return PrefsUtils.getBoolean(KeyFunctionSwitchTip,true)
    }

    /**
     * 显示功能新特性提醒
     */
    fun setFunctionSwitchTip(value:Boolean) {
        PrefsUtils.putBoolean(KeyFunctionSwitchTip,value)
    }

    /**
     * 是否启用 双击音量键切换下一句
     */
    fun isSoundKeyDoubleClickNextSub():Boolean{
        // Answers from memory only; the field is read from storage once, when the object is first
        // initialised.
        return soundKeyDoubleClickNextSubEnabled
    }

    /**
     * 启用 双击音量键切换下一句
     */
    fun setSoundKeyDoubleClickNextSub(value:Boolean){
        this.soundKeyDoubleClickNextSubEnabled=value
        PrefsUtils.putBoolean(KeySoundKeyDoubleClickNextSub,value)
    }
    /**
     * Kotlin runs this initialiser once, on the object's first use, and
     * setSoundKeyDoubleClickNextSub keeps it in step with storage after that.
     */
    private var soundKeyDoubleClickNextSubEnabled=PrefsUtils.getBoolean(KeySoundKeyDoubleClickNextSub,false)

}
