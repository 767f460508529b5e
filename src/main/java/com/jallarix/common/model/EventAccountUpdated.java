package com.jallarix.common.model;

//会员变更通知
public final class EventAccountUpdated {
}
