/*
 * Builds ThreadPoolExecutor instances whose threads come from NamedThreadFactory.
 */
package app.util2

import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Example: nThreads 2 and workQueueLimit 3 allow two running tasks and three queued ones, and a
 * sixth concurrent submission throws RejectedExecutionException. workQueueLimit must be positive,
 * or LinkedBlockingQueue throws.
 */
fun newBoundedThreadPool(nThreads: Int, workQueueLimit: Int): ExecutorService = newThreadPool(
    nThreads,
    maximumPoolSize = nThreads, // 固定nThread个工作线程和任务数。除非keepAliveTime比较长
    keepAliveTimeMs = 0L,
    workQueue = LinkedBlockingQueue(workQueueLimit),
    handler = ThreadPoolExecutor.AbortPolicy(),
)

/**
 * keepAliveTimeMs applies only to threads beyond corePoolSize.
 */
fun newThreadPool(
    corePoolSize: Int,
    maximumPoolSize: Int,
    keepAliveTimeMs: Long,
    workQueue: BlockingQueue<Runnable>,
    handler: RejectedExecutionHandler,
): ExecutorService = ThreadPoolExecutor(
    corePoolSize,
    maximumPoolSize,
    keepAliveTimeMs,
    TimeUnit.MILLISECONDS,
    workQueue,
    NamedThreadFactory(),
    handler,
)
