/*
 * Receives the outcome of one IapRequestHelper request: onSuccess with the result, or onFail with
 * the exception.
 */
package com.obvavo.huaweiAdapter.pay.common;

/**
 * IapClient 请求的结果回调。
 */
public interface IapApiCallback<T> {

    void onSuccess(T result);

    void onFail(Exception e);
}
