package com.nordetro.model

/**
 * 注册待验证
 */
class EventAccountRegistWaitCheck(val email: String, val password: String)
