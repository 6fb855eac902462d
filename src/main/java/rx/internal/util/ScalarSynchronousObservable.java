package rx.internal.util;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;

/**
 * An {@link Observable} that emits a single constant value and completes.
 */
public final class ScalarSynchronousObservable<T> extends Observable<T> {

    private final T value;

    protected ScalarSynchronousObservable(final T value) {
        // The OnSubscribe reads the constructor parameter, not the field, because the field is
        // only assigned after super returns.
        super(new Observable.OnSubscribe<T>() {

            @Override
            public void call(Subscriber<? super T> subscriber) {
                // Unlike EmitAction, an exception from onNext here is not turned into onError.
                subscriber.onNext(value);
                subscriber.onCompleted();
            }
        });
        this.value = value;
    }

    public static final <T> ScalarSynchronousObservable<T> just(T value) {
        return new ScalarSynchronousObservable<T>(value);
    }

    /**
     * @param scheduler
     *         the scheduler to emit the value on
     * @return
     *         If scheduler is an instance of {@link rx.internal.schedulers.EventLoopsScheduler}, an Observable that
     *         schedules the emission directly on it. Otherwise an Observable that emits the value
     *         on a worker created from {@code scheduler} whenever a subscriber subscribes.
     */
    public Observable<T> scalarScheduleOn(Scheduler scheduler) {
        Observable<T> o;
        // This branch creates no worker per subscription. Every other scheduler goes through
        // ScheduledProducer.
        if (scheduler instanceof rx.internal.schedulers.EventLoopsScheduler) {
            rx.internal.schedulers.EventLoopsScheduler scheduledAction = (rx.internal.schedulers.EventLoopsScheduler) scheduler;
            o = Observable.create(new WorkerProducer<T>(scheduledAction, value));
        } else {
            o = Observable.create(new ScheduledProducer<T>(scheduler, value));
        }
        return o;
    }

    /**
     * Emits the value to the subscriber and completes it, or reports the error thrown by onNext.
     */
    static final class EmitAction<T> implements Action0 {
        private final Subscriber<? super T> subscriber;
        private final T value;

        /**
         * The constructor is private but still reachable from the producers, because they are
         * nested in the same enclosing class.
         */
        private EmitAction(Subscriber<? super T> subscriber, T value) {
            this.subscriber = subscriber;
            this.value = value;
        }

        @Override
        public void call() {
            // This sends exactly one terminal event. If onNext throws, onError is sent and
            // onCompleted is skipped.
            try {
                subscriber.onNext(value);
            } catch (Throwable t) {
                subscriber.onError(t);
                return;
            }
            subscriber.onCompleted();
        }

    }

    static final class ScheduledProducer<T> implements Observable.OnSubscribe<T> {

        private final Scheduler scheduler;
        private final T value;

        ScheduledProducer(Scheduler scheduler, T value) {
            this.scheduler = scheduler;
            this.value = value;
        }

        @Override
        public void call(Subscriber<? super T> subscriber) {
            // Each subscriber gets a fresh worker. Adding it to the subscriber means unsubscribing
            // cancels a pending emission and unsubscribes the worker.
            final Scheduler.Worker worker = scheduler.createWorker();
            subscriber.add(worker);
            worker.schedule(new EmitAction<T>(subscriber, value));
        }

    }

    /**
     * Schedules an {@link EmitAction} directly on a {@link rx.internal.schedulers.EventLoopsScheduler} and adds the
     * returned subscription to the subscriber.
     */
    static final class WorkerProducer<T> implements Observable.OnSubscribe<T> {

        private final rx.internal.schedulers.EventLoopsScheduler worker;
        private final T value;

        WorkerProducer(rx.internal.schedulers.EventLoopsScheduler worker, T value) {
            this.worker = worker;
            this.value = value;
        }

        @Override
        public void call(Subscriber<? super T> subscriber) {
            // Adding the returned subscription lets unsubscribing cancel the emission before it
            // runs.
            subscriber.add(worker.scheduleDirect(new EmitAction<T>(subscriber, value)));
        }

    }
}
