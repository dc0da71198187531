/*
 * Lazily created singleton that runs background Runnables on a fixed pool of four threads; tasks
 * beyond four wait in the pool's queue.
 */
package com.mimedex.yst.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 后台任务线程池（单例） */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(4);

	private ThreadPoolManager() {
	}

	/**
	 * synchronized so two threads racing on the first call can't each create an instance.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
