/*
 * Decodes each received byte array and dispatches by packet type. For ECG, a deinterleaving cache
 * may return a block; when it does, loss is reported, each sample goes through the native rhythm
 * analysis with the current lead-off flag, and the samples and results go to the weakly held
 * callback. Status packets may post a sticky event and update the global lead-off flag when the
 * lead value changes. They are saved once a global id is set, and because they set the lead-off
 * flag, their arrival order shapes later ECG analysis.
 */
package com.allefen.infit.third_lib.fastble.data.base;

import com.allefen.aries.ecglib.analysis.AnalysisNative;
import com.allefen.aries.ecglib.analysis.BeatDetectAndClassifyResult;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.bean.Alarm;
import com.allefen.infit.third_lib.event.StatusEvent;
import com.allefen.infit.third_lib.fastble.data.DataProcessor;
import com.allefen.infit.third_lib.fastble.data.packet.AlarmPacket;
import com.allefen.infit.third_lib.fastble.data.packet.EcgPacket;
import com.allefen.infit.third_lib.fastble.data.packet.PacketFactory;
import com.allefen.infit.third_lib.fastble.data.packet.RealmCommonStatus;
import com.allefen.infit.utils.DataManager;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据包处理类
 */
public abstract class BaseProcessor {

    private final String TAG = this.getClass().getSimpleName();

    private short[] tempData;
    private List<BeatDetectAndClassifyResult> tempList;
    private static BeatDetectAndClassifyResult tempResult;

    protected WeakReference<DataProcessor.DataCallback> mDataCallback;

    /**
     * Starts at -1 so the first status packet always sets the lead-off flag, unless its lead value
     * is itself -1.
     */
    private int last = -1;

    /**
     * Each time the cache asks for a block, a new DataBlock is supplied.
     */
    private final DeinterleaverCache mDeinterleaverCache =
            new DeinterleaverCache(new DeinterleaverCache.GetAvaliableBlockCache() {
                @Override
                public DataBlock getAvaliableBlockCache() {
                    return new DataBlock();
                }
            });

    protected void onReceiveData(byte[] bytes) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Object packet = PacketFactory.fromByteArray(bytes);
        if (packet != null) {
            if (packet instanceof EcgPacket) {
                handleEcg((EcgPacket) packet, timeStamp);
            } else if (packet instanceof RealmCommonStatus) {
                handleStatus((RealmCommonStatus) packet, timeStamp);
            } else if (packet instanceof AlarmPacket) {
                // alarm packets are not handled here
            }
        }
    }

    private void handleStatus(RealmCommonStatus packet, String timeStamp) {
        if (packet == null) {
            return;
        }
        if (packet.isType_battery() || packet.isType_hr() || packet.isType_lead()) {
            EventBus.getDefault().postSticky(new StatusEvent(packet));
        } else if (packet.isType_heartbeat()) {
            GlobalValue.setFlatStart(false);
        }

        // refresh the lead state
        if (last != packet.getLead()) {
            last = packet.getLead();
            // Only a lead value of 1 counts as lead off; a value of 0, for example, clears the
            // flag.
            boolean isLeadOff = (last == 1);
            GlobalValue.setLeadOff(isLeadOff);
        }
        // With a global id of 0 nothing is saved, although the event and the lead flag have
        // already been updated.
        if (GlobalValue.getId() == 0) {
            return;
        }
        // save to db
        DataManager.saveDB(Realm.getDefaultInstance(), packet);
    }

    private void handleEcg(EcgPacket packet, String timeStamp) {
        // 处理丢包率
        DataBlock result = mDeinterleaverCache.setMeasurementsAndSequenceID(packet.getECGmeasurements(),
                packet.getSequenceID(), timeStamp);
        if (result != null) {

            Alarm.getInstance().onPacketLoss(result.lossRate);

            tempList = new ArrayList<>();
            // The array is copied and the list is new for each block, so the callback gets an
            // array separate from the block's and a fresh list.
            tempData = Arrays.copyOf(result.data, result.data.length);
            for (short e :
                    tempData) {
                // One result is added per sample in order, so tempList index i belongs to
                // tempData[i].
                tempResult = AnalysisNative.RhythmDetectAndClassify(e, GlobalValue.isLeadOff());
                tempList.add(tempResult);
            }
            if (mDataCallback != null && mDataCallback.get() != null) {
                mDataCallback.get().onData(tempData, tempList, timeStamp);
            }
        }
    }
}
