/*
 * Builds ThreadPoolExecutor instances that take their threads from DefaultThreadFactory and run a
 * given rejection handler.
 */
package com.nordetro.util

import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

fun newFixedThreadPool(nThreads: Int, workQueueLimit: Int): ExecutorService {
    // Core size equals max size, so the pool never grows past nThreads, and the zero keep-alive
    // has no effect. With 20 threads busy and 500 tasks queued, the 521st task throws
    // RejectedExecutionException.
    return newThreadPoolExecutor(nThreads, nThreads, 0L, LinkedBlockingQueue<Runnable>(workQueueLimit), ThreadPoolExecutor.AbortPolicy())
}

fun newThreadPoolExecutor(
    corePoolSize: Int,
    maximumPoolSize: Int,
    keepAliveTimeMs: Long,
    workQueue: BlockingQueue<Runnable>,
    handler: RejectedExecutionHandler
): ExecutorService {
    return ThreadPoolExecutor(
        corePoolSize,
        maximumPoolSize,
        keepAliveTimeMs,
        TimeUnit.MILLISECONDS,
        workQueue,
        DefaultThreadFactory(),
        handler
    )
}
