/*
 * Three hooks that AsyncTaskBgTool calls, in order, around a background job.
 */
package com.mimedex.yst.cityplace;

/**
 * 异步线程回调接口<br>
 */
public interface AsyncTaskCallBack {
	public void doBeforeBgTask();

	public Object doAsBgTask(String... param);

	public void doAfterBgTask(Object result);
}
