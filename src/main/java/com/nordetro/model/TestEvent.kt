package com.nordetro.model

/**
 * 用作测试事件。
 * */
class TestEvent {
}
