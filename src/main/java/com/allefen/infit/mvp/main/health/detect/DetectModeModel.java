/*
 * Buffers ECG packets from a data callback and turns them into upload records along two paths.
 * Each 288-sample packet carries one beat result per sample. When drawing is on, it is split into
 * 18-sample chunks for display. When collection is on, it is appended whole to a manual-upload
 * buffer that getUploadBean and getEcgUploadData read. When auto upload is on, it is fed sample by
 * sample into a rolling window that waits for an abnormal beat, keeps 15 * 1000 more timestamp
 * units, then writes the window to a file, posts it with a summary and resets. Both paths keep a
 * newest-first beat list capped at 30000 summed RRI and summarise it with
 * AnalysisNative.getBatchSummary.
 */
package com.allefen.infit.mvp.main.health.detect;

import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.allefen.aries.ecglib.analysis.AnalysisNative;
import com.allefen.aries.ecglib.analysis.BeatDetectAndClassifyResult;
import com.allefen.aries.ecglib.analysis.RhythmCodes;
import com.allefen.aries.ecglib.analysis.SummaryResult;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseModel;
import com.allefen.infit.mvp.bean.Alarm;
import com.allefen.infit.mvp.bean.AlarmBeen;
import com.allefen.infit.mvp.bean.AlarmItem;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.bean.UploadBean;
import com.allefen.infit.mvp.bean.UploadCacheBean;
import com.allefen.infit.mvp.component.EcgScanView;
import com.allefen.infit.third_lib.fastble.data.DataProcessor;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.realm.AutoUploadBean;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.LogUtil;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class DetectModeModel extends BaseModel<DetectModePresenter> {
    private final String KEY_FIRST_GUID = "KEY_FIRST_GUID";
    /**
     * Returns true until setFirst(false) has been stored, because the preference defaults to true.
     */
    public boolean isFirst() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalValue.getContext()).getBoolean(KEY_FIRST_GUID, true);
    }

    public void setFirst(boolean isFirst) {
        // apply() writes to disk in the background, but the in-memory preferences update at once,
        // so a following isFirst() already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(GlobalValue.getContext()).edit().putBoolean(KEY_FIRST_GUID, isFirst).apply();
    }


    public DetectModeModel(DetectModePresenter presenter) {
        super(presenter);
    }

    /**
     * A concurrent queue, because chunks are added on per-packet worker threads while the drawing
     * side polls them through getCacheData.
     */
    private ConcurrentLinkedQueue<EcgScanView.EcgBean> cacheData = new ConcurrentLinkedQueue<>();
    private boolean isShow = false;
    private List<short[]> uploadDatas = new ArrayList<>();
    /**
     * One result per ECG sample, so it grows by 288 for every packet added to uploadDatas and
     * stays index-aligned with it.
     */
    private final LinkedList<BeatDetectAndClassifyResult> listResult = new LinkedList<>();

    /**
     * 缓存需要绘制的ecg
     */
    private DataProcessor.DataCallback mCallback = new DataProcessor.DataCallback() {
        @Override
        public void onData(final short[] data, List<BeatDetectAndClassifyResult> listResult, final String timeStamp) {
            // Both checks must pass, because the chunk loop below assumes exactly 288 = 16 × 18
            // samples and one result per sample.
            if (null == data || data.length != 288) return;
            if (listResult == null || listResult.size() != 288) return;
            final List<BeatDetectAndClassifyResult> list = listResult;
            // Each packet is handled on a freshly created thread, so the calling data processor is
            // not held up by buffering or by the auto-upload window.
            Observable.just(list).observeOn(Schedulers.newThread()).subscribe(new Observer<List<BeatDetectAndClassifyResult>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onNext(List<BeatDetectAndClassifyResult> list) {
                    /** 公用的上传数据 */
                    if (needCollect) {
                        // Locking keeps a packet's samples and its 288 results appended together,
                        // so the two buffers stay aligned.
                        synchronized (uploadDatas) {
                            uploadDatas.add(data);
                            DetectModeModel.this.listResult.addAll(list);
                        }
                    }
                    /** 自动上传的数据 */
                    if (isAutoUpload) {
                        // The timestamp string must hold a long, because the auto window compares
                        // packet timestamps numerically.
                        putData(data, list, Long.valueOf(timeStamp));
                    }
                    if (!isShow) {
                        return;
                    }
                    // Chunk i covers samples i*18 up to but not including (i+1)*18; for i = 3 that
                    // is 54..71. The result part is a subList view of the packet's list, not a
                    // copy.
                    for (int i = 0; i < 16; i++) {
                        int start = i * 18;
                        int end = (i + 1) * 18;
                        cacheData.add(new EcgScanView.EcgBean(Arrays.copyOfRange(data, start, end),
                                list.subList(start, end)));
                    }
                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    };


    /**
     * The callback to register with the data processor; all buffering starts from its onData.
     */
    public DataProcessor.DataCallback getEcgCallback() {
        return mCallback;
    }

    public ConcurrentLinkedQueue getCacheData() {
        return cacheData;
    }

    public void clearCache() {
        cacheData.clear();
    }

    /**
     * While false, packets are not queued for drawing, but anything already queued stays until
     * clearCache().
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    private boolean needCollect;

    /**
     * Only packets that arrive while this is true reach uploadDatas and listResult.
     */
    public void setNeedCollect(boolean needCollect) {
        this.needCollect = needCollect;
    }

    /**
     * Clears the manual path only. collectionTime and pseudoBeatTime restart on the next beat
     * because resultList is then empty; lastUpdateCount is not touched here.
     */
    public void resetData() {
        uploadDatas.clear();
        listResult.clear();
        resultList.clear();
    }

    /**********************上传数据相关*****************/
    private int lastUpdateCount = 0;

    /**
     * Newest beat first, trimmed by updateBeatResultList to about 30000 summed RRI; this is what
     * the summary and beat features are built from.
     */
    private LinkedList<BeatDetectAndClassifyResult> resultList = new LinkedList<BeatDetectAndClassifyResult>();

    private SummaryResult getSummaryResult() {
        // A copy is passed, so the native summary sees a snapshot of the list.
        return AnalysisNative.getBatchSummary(new ArrayList(resultList));
    }

    /**
     * Scans all of listResult and feeds each detected beat into the rolling list. lastUpdateCount
     * ends as the number of samples from the last beat to the end: with 1440 samples and the last
     * beat at index 1000, it is reset to 0 there, then counts 1 for that sample and 439 more,
     * giving 440.
     */
    public UploadBean getUploadBean(String timeStamp) {
        int size = listResult.size();
        BeatDetectAndClassifyResult result = null;
        for (int i = 0; i < size; i++) {

            result = listResult.get(i);
            if (result == null) {
                continue;
            }
            // A non-zero samples-since-R-wave value marks a sample where beat detection succeeded;
            // other samples only advance the counter.
            if (result.getSamplesSinceRWaveIfSuccess() != 0) {
                updateBeatResultList(result);
                lastUpdateCount = 0;
            }
            lastUpdateCount++;
        }
        SummaryResult summaryResult = getSummaryResult();

        UploadBean bean = new UploadBean();
        bean.setTimeStamp(timeStamp);
        bean.setLastUpdateCount(lastUpdateCount);
        bean.setDetectResult(summaryResult);
        bean.setBeatFeature(UploadBean.BeatFeature.fromList(resultList));
        return bean;
    }

    /**
     * Concatenates buffered packets oldest first: with three packets the result has 864 samples,
     * and packet i starts at i * 288. Returns null, not an empty array, when nothing was
     * collected.
     */
    public short[] getEcgUploadData() {
        //获取正序的数组
        int size = uploadDatas.size();
        short[] temp = new short[size * 288];
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                try {
                    // A failed copy is logged and that packet's slot stays zero-filled, so later
                    // packets keep their offsets.
                    System.arraycopy(uploadDatas.get(i), 0, temp, i * 288, 288);
                } catch (Exception e) {
                    LogUtil.e("Test", "" + e);
                }
            }
            return temp;
        } else {
            return null;
        }
    }

    /**
     * Sum of RRI for the real beats counted in resultList; the window is trimmed while it exceeds
     * 30000.
     */
    private long collectionTime;
    /**
     * RRI of the pseudo beat currently at the head of resultList, subtracted once a real beat
     * replaces it.
     */
    private long pseudoBeatTime;

    /**
     * A pseudo beat at the head is provisional. Further pseudo beats only update pseudoBeatTime,
     * and the next real beat takes its place. The very first beat's RRI is not added to
     * collectionTime.
     */
    private void updateBeatResultList(BeatDetectAndClassifyResult result) {
        if (resultList.size() == 0) {//还没有添加过数据
            collectionTime = 0;
            pseudoBeatTime = 0;
            resultList.addFirst(result);
            if (result.isPseudoBeatFlag()) {
                pseudoBeatTime = result.getRRI();
            }
        } else {
            if (resultList.get(0).isPseudoBeatFlag() == true) {//判断队列第一条数据是否为伪心跳
                if (result.isPseudoBeatFlag() == true) {
                    pseudoBeatTime = result.getRRI();
                } else {
                    resultList.removeFirst();
                    resultList.addFirst(result);
                    // Example: collectionTime 800, a pseudo head with RRI 500, then a real beat
                    // with RRI 900 gives 800 + 900 − 500 = 1200.
                    collectionTime = collectionTime + result.getRRI() - pseudoBeatTime;
                    // Drops the oldest beats from the tail, subtracting each one's RRI, until the
                    // sum is back within 30000.
                    while (collectionTime > 30000) {
                        collectionTime -= resultList.removeLast().getRRI();
                    }
                }
            } else {//不是伪心跳
                resultList.addFirst(result);
                if (result.isPseudoBeatFlag() == true) {
                    pseudoBeatTime = result.getRRI();
                } else {
                    collectionTime += result.getRRI();
                    while (collectionTime > 30000) {
                        collectionTime -= resultList.removeLast().getRRI();
                    }
                }
            }
        }
    }

    /**
     * Stores the flag in GlobalValue, so any other reader of that global sees it too.
     */
    public void setIsUploaded(boolean isUploaded) {
        GlobalValue.setIsUploaded(isUploaded);
    }

    /**********************上传文件相关*****************/

    private AutoUploadBean mAutoUploadBean;
    /**
     * First abnormal beat sample in the current auto window; null until one is found, and cleared
     * by resetAutoData.
     */
    private UploadCacheBean tempBean;
    private UploadCacheBean cacheBean;
    /**
     * True when the oldest buffered sample is at least 15 * 1000 timestamp units older than the
     * incoming packet; no abnormal beat is looked for before then.
     */
    private boolean isFirst15;
    /**
     * True past 30 * 1000 units, after which each added sample evicts the oldest, so the window
     * length stays constant.
     */
    private boolean isOuter30;
    /**
     * Set when an upload starts; putData ignores packets until resetAutoData clears it.
     */
    private boolean isAUtoUploading;
    /**
     * Filled by getAutoUploadBean and read right afterwards by startAutoUpload as the file
     * contents.
     */
    private short[] autoUploadEcgs;
    private int mAutoLastUpdateCount;
    private LinkedList<BeatDetectAndClassifyResult> autoResultList = new LinkedList<BeatDetectAndClassifyResult>();

    private boolean isAutoUpload;

    /**
     * Toggling also clears the auto window, the pending abnormal beat and the uploading flag.
     */
    public void setAutoUpload(boolean isAutoUpload) {
        this.isAutoUpload = isAutoUpload;
        resetAutoData();
    }

    private void putData(short[] ecg, List<BeatDetectAndClassifyResult> results, long timeStamp) {
        // A quick check without the lock; it is repeated inside the locked block because the flag
        // can change before the io task runs.
        if (isAUtoUploading) {//数据正在被使用，不继续添加
            return;
        }
        Observable.just(0).observeOn(Schedulers.io()).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // Same monitor as getAutoUploadBean and resetAutoData, so the window is never read
                // or cleared while a packet is being added.
                synchronized (DetectModeModel.this) {
                if (isAUtoUploading) {
                    return;
                }
                if (ecg.length != 288 || results.size() != 288) {
                    return;
                }
                if (mCacheBeans.isEmpty()) {
                    isFirst15 = false;
                    isOuter30 = false;
                } else {
                    // Computed once per packet from the oldest buffered sample. Every sample in a
                    // packet shares the packet timestamp, so the checks move in whole-packet
                    // steps.
                    isFirst15 = (timeStamp - mCacheBeans.getFirst().getTimeStamp()) >= 15 * 1000;
                    isOuter30 = (timeStamp - mCacheBeans.getFirst().getTimeStamp()) > 30 * 1000;
                }
                for (int i = 0; i < 288; i++) {
                    cacheBean = new UploadCacheBean(ecg[i], results.get(i), timeStamp);
                    mCacheBeans.add(cacheBean);
                    if (!isFirst15) {
                        continue;
                    }
                    // A sample counts as abnormal when a beat was detected there and its rhythm
                    // type is non-zero; only the first such sample is kept.
                    if (tempBean == null && cacheBean.getResult().getSamplesSinceRWaveIfSuccess() != 0 && cacheBean.getResult().getRhythmType() != 0) {
                        String item = RhythmCodes.getChineseName(cacheBean.getResult().getRhythmType());
                        LogUtil.i(TAG, "发现心电异常：" + item);
                        tempBean = cacheBean;
                    }
                    // Example: an abnormal beat in the packet stamped 100000 triggers on the first
                    // sample of a packet stamped 115000 or later. That sample is removed again,
                    // and the return drops the rest of its packet.
                    if (tempBean != null && (cacheBean.getTimeStamp() - tempBean.getTimeStamp()) >= 15 * 1000) {//满足上传条件
                        isAUtoUploading = true;
                        mCacheBeans.removeLast();
                        startAutoUpload();
                        return;
                    }
                    if (isOuter30) {
                        mCacheBeans.removeFirst();
                    }
                }
                }
            }
        }).subscribe();

    }

    /**
     * Same as getSummaryResult but over the auto window's beat list.
     */
    private SummaryResult getAutoSummaryResult() {
        return AnalysisNative.getBatchSummary(new ArrayList(autoResultList));
    }

    /**
     * Mirrors updateBeatResultList, using the auto fields so the two paths never share state.
     */
    private void updateAutoBeatResultList(BeatDetectAndClassifyResult result) {
        if (autoResultList.size() == 0) {//还没有添加过数据
            autoCollectionTime = 0;
            autoPseudoBeatTime = 0;
            autoResultList.addFirst(result);
            if (result.isPseudoBeatFlag()) {
                autoPseudoBeatTime = result.getRRI();
            }
        } else {
            if (autoResultList.get(0).isPseudoBeatFlag() == true) {//判断队列第一条数据是否为伪心跳
                if (result.isPseudoBeatFlag() == true) {
                    autoPseudoBeatTime = result.getRRI();
                } else {
                    autoResultList.removeFirst();
                    autoResultList.addFirst(result);
                    autoCollectionTime = autoCollectionTime + result.getRRI() - autoPseudoBeatTime;
                    while (autoCollectionTime > 30000) {
                        autoCollectionTime -= autoResultList.removeLast().getRRI();
                    }
                }
            } else {//不是伪心跳
                autoResultList.addFirst(result);
                if (result.isPseudoBeatFlag() == true) {
                    autoPseudoBeatTime = result.getRRI();
                } else {
                    autoCollectionTime += result.getRRI();
                    while (autoCollectionTime > 30000) {
                        autoCollectionTime -= autoResultList.removeLast().getRRI();
                    }
                }
            }
        }
    }


    private long autoCollectionTime;
    private long autoPseudoBeatTime;

    /**
     * Walks the whole auto window, copying each sample into autoUploadEcgs and feeding detected
     * beats into autoResultList. mAutoLastUpdateCount ends as the number of samples from the last
     * beat to the end of the window.
     */
    public synchronized UploadBean getAutoUploadBean(String timeStamp) {
        int size = mCacheBeans.size();
        autoUploadEcgs = new short[size];
        UploadCacheBean bean;
        BeatDetectAndClassifyResult result = null;
        for (int i = 0; i < size; i++) {
            //获取数据
            bean = mCacheBeans.get(i);
            //添加ecg
            autoUploadEcgs[i] = bean.getData();
            result = mCacheBeans.get(i).getResult();

            if (result == null) {
                continue;
            }
            if (result.getSamplesSinceRWaveIfSuccess() != 0) {
                updateAutoBeatResultList(result);
                mAutoLastUpdateCount = 0;
            }
            mAutoLastUpdateCount++;
        }
        SummaryResult summaryResult = getAutoSummaryResult();

        UploadBean uploadBean = new UploadBean();
        uploadBean.setTimeStamp(timeStamp);
        uploadBean.setLastUpdateCount(mAutoLastUpdateCount);
        uploadBean.setDetectResult(summaryResult);
        uploadBean.setBeatFeature(UploadBean.BeatFeature.fromList(autoResultList));
        return uploadBean;
    }

    /**
     * 重制数据
     */
    private synchronized void resetAutoData() {
        // Empties every auto-path buffer and flag, so putData starts a new window from the next
        // packet.
        autoResultList.clear();
        tempBean = null;
        autoUploadEcgs = null;
        mAutoLastUpdateCount = 0;
        autoCollectionTime = 0;
        autoPseudoBeatTime = 0;
        mCacheBeans.clear();
        isAUtoUploading = false;
    }

    private LinkedList<UploadCacheBean> mCacheBeans = new LinkedList<>();
    /**
     * Gives the readable time prefix of the upload file name.
     */
    private final SimpleDateFormat TimeFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    /**
     * Once set it stays set; nothing in this class clears it.
     */
    private boolean cancelUpdate;
    private final String ECG_SUFFIX = "_ECG.bin";
    private File uploadFile;


    /**
     * Called from putData while its lock is held, but the work below runs on an io thread, so the
     * synchronized getAutoUploadBean waits until putData returns.
     */
    private void startAutoUpload() {
        LogUtil.i(TAG, "自动上传中...");
        // After cancelUpdate() this returns at once; isAUtoUploading stays true, so putData adds
        // nothing more until setAutoUpload resets the state.
        if (cancelUpdate) {
            return;
        }
        // The millisecond string becomes part of the file name and the request's timestamp.
        Observable.just(String.valueOf(System.currentTimeMillis())).observeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<Response<String>>>() {
                    @Override
                    public ObservableSource<Response<String>> apply(String timeTamp) throws Exception {
                        // The bean is stamped with the oldest buffered sample's timestamp, not the
                        // upload time.
                        UploadBean autoUploadBean = getAutoUploadBean(String.valueOf(mCacheBeans.getFirst().getTimeStamp()));
                        // 正常、253、254 类型不上传
                        if (autoUploadBean.getDetectResult().getRhythmType() == 0) {
                            // An empty result skips the request and goes straight to onComplete,
                            // which resets the window.
                            return Observable.empty();
                        } else if (autoUploadBean.getDetectResult().getRhythmType() == 253) {
                            return Observable.empty();
                        } else if (autoUploadBean.getDetectResult().getRhythmType() == 254) {
                            return Observable.empty();
                        }

                        short[] rhythmEcg = autoUploadEcgs;
                        int heartRate = autoUploadBean.getDetectResult().getHeartRate();
                        String timpStr = TimeFormat.format(new Date());
                        // The name takes the form formatted time, "_0_", millis and the ECG
                        // suffix, so files from different uploads do not collide.
                        String fileName = timpStr + "_" + "0" + "_" + timeTamp;
                        BufferedWriter writer = null;
                        try {
                            uploadFile = new File(UPLOAD_FILE_CACHE_DIR, fileName + ECG_SUFFIX);
                            if (!uploadFile.exists()) {
                                uploadFile.createNewFile();
                            }
                            // Samples are written as decimal text, each followed by a comma,
                            // including the last.
                            writer = new BufferedWriter(new FileWriter(uploadFile));
                            for (int i = 0; i < rhythmEcg.length; i++) {
                                writer.write("" + rhythmEcg[i]);
                                writer.write(",");
                            }
                            writer.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed write also completes empty, so the window is reset; a
                            // partly written file can be left in the cache directory.
                            return Observable.empty();
                        } finally {
                            if (writer != null) {
                                try {
                                    writer.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        float packetLoss = Alarm.getInstance().getPacketLoss();
                        /**  发起请求*/
                        AlarmBeen alarmBeen = new AlarmBeen(packetLoss, heartRate, timeTamp);
                        alarmBeen.addAlarmItem(new AlarmItem(RhythmCodes.getUploadTag(autoUploadBean.getDetectResult().getRhythmType()), "on"));
                        // Serialised before setOtherDetails runs, so it holds only the single
                        // alarm item added above.
                        String abnormalities = new Gson().toJson(alarmBeen.abnormalities);
                        alarmBeen.setOtherDetails(packetLoss, heartRate, timeTamp, autoUploadBean);
                        String otherDetail = alarmBeen.otherDetails;

                        // The whole file is sent as the "ecg" part, and the other fields go as
                        // separate JSON parts.
                        RequestBody requestFile =
                                RequestBody.create(MediaType.parse("application/octet-stream"), uploadFile);
                        // MultipartBody.Part is used to send also the actual file name
                        MultipartBody.Part ecgFile =
                                MultipartBody.Part.createFormData("ecg", uploadFile.getName(), requestFile);
                        ResUser userDetail = DataManager.getUserDetail();
                        Map<String, RequestBody> params = new HashMap<>();
                        RequestBody ab = RequestBody.create(MediaType.parse("application/json"), abnormalities);
                        RequestBody id = RequestBody.create(MediaType.parse("application/json"), userDetail.getId());
                        RequestBody de = RequestBody.create(MediaType.parse("application/json"), otherDetail);
                        params.put("abnormalities", ab);
                        params.put("other_details", de);
                        params.put("id", id);
                        // Kept so onError can save the same request details to the database.
                        mAutoUploadBean = new AutoUploadBean(abnormalities, uploadFile.getAbsolutePath(), otherDetail, userDetail.getId(), timeTamp);
                        return HttpMethods.getInstance().mApi.uploadEcg(params, ecgFile);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<String> response) {
                // Runs on the main thread because of the observeOn above; the presenter receives
                // the raw response whatever its status.
                if (response != null && (mPresenter != null)) {
                    mPresenter.onNext(response);
                }
                resetAutoData();
                // The cache file is removed only here, after a response.
                if (uploadFile != null && uploadFile.exists()) {
                    uploadFile.delete();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.i(TAG, "自动上传出错：" + e);
                resetAutoData();
                if (mPresenter != null) {
                    mPresenter.onAutoError(e);
                }
                // After a failed upload the request details are saved to the database. The ECG
                // file stays for the retry.
                DataManager.saveDB(Realm.getDefaultInstance(), mAutoUploadBean);
            }

            @Override
            public void onComplete() {
                // Also ends a stretch that is not uploaded, so collection starts again.
                resetAutoData();
            }
        });
    }


    /**
     * Only affects later auto uploads; one already started still runs to its end.
     */
    public void cancelUpdate() {
        this.cancelUpdate = true;
    }


    private String UPLOAD_FILE_CACHE_DIR;

    /**
     * Sets the directory once under external storage and creates it if needed. It must be called
     * before an auto upload, since the file is created in this directory.
     */
    public void setDir(FragmentActivity activity) {
        if (UPLOAD_FILE_CACHE_DIR == null) {
            UPLOAD_FILE_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sentinel/file/cache/upload/";
            if (!new File(UPLOAD_FILE_CACHE_DIR).exists()) {
                new File(UPLOAD_FILE_CACHE_DIR).mkdirs();
            }
        }
    }

    /**
     * Returns null until setDir has been called.
     */
    public String getDir() {
        return UPLOAD_FILE_CACHE_DIR;
    }
}
