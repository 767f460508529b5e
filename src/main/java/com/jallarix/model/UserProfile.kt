/*
 * User profile record with derived deletion and filled-in checks.
 */
package com.jallarix.model

class UserProfile {

    var Avatar:String? = null
    var Nickname:String? = null
    @UserGender
    var Gender:String? = null
    @UserOccupation
    var Occupation:String? = null
    var ModifyDate:String? = null
    var deleted:Boolean? = null

    /**
     * A null deleted flag counts as not deleted.
     */
    val isDeleted:Boolean
        get() = deleted?.let {
            return it
        } ?:false

    /**
     * False only when nickname, avatar, gender and occupation are all null or blank.
     */
    fun isHaveSets():Boolean{
        return if(Nickname.isNullOrBlank() && Avatar.isNullOrBlank()
            && Gender.isNullOrBlank() && Occupation.isNullOrBlank()){
            false
        }else
            true
    }
}
