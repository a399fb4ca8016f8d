/*
 * Assembles ECG packets into 288-sample blocks by sequence number. Each call copies one packet
 * into its slot in the open block. It returns a finished block when slot 31 arrives or when a
 * packet from another block closes the open one, and otherwise returns null. Empty slots stay
 * zero, and the count of received packets gives the loss figures.
 */
package com.allefen.infit.third_lib.fastble.data.base;

/**
 * 把按序号到达的ECG包拼成数据块：每块32个包（序号 0-31, 32-63 ...），每包9个点，共288点；
 * 丢失的包补0并计入丢包率（百分比）
 */
public class DeinterleaverCache {

    private static final int PACKETS_PER_BLOCK = 32;
    private static final int SAMPLES_PER_PACKET = 9;

    public interface GetAvaliableBlockCache {
        DataBlock getAvaliableBlockCache();
    }

    private final GetAvaliableBlockCache mBlockCache;
    private DataBlock mBlock;
    private int mBlockIndex;
    private int mReceived;

    public DeinterleaverCache(GetAvaliableBlockCache blockCache) {
        mBlockCache = blockCache;
    }

    /**
     * @return 拼满（或被下一块的包结束）的数据块，否则null
     */
    public DataBlock setMeasurementsAndSequenceID(short[] measurements, int sequenceID, String timeStamp) {
        // Sequence 37 gives block 1, slot 5, so its samples fill indices 45 to 53.
        int blockIndex = sequenceID / PACKETS_PER_BLOCK;
        int position = sequenceID % PACKETS_PER_BLOCK;
        DataBlock done = null;
        if (mBlock != null && blockIndex != mBlockIndex) {
            done = finish();
        }
        if (mBlock == null) {
            mBlock = mBlockCache.getAvaliableBlockCache();
            mBlock.data = new short[PACKETS_PER_BLOCK * SAMPLES_PER_PACKET];
            mBlock.startTimeStamp = timeStamp;
            mBlockIndex = blockIndex;
            mReceived = 0;
        }
        System.arraycopy(measurements, 0, mBlock.data, position * SAMPLES_PER_PACKET,
                Math.min(measurements.length, SAMPLES_PER_PACKET));
        mReceived++;
        mBlock.endTimeStamp = timeStamp;
        // At most one block is returned per call: if this packet already closed the previous
        // block, its own block stays open even at slot 31 until a packet of another block closes
        // it.
        if (position == PACKETS_PER_BLOCK - 1 && done == null) {
            done = finish();
        }
        return done;
    }

    private DataBlock finish() {
        DataBlock block = mBlock;
        block.lossed = PACKETS_PER_BLOCK - mReceived;
        // For example, 30 of 32 packets received gives lossed 2 and lossRate 6.25.
        block.lossRate = block.lossed * 100f / PACKETS_PER_BLOCK;
        block.isBlockFull = true;
        mBlock = null;
        return block;
    }
}
