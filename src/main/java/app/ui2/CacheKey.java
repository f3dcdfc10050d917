/*
 * Carries one object that is used in one of two ways. update treats it as a four-byte ByteBuffer
 * scratch area for digesting an Integer id after a key. create treats it as a TransferRepository
 * and builds a CacheEntry from its parts.
 */
package app.ui2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

import app.image.DigestUpdater;
import app.print.TransferRepository;
import app.report.EodReportBuilder;
import encoding.EncodeKey;
import flow.PoolFactory;
import cache.CacheEntry;

public final class CacheKey implements DigestUpdater, PoolFactory {
    public final Object buffer;

    public CacheKey(Object buffer)
    {
        this.buffer=buffer;
    }

    public CacheKey()
    {
        buffer=ByteBuffer.allocate(4);
    }

    @Override
    public void update(byte[] key, Object id, MessageDigest messageDigest) {
        Integer value = (Integer) id;
        if (value != null) {
            messageDigest.update(key);
            // Locking on the shared buffer keeps concurrent callers from interleaving the position
            // reset and the putInt. Resetting to 0 makes every call write into the same first four
            // bytes.
            synchronized (buffer) {
                ((Buffer) buffer).position(0);
                messageDigest.update(((ByteBuffer) buffer).putInt(value.intValue()).array());
            }
        }
    }

    @Override
    public Object create() {
        // Fails with a ClassCastException when the object is not a TransferRepository.
        TransferRepository repo = (TransferRepository)buffer;
        return new CacheEntry((EncodeKey)repo.app, (EodReportBuilder)repo.context);
    }
}
