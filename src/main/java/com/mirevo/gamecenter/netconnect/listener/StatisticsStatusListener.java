/*
 * Callback for a statistics report: onSuccess when it went through, onFailed with a message
 * otherwise.
 */
package com.mirevo.gamecenter.netconnect.listener;

/**
 * 统计信息上报结果回调
 */
public interface StatisticsStatusListener {
	void onSuccess();
	void onFailed(String msg);
}
