package com.nordetro.model

/**
 * 账户变更通知
 */
class EventAccountChanged
