/*
 * Builds 64-bit ids from milliseconds since a fixed epoch, a pid-derived worker number and a
 * per-millisecond counter, all under one lock.
 */
package cn.js.icode.spring.db.generator;

/**
 * 雪花算法序列派生器: 41位毫秒时间 + 10位机器 + 12位毫秒内序号
 */
public class Sequence {
    private static final long EPOCH = 1288834974657L;
    private static final long WORKER_BITS = 10L;
    private static final long SEQUENCE_BITS = 12L;
    private static final long SEQUENCE_MASK = ~(-1L << SEQUENCE_BITS);

    private final long workerId;
    private long sequence = 0L;
    private long lastTimestamp = -1L;

    public Sequence() {
        // Keeps only the low 10 bits of the pid: pids 5 and 1029 both give worker 5.
        this.workerId = ProcessHandle.current().pid() & ~(-1L << WORKER_BITS);
    }

    /**
     * 获得下一个序号, 同一进程内唯一且递增
     */
    public synchronized long nextId() {
        // Taking the max with lastTimestamp keeps ids rising if the system clock moves back.
        long timestamp = Math.max(System.currentTimeMillis(), lastTimestamp);
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            // After 4096 ids in one millisecond the counter wraps to 0, so it spins until the next
            // millisecond.
            if (sequence == 0) {
                timestamp++;
                while (System.currentTimeMillis() < timestamp) {
                    Thread.onSpinWait();
                }
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        return ((timestamp - EPOCH) << (WORKER_BITS + SEQUENCE_BITS)) | (workerId << SEQUENCE_BITS) | sequence;
    }
}
