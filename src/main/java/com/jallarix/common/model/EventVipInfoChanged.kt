package com.jallarix.common.model

/**
 * Posted by VipManager when the cached VIP info is set or cleared; receivers re-read VipManager.
 */
class EventVipInfoChanged
