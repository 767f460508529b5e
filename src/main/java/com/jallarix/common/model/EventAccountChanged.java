package com.jallarix.common.model;

//会员已变更
public final class EventAccountChanged {
}
