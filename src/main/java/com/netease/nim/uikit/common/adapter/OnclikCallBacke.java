/*
 * Callback reporting an adapter item of type T and its position.
 */
package com.netease.nim.uikit.common.adapter;

/**
 * 适配器回掉点击事件
 */
public interface OnclikCallBacke<T> {

    void onclikIndexCallBack(T t, int position);
}
