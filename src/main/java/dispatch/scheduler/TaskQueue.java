/*
 * Fixed ring buffer of 128 task slots shared between threads. Producer and consumer indices only
 * grow, and masking them with 0x7f picks the slot. poll claims the next consumer index by
 * compare-and-set and then empties that slot. pollAt removes the task at a chosen index, but only
 * when its blocking kind matches the caller's. A counter tracks the blocking tasks still in the
 * buffer and drops whenever one is taken out.
 */
package dispatch.scheduler;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class TaskQueue {
    public static final AtomicReferenceFieldUpdater lastScheduledTaskUpdater = AtomicReferenceFieldUpdater.newUpdater(TaskQueue.class, Object.class, "lastScheduledTask");
    public static final AtomicIntegerFieldUpdater producerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "producerIndex");
    public static final AtomicIntegerFieldUpdater consumerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "consumerIndex");
    public static final AtomicIntegerFieldUpdater blockingTasksInBufferUpdater = AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "blockingTasksInBuffer");

    public TaskQueue(){
        lastScheduledTask = null;
        producerIndex = 0;
        consumerIndex = 0;
        buffer = new AtomicReferenceArray(128);
        blockingTasksInBuffer = 0;
    }

    public QueuedTask poll() {
        int index;
        for(;;) {
            index = consumerIndex;
            // Equal indices mean nothing is left to take; comparing the difference still works
            // after the int counters wrap.
            if (index - producerIndex == 0) {
                return null;
            }
            if (consumerIndexUpdater.compareAndSet(this,index,index + 1)) {
                // Index 130 maps to slot 2; getAndSet clears the slot so no other thread can
                // return the same task.
                QueuedTask task = (QueuedTask)buffer.getAndSet(index & 0x7f, null);
                // A slot that pollAt already emptied is skipped, and the loop goes on to claim the
                // next index.
                if(task == null){
                    continue;
                }
                // Context kind 1 marks a blocking task
                if(task.context.kind == 1){
                    blockingTasksInBufferUpdater.decrementAndGet(this);
                }
                return task;
            }

        }
    }

    public QueuedTask pollAt(int index,boolean blocking){
        int bufferIndex = index & 0x7f;
        AtomicReferenceArray buffer = this.buffer;
        QueuedTask task = (QueuedTask)buffer.get(bufferIndex);
        if(task != null && ((task.context.kind == 1) == blocking)){
            // Retries only while the slot still holds this task; if another thread took it first,
            // null is returned and the counter is left alone.
            while(!buffer.compareAndSet(bufferIndex,task,null)){
                if(buffer.get(bufferIndex) != task){
                    return null;
                }
            }
            if(blocking){
                blockingTasksInBufferUpdater.decrementAndGet(this);
            }
            return task;
        }else{
            return null;
        }
    }

    private volatile Object lastScheduledTask;
    private volatile int producerIndex;
    private volatile int consumerIndex;
    public final AtomicReferenceArray buffer;
    private volatile int blockingTasksInBuffer;
}
