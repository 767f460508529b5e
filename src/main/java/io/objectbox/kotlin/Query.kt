package io.objectbox.kotlin

import io.objectbox.query.Query
import io.objectbox.rx3.RxQuery
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/** Emits the results of a [Query] one by one as a [Flowable], via [RxQuery]. */
fun <T : Any> Query<T>.flowableOneByOne(strategy: BackpressureStrategy = BackpressureStrategy.BUFFER): Flowable<T> =
    RxQuery.flowableOneByOne(this, strategy)

/** Returns an [Observable] of the results of a [Query], via [RxQuery]. */
fun <T> Query<T>.observable(): Observable<List<T>> = RxQuery.observable(this)

/** Returns a [Single] Observable wrapper around a [Query].  */
fun <T> Query<T>.single(): Single<List<T>> = RxQuery.single(this)
