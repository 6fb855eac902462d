package rx.internal.util;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.functions.Action0;
import rx.internal.util.unsafe.MpmcArrayQueue;
import rx.internal.util.unsafe.UnsafeAccess;
import rx.schedulers.Schedulers;

/**
 * Pool of reusable objects.
 * <p>
 * A periodic job, run every keepAliveTime seconds (67 by default), refills the pool up to maxSize
 * once it has dropped below minSize and trims it down to maxSize once it has grown above it.
 */
public abstract class ObjectPool<T> {
    private Queue<T> pool;
    private final int minSize;
    private final int maxSize;
    private final long keepAliveTime;
    private final AtomicReference<Scheduler.Worker> scheduledSubscription;

    public ObjectPool() {
        this(0, 0, 67);
    }

    private ObjectPool(final int minSize, final int maxSize, final long keepAliveTime) {
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.keepAliveTime = keepAliveTime;
        this.scheduledSubscription = new AtomicReference<Scheduler.Worker>();
        // prefill runs inside this constructor, so create() is called before any subclass
        // constructor body has run and before subclass fields are assigned.
        prefill(minSize);
        scheduleMaintenance();
    }

    private void prefill(int minSize) {
        if (UnsafeAccess.isUnsafeAvailable()) {
            // The capacity is never below 1024, even when maxSize is 0.
            pool = new MpmcArrayQueue<T>(Math.max(maxSize, 1024));
        } else {
            pool = new ConcurrentLinkedQueue<T>();
        }
        for (int i = 0; i < minSize; i++) {
            pool.add(create());
        }
    }

    public void scheduleMaintenance() {
        final Scheduler.Worker w = Schedulers.computation().createWorker();
        // Only the first call installs its worker. A later call's worker is unsubscribed, so at
        // most one periodic job runs per pool.
        if (scheduledSubscription.compareAndSet(null, w)) {
            w.schedulePeriodically(new Action0() {

                @Override
                public void call() {
                    int size = pool.size();
                    if (size < minSize) {
                        //we only care if the pool has dropped
                        //below minSize
                        int sizeToBeAdded = maxSize - size;
                        for (int i = 0; i < sizeToBeAdded; i++) {
                            pool.add(create());
                        }
                    } else if (size > maxSize) {
                        // With size 12 and maxSize 10, two objects are polled and dropped.
                        int delta = size - maxSize;
                        for (int i = 0; i < delta; i++) {
                            pool.poll();
                        }
                    }
                }
            }, keepAliveTime, keepAliveTime, TimeUnit.SECONDS);
        } else{
            w.unsubscribe();
        }
    }

    /**
     * Creates the objects to be retained in the pool.
     */
    abstract protected T create();

    public void release(T o) {
        // Null is ignored rather than pooled.
        if (o!=null) {
            pool.offer(o);
        }
    }
}
