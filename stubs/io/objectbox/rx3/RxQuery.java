// Stands in for objectbox-rxjava3 (io.objectbox.rx3.RxQuery, not served): the three wrappers that
// io/objectbox/kotlin/Query.kt calls, over RxJava 3.
package io.objectbox.rx3;

import io.objectbox.query.Query;
import io.reactivex.rxjava3.core.*;

import java.util.List;

public abstract class RxQuery {
    /** Emits the query's results one by one, then completes. */
    public static <T> Flowable<T> flowableOneByOne(final Query<T> query, BackpressureStrategy strategy) {
        return Flowable.create(emitter -> {
            for (T item : query.find()) {
                if (emitter.isCancelled()) return;
                emitter.onNext(item);
            }
            emitter.onComplete();
        }, strategy);
    }

    /** Emits the results now and again after every change of the query's box, until disposed. */
    public static <T> Observable<List<T>> observable(final Query<T> query) {
        return Observable.create(emitter -> {
            Runnable observer = () -> {
                if (!emitter.isDisposed()) emitter.onNext(query.find());
            };
            query.getBox().addObserver(observer);
            emitter.setCancellable(() -> query.getBox().removeObserver(observer));
            observer.run();
        });
    }

    /** Emits the current results once. */
    public static <T> Single<List<T>> single(final Query<T> query) {
        return Single.fromCallable(query::find);
    }
}
