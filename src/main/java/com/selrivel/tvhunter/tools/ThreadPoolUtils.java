/*
 * Runs tasks on one static cached pool, which reuses idle threads and creates new ones without
 * limit.
 */
package com.selrivel.tvhunter.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 所有后台请求共用的线程池
public class ThreadPoolUtils {

	private static ExecutorService pool = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
