/*
 * Receives the result of an asynchronous database operation.
 */
package com.hello.octopus.db;

/**
 * 说明：数据库执行后回调接口
 */
public interface DBCallBack<T> {

	abstract void onResult(T object);
}
