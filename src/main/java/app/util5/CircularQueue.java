/*
 * Ring buffer whose remove drops the oldest element. It clears the head slot, advances head with
 * wraparound modulo the array length, and decrements count, throwing NoSuchElementException when
 * the queue is empty.
 */
package app.util5;

import java.io.Serializable;
import java.util.NoSuchElementException;

public final class CircularQueue implements Serializable {

    public Object[] elements;
    public int head;
    public int count;

    public final void remove() {
        if (this.count == 0) {
            throw new NoSuchElementException();
        }
        Object[] objArr = this.elements;
        int i = this.head;
        Object obj = objArr[i];
        objArr[i] = null;
        this.head = (i + 1) % objArr.length;
        this.count--;
    }
}
