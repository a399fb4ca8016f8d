/*
 * Drives the ECG monitoring screen: it passes beat-analysis results and cached waveform samples to
 * the view on the main thread, and runs a timed manual upload. A self-rescheduling runnable drains
 * samples from the model's cache through a shared main-looper handler; onResume starts it and
 * onPause stops it. A manual upload resets the model, turns collection on, counts down once a
 * second, then turns collection off and sends the collected samples as a multipart request. The
 * isUploading flag blocks overlapping uploads until a response or error arrives, and the temporary
 * file is deleted in both cases.
 */
package com.allefen.infit.mvp.main.health.detect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.allefen.aries.ecglib.analysis.BeatDetectAndClassifyResult;
import com.allefen.infit.InfitService;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.bean.Alarm;
import com.allefen.infit.mvp.bean.AlarmBeen;
import com.allefen.infit.mvp.bean.AlarmItem;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.bean.UploadBean;
import com.allefen.infit.mvp.component.EcgScanView;
import com.allefen.infit.third_lib.fastble.data.DataProcessor;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.NetworkUtil;
import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class DetectModePresenter extends BasePresenter<DetectModeView, DetectModeModel> implements EcgScanView.Callback{


    /**
     * The message code the draw runnable sends and the handler checks, so only draw messages reach
     * the view's pushData.
     */
    private final int MSG_DRAW = 7;
    /**
     * The temporary sample file for the current manual upload; it is written on the io thread and
     * deleted on the main thread once the response or error arrives.
     */
    private File uploadFile;
    /**
     * Set by cancelUpload. startUpload checks it only at its start, so a countdown that is already
     * running still finishes, but no request is sent.
     */
    private boolean isCancel;
    private String endTimeStamp;
    private String uploadTimeStamp;



    /**
     * Creates the model with this presenter as its owner and gives it the view's activity, so it
     * can pick the directory where upload files are written.
     */
    public DetectModePresenter(DetectModeView mView) {
        this.mView = mView;
        mModel = new DetectModeModel(this);
        mModel.setDir(mView.getActivity());

    }

    public void checkFirst(){
        if (mModel != null && mModel.isFirst() && mView != null){
            mView.showFirstGuide();
        }
    }

    public void setFirst(boolean first){
        if (mModel != null){
            mModel.setFirst(first);
        }
    }


    /**
     * Clears stale cached samples before the draw loop restarts, so the trace does not replay data
     * collected while the screen was hidden.
     */
    public void onResume() {
        if (mModel != null) {
            mModel.clearCache();
            mModel.setIsShow(true);
        }
        handler.post(mDrawRunnable);
    }




    private boolean isUploading;

    /**
     * 手动上传
     *
     * @param time 倒计时秒数
     */
    public void upload(long time) {
        LogUtil.i(TAG,  "手动上传");
        if (!NetworkUtil.isNetworkConnected(GlobalValue.getContext())) {
            if (mView != null) {
                mView.showError("检测到无网络，请连接网络");
            }
            return;
        }
        // Comes after the network check, so a tap with no network never sets the flag; a second
        // tap during a countdown or request is ignored.
        if (isUploading) return;
        isUploading = true;
        if (mModel != null){
            // Resets the model before collection is switched on, so the upload contains only
            // samples gathered during this countdown.
            mModel.resetData();
            mModel.setNeedCollect(true);
        }
        if (mView != null) {
            // Start of the collection window; startUpload passes it to getUploadBean, while
            // endTimeStamp marks the moment the request is built.
            uploadTimeStamp = String.valueOf(System.currentTimeMillis());
            mView.setUploadEnable(false);
            mView.showUploadGuid();
            initTimerCountDown(time);
        }

    }


    /**
     * 倒计时
     *
     * @param time 倒计时秒数
     */
    private void initTimerCountDown(long time) {
        LogUtil.i(TAG,  "倒计时");
        // Emits 0 to time-1 with no initial delay, one per second. With time = 31 the button shows
        // 30, 29 … 0 (time - l - 1), and completion fires after the last tick.
        Flowable.intervalRange(0, time, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long l) throws Exception {
                        if (mView != null) {
                            LogUtil.i(TAG,  "倒计时：" + (time - l - 1));
                            mView.setUploadText((time - l - 1) + "");
                        }
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (mView != null) {
                            mView.setUploadText("上传中...");
                            if (mModel != null){
                                mModel.setNeedCollect(false);
                            }
                            startUpload();///计时结束后上传
                        }
                    }
                }).subscribe();
    }


    private void startUpload() {
        LogUtil.i(TAG,  "手动上传中...");
        if (isCancel) return;
        endTimeStamp = String.valueOf(System.currentTimeMillis());
        // Writing the file and building the request run on the io thread; the response is handled
        // on the main thread so the view can be updated.
        Observable
                .just(endTimeStamp)
                .observeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<Response<String>>>() {
                    @Override
                    public ObservableSource<Response<String>> apply(String s) throws Exception {
                        UploadBean uploadBean = mModel.getUploadBean(uploadTimeStamp);
                        short[] ecgUploadData = mModel.getEcgUploadData();
                        int heart_rate = uploadBean.getDetectResult().getHeartRate();
                        // The file name is the current local time in the yyyy_MM_dd_HH_mm_ss
                        // pattern, then "_0_", then the end timestamp in milliseconds, then
                        // ECG_SUFFIX.
                        String timestamp = TimeFormat.format(new Date()) + "_" + 0 + "_" + s;
                        BufferedWriter bw = null;
                        try {
                            uploadFile = new File(mModel.getDir(), timestamp + ECG_SUFFIX);
                            if (!uploadFile.exists()) {
                                uploadFile.createNewFile();
                            }
                            bw = new BufferedWriter(new FileWriter(uploadFile));
                            // Each sample is written as decimal text followed by a comma, so {12,
                            // -3} becomes "12,-3," with a trailing comma.
                            for (int i = 0; i < ecgUploadData.length; i++) {
                                bw.write(ecgUploadData[i] + "");
                                bw.write(",");
                            }
                            bw.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Rethrowing sends the failure to onError below, which restores the
                            // button and deletes the partial file.
                            throw e;
                        } finally {
                            if (bw != null) try {
                                bw.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        float packetLoss = Alarm.getInstance().getPacketLoss();
                        AlarmBeen alarm = new AlarmBeen(packetLoss, heart_rate, s);
                        // abnormalities is serialized before setOtherDetails runs, so the JSON
                        // holds the MNPL item added here.
                        alarm.addAlarmItem(new AlarmItem("MNPL", "on"));
                        Gson gson = new Gson();
                        String abnormalities = gson.toJson(alarm.abnormalities);
                        alarm.setOtherDetails(packetLoss, heart_rate, s, uploadBean);
                        String other_details = alarm.otherDetails;
                        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), uploadFile);
                        MultipartBody.Part part = MultipartBody.Part.createFormData("ecg", uploadFile.getName(), fileBody);
                        ResUser detail = DataManager.getUserDetail();
                        Map<String, RequestBody> params = new HashMap<>();
                        RequestBody abnormalities1 = RequestBody.create(MediaType.parse("application/json"), abnormalities);
                        RequestBody id2 = RequestBody.create(MediaType.parse("application/json"), detail.getId());
                        RequestBody other_details4 = RequestBody.create(MediaType.parse("application/json"), other_details);
                        params.put("abnormalities", abnormalities1);
                        params.put("other_details", other_details4);
                        params.put("id", id2);
                        // The three form fields and the "ecg" file part go in one multipart call;
                        // the observable this returns carries the raw response into onNext.
                        return HttpMethods.getInstance().mApi.uploadEcg(params, part);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<String> value) {
                        isUploading = false;
                        // Only HTTP 201 counts as success; its body is passed to the view as the
                        // id used to open that record's history.
                        if (value.code() == 201) {
                            LogUtil.i(TAG,  "手动上传成功");
                            if (mModel != null) mModel.setIsUploaded(true);
                            if (mView != null) {
                                mView.setUploadEnable(true);
                                mView.setUploadText("上传分析");
                                mView.showPrintDialog(value.body());
                            }
                        } else {
                            LogUtil.i(TAG,  "手动上传失败");
                            if (mView != null) {
                                mView.setUploadEnable(true);
                                mView.setUploadText("上传分析");
                                mView.showInfo("上传失败:" + value.code());
                            }
                        }
                        // The file is deleted after a success or a failed status; onError does the
                        // same for exceptions.
                        if (uploadFile != null && uploadFile.exists()) {
                            uploadFile.delete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i(TAG,  "手动上传异常：" + e);
                        if (mView != null) {
                            mView.showError(e);
                            isUploading = false;
                            mView.setUploadEnable(true);
                            mView.setUploadText("上传分析");
                        }
                        if (uploadFile != null && uploadFile.exists()) {
                            uploadFile.delete();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    public void autoUpload(boolean open) {
        if (mModel != null){
            mModel.setAutoUpload(open);
        }
    }

    /**
     * Response handler for automatic uploads. It uses the same 201 check as the manual path, but
     * on success starts InfitService with code 2 and leaves the upload button untouched.
     */
    public void onNext(Response<String> value) {
        if (value.code() == 201) {
            LogUtil.i(TAG, "自动上传成功");
            if (mView != null) {
                InfitService.startService(GlobalValue.getContext(), 2);
            }
            if (mModel != null) mModel.setIsUploaded(true);
        } else {
            LogUtil.i(TAG, "自动上传失败");
            if (mView != null) {
                mView.showInfo("上传失败:" + value.code());
            }
        }
    }

    public void onAutoError(Throwable e) {
        if (mView != null) {
            mView.showError(e);
        }
    }

    public void onPause() {
        if (mModel != null){
            mModel.setIsShow(false);
        }
        // Removes the pending draw runnable so the loop stops while hidden; onResume posts it
        // again.
        handler.removeCallbacks(mDrawRunnable);

    }

    /**
     * Marks the presenter cancelled and forwards the cancel to the model; the view calls this when
     * its view is destroyed.
     */
    public void cancelUpload() {
        isCancel = true;
        if (mModel != null) {
            mModel.cancelUpdate();
        }

    }

    /**
     * Bound to the main looper, so pushData always runs on the UI thread even when the message is
     * sent from elsewhere.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_DRAW && mView != null){
                mView.pushData((EcgScanView.EcgBean) msg.obj);
            }
        }
    };

    private final SimpleDateFormat TimeFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    private final String ECG_SUFFIX = "_ECG.bin";

    /**
     * Sends one cached sample per pass, which may be null when the queue is empty. With n samples
     * left it reschedules after 560/n ms; with 20 left that is 28 ms. An empty queue waits 560 ms,
     * as one sample would, instead of spinning the main thread.
     */
    private Runnable mDrawRunnable = new Runnable() {
        @Override
        public void run() {
            if (mModel != null){
                handler.sendMessage(handler.obtainMessage(MSG_DRAW,mModel.getCacheData().poll()));
                handler.postDelayed(mDrawRunnable,mModel.getCacheData().isEmpty()?560:560/mModel.getCacheData().size());

            }
        }
    };


    /**
     * Returns null when there is no model; DataProcessor then receives null, the same value the
     * view sets on destroy.
     */
    public DataProcessor.DataCallback getEcgCallback() {
        if (mModel != null){
            return mModel.getEcgCallback();
        }
        return null;
    }

    /**
     * Called from EcgScanView as its callback. The result is moved onto the main thread, and only
     * results with a nonzero getSamplesSinceRWaveIfSuccess update the heart-rate display.
     */
    @Override
    public void onData(short v, BeatDetectAndClassifyResult result) {
        Observable.just(result)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<BeatDetectAndClassifyResult>() {
                      @Override
                      public void onSubscribe(Disposable d) {

                      }

                      @Override
                      public void onNext(BeatDetectAndClassifyResult result) {
                          if (result.getSamplesSinceRWaveIfSuccess() != 0){
                              if (mView != null){
                                  mView.showDetectResult(result);
                              }
                          }

                      }

                      @Override
                      public void onError(Throwable e) {

                      }

                      @Override
                      public void onComplete() {

                      }
                  });

    }

}
