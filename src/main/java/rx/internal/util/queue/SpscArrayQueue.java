/*
 * A bounded array queue. offer stores a non-null element into a buffer entry and then publishes
 * the advanced producer index with an ordered write. poll reads an entry, publishes the advanced
 * consumer index and then clears the entry. Because of this, a null entry is the empty marker that
 * both sides test. peek returns the entry for the current consumer index without moving any index.
 */
package rx.internal.util.queue;

public final class SpscArrayQueue<E> extends w<E> {

    public SpscArrayQueue(final int capacity) {
        super(capacity);
    }

    private long lvProducerIndex() {
        return UnsafeAccess.UNSAFE.getLongVolatile(this, g);
    }

    private long lvConsumerIndex() {
        return UnsafeAccess.UNSAFE.getLongVolatile(this, f);
    }

    private void soProducerIndex(long newIndex) {
        UnsafeAccess.UNSAFE.putOrderedLong(this, g, newIndex);
    }

    private void soConsumerIndex(long newIndex) {
        UnsafeAccess.UNSAFE.putOrderedLong(this, f, newIndex);
    }

    @Override
    public boolean offer(final E e) {
        if (null == e) {
            throw new NullPointerException("null elements not allowed");
        }

        final E[] buffer = this.c;
        final long currProducerIndex = h;
        final long offset = a(currProducerIndex);
        // An occupied entry means the buffer has no free place for this index, so the element is
        // rejected with false instead of being stored.
        if (null != b(buffer, offset)) {
            return false;
        }

        // store the element, then the ordered write of the new producer index
        b(buffer, offset, e);
        soProducerIndex(currProducerIndex + 1l);

        return true;
    }

    @Override
    public E peek() {
        return c(a(e));
    }

    @Override
    public E poll() {
        final long currentConsumerIndex = e;
        final long offset = a(currentConsumerIndex);

        final E[] buffer = this.c;
        final E e = b(buffer, offset);
        // A null entry means nothing has been offered here yet, so poll reports an empty queue by
        // returning null and leaves the consumer index unchanged.
        if (null == e) {
            return null;
        }

        // ordered write of the new consumer index, then clear the slot
        soConsumerIndex(currentConsumerIndex + 1l);
        b(buffer, offset, null);

        return e;
    }

    @Override
    public int size() {
        /*
         * Re-reads the consumer index until it is unchanged around the read of the producer index.
         */
        long after = lvConsumerIndex();
        // The count is producer index minus consumer index. For example, producer 10 and consumer
        // 7 give 3.
        while (true) {
            final long before = after;
            final long currentProducerIndex = lvProducerIndex();
            after = lvConsumerIndex();
            if (before == after) {
                return (int) (currentProducerIndex - after);
            }
        }
    }

}
