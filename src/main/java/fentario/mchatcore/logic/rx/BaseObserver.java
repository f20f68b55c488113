/*
 * Abstract RxJava observer base whose subclasses supply only onNext.
 */
package fentario.mchatcore.logic.rx;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import fentario.mchatcore.util.MoLog;

/**
 * Observer that only needs onNext; errors are logged, subscribe and complete do nothing.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * The Disposable is not kept, so this observer cannot cancel its own subscription.
     */
    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // String.valueOf turns a null message into the text "null" instead of passing null to the
        // logger.
        MoLog.e("BaseObserver", String.valueOf(e.getMessage()), e);
    }

    @Override
    public void onComplete() {
    }
}
