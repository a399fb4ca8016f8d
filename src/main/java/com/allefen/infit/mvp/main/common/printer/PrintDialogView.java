/*
 * Lets the user choose a Bluetooth receipt printer and prints one ECG record, passed in as JSON
 * through the fragment arguments, as a single raster image. On creation it lists bonded devices
 * and registers receivers for discovery and for printer-service broadcasts. If a port index and
 * address were saved earlier, it reconnects to that printer at once. Connection and status
 * broadcasts drive two flows: an automatic one, which prints as soon as the port reports ready,
 * and a manual one, where a list row moves from Connect to Print. requestPrint decodes the record,
 * draws waveform, beat markers, measurements and patient fields on a canvas, rotates it to the
 * paper width, sends it as an ESC command and finishes the host activity.
 */
package com.allefen.infit.mvp.main.common.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.allefen.aries.ecglib.analysis.BeatDetectAndClassifyResult;
import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseFragmentView;
import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.TimeUtil;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.GpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/**
 * The fields are shared between the UI callbacks and the two receivers. mTryToConnectPrinter
 * decides which flow a connection broadcast belongs to, mPortIndex is the port every later service
 * call addresses, and isInPrinting stops repeated ready broadcasts from drawing and sending the
 * record more than once.
 */
public class PrintDialogView extends BaseFragmentView {

    private static final String TAG = PrintDialogView.class.getSimpleName();

    /**
     * Preference keys under which a manually chosen port index and printer address are saved, to
     * be reconnected automatically next time.
     */
    private static final String TAG_INDEX = "TAG_INDEX";
    private static final String TAG_PRINTER_MAC = "TAG_PRINTER_MAC";
    /**
     * Request code sent with queryPrinterStatus when Print is pressed; PrinterReceiver acts only
     * on status replies that carry this same code.
     */
    private static final int PRINTER_PRINT_REQUEST = 14;

    /**
     * Set at the start of requestPrint and cleared only when sending the command throws
     * RemoteException, so otherwise the ready checks in PrinterReceiver start at most one print.
     */
    private boolean isInPrinting;
    /**
     * Read from default preferences in onViewCreated; mStoreIndex defaults to 0 and mStoreMac to
     * null, meaning no printer was saved.
     */
    private int mStoreIndex;
    private String mStoreMac;
    /**
     * Port opened by the last connectToPrinter call; getPrinterCommandType, queryPrinterStatus and
     * sendEscCommand all use it.
     */
    private int mPortIndex;


    /**
     * Stores the record JSON under EXTRA_DATA, the key requestPrint reads back from
     * getArguments(); a missing or empty string makes requestPrint return without printing.
     */
    public static Bundle createBundle(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DATA", data);
        return bundle;
    }



    private PhonePrinterServiceHelper phonePrinterServiceHelper;
    private View viewContainer;
    private ListView lv_devices;
    private Button bt_search_printer;
    private LinearLayout ll_progress;
    private TextView tv_progress_content;

    private BlueToothReceiver mBlueToothReceiver;
    private PrinterReceiver mGprinterReceiver;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Devices reported by the current discovery, used only to drop repeated ACTION_FOUND results;
     * the bonded devices listed at start are not added here.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    private MyDeviceAdapter myDeviceAdapter;
    /**
     * Row the user pressed last; in the manual flow, connection broadcasts rewrite its status so
     * its button changes.
     */
    private DeviceBean mSelectedDevice;

    /**
     * True while reconnecting to the saved printer without user input; set only when a saved
     * address exists, cleared when retries run out or the port reports code 4.
     */
    private boolean mTryToConnectPrinter = false;
    /**
     * Retries made in the automatic flow; two are allowed after the first attempt, so the third
     * failure in a row gives up.
     */
    private int connectCount = 0;

    /**
     * Compares address strings, so two BluetoothDevice objects for the same hardware count as one.
     */
    private boolean isContainDevice(BluetoothDevice device) {
        for (BluetoothDevice checkdevice : devices) {
            if (checkdevice.getAddress().equals(device.getAddress())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void initView() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_pring_dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewContainer = view;
        // Fetched once per fragment instance from the application context; getmGpService() on it
        // is the remote printer service used for every port operation.
        if (phonePrinterServiceHelper == null) {
            phonePrinterServiceHelper = PhonePrinterServiceHelper.getInstance(GlobalValue.getContext());
        }
        lv_devices = (ListView) view.findViewById(R.id.lv_devices);
        bt_search_printer = (Button) view.findViewById(R.id.bt_search_printer);
        ll_progress = (LinearLayout) view.findViewById(R.id.ll_progress);
        tv_progress_content = (TextView) view.findViewById(R.id.tv_progress_content);

        myDeviceAdapter = new MyDeviceAdapter();
        lv_devices.setAdapter(myDeviceAdapter);

        // A search empties the list and the discovery set and restarts discovery if one is
        // running. If startDiscovery fails at once, the button is reset here; otherwise
        // BlueToothReceiver resets it on ACTION_DISCOVERY_FINISHED.
        bt_search_printer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_search_printer.setText("搜索中...");
                bt_search_printer.setEnabled(false);
                myDeviceAdapter.clear();
                if (mBluetoothAdapter.isDiscovering())
                    mBluetoothAdapter.cancelDiscovery();
                if (!mBluetoothAdapter.isEnabled())
                    mBluetoothAdapter.enable();
                devices.clear();
                if (!mBluetoothAdapter.startDiscovery()) {
                    bt_search_printer.setEnabled(true);
                    bt_search_printer.setText("扫描设备");
                }
            }
        });


        // Registered on the activity so printer-service broadcasts reach PrinterReceiver;
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.device.real.status");
        filter.addAction("action.connect.status");
        filter.addAction("action.device.receipt.response");
        filter.addAction("action.device.receipt.response");
        filter.addAction("action.device.label.response");
        mGprinterReceiver = new PrinterReceiver();
        getActivity().registerReceiver(mGprinterReceiver, filter);


        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();

        // Bonded devices are listed with status 1 (Connect) as "name----address", the format
        // getPureMacAddress parses. With none bonded, a status 5 row shows a message with its
        // button hidden.
        if (bondedDevices.size() > 0) {
            for (BluetoothDevice bluetoothDevice : bondedDevices) {
                myDeviceAdapter.add(bluetoothDevice.getName() + "----" + bluetoothDevice.getAddress(), 1);
            }
        } else {
            myDeviceAdapter.add("没有配对的设备", 5);
        }

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(BluetoothDevice.ACTION_FOUND);
        filter2.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mBlueToothReceiver = new BlueToothReceiver();
        getActivity().registerReceiver(mBlueToothReceiver, filter2);


        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        mStoreIndex = sp.getInt(TAG_INDEX, 0);
        mStoreMac = sp.getString(TAG_PRINTER_MAC, null);

        // A stored address starts the automatic flow: the progress view is shown, the retry
        // counter reset and the saved port opened. The list and search button are made visible
        // only in the manual case.
        if (!TextUtils.isEmpty(mStoreMac)) {
            mTryToConnectPrinter = true;
            ll_progress.setVisibility(View.VISIBLE);
            tv_progress_content.setText("连接打印机...");
            connectCount = 0;
            connectToPrinter(mStoreIndex, mStoreMac);
        } else {
            lv_devices.setVisibility(View.VISIBLE);
            bt_search_printer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void ifCheck() {

    }


    @Override
    public void onDestroy() {
        // Cancels discovery and unregisters both receivers, matching the two registerReceiver
        // calls in onViewCreated. It depends on onViewCreated having run, because unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
        getActivity().unregisterReceiver(mBlueToothReceiver);
        getActivity().unregisterReceiver(mGprinterReceiver);
        super.onDestroy();
    }

    /**
     * Closes the port first so openPort starts a fresh connection on that index; the result
     * arrives later as a connect.status broadcast, not as a return value. The choice is saved only
     * in the manual flow, so an automatic retry on another port does not overwrite the stored
     * index. A RemoteException is only printed.
     */
    private void connectToPrinter(int index, String mac) {

        try {
            mPortIndex = index;
            phonePrinterServiceHelper.getmGpService().closePort(index);
            phonePrinterServiceHelper.getmGpService().openPort(index, 4, mac, 0);
            if (!mTryToConnectPrinter) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt(TAG_INDEX, index).putString(TAG_PRINTER_MAC, mac).apply();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }


    }

    /**
     * One list row: display text, either "name----address" or a message, and a status from 1 to 5
     * that getView turns into the button label and enabled state.
     */
    class DeviceBean {
        private String mac;
        private int status;

        public DeviceBean(String mac, int status) {
            this.mac = mac;
            this.status = status;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Returns the last 17 characters, the length of a colon-separated Bluetooth address such
         * as 00:11:22:33:44:55, taken from "name----address". Message rows without the separator
         * give null.
         */
        public String getPureMacAddress() {
            if (mac.contains("----"))
                return mac.substring(mac.length() - 17);
            return null;
        }
    }



    /**
     * Holds the DeviceBean rows; add and clear call notifyDataSetChanged so the list redraws.
     */
    class MyDeviceAdapter extends BaseAdapter {

        List<DeviceBean> datas = new ArrayList<>();

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final DeviceBean linkStatusBean = datas.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_print_device_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_mac.setText(linkStatusBean.getMac());
            viewHolder.btn_function.setVisibility(View.VISIBLE);
            viewHolder.btn_function.setEnabled(true);

            // Status 1 shows Connect, 2 a disabled connecting label, 3 Print, 4 a disabled
            // printing label, and 5 hides the button for message rows.
            final int status = linkStatusBean.getStatus();
            if (status == 1) {
                viewHolder.btn_function.setText("连接");
            } else if (status == 2) {
                viewHolder.btn_function.setEnabled(false);
                viewHolder.btn_function.setText("正在连接...");
            } else if (status == 3) {
                viewHolder.btn_function.setText("打印");
            } else if (status == 4) {
                viewHolder.btn_function.setEnabled(false);
                viewHolder.btn_function.setText("打印中...");
            } else if (status == 5) {
                viewHolder.btn_function.setVisibility(View.GONE);
            }


            // The listener captures this row's bean, position and status at bind time, so a status
            // change takes effect only after notifyDataSetChanged rebinds the row. Any running
            // discovery is cancelled before connecting.
            viewHolder.btn_function.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mBluetoothAdapter.isDiscovering()) {
                        mBluetoothAdapter.cancelDiscovery();
                    }

                    mSelectedDevice = linkStatusBean;
                    if (1 == status) {
                        // The row position doubles as the port index given to openPort; pressing
                        // the third row, for example, opens port 2 and saves 2 for the next
                        // automatic reconnect.
                        connectToPrinter(position, linkStatusBean.getPureMacAddress());
                    } else if (3 == status) {
                        try {
                            // Printing is only requested when the opened port reports receipt
                            // command type 0. The actual print happens in PrinterReceiver once the
                            // status reply arrives.
                            int printerCommandType = phonePrinterServiceHelper.getmGpService().getPrinterCommandType(mPortIndex);

                            if (printerCommandType == 0) {
                                phonePrinterServiceHelper.getmGpService().queryPrinterStatus(mPortIndex, 1000, 14);
                            } else {
                                Toast.makeText(getContext(), "Printer is not receipt mode", Toast.LENGTH_SHORT).show();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });


            return convertView;
        }

        /**
         * Each add notifies at once, so adding bonded devices in a loop redraws the list once per
         * device.
         */
        public void add(String item, int status) {
            datas.add(new DeviceBean(item, status));
            notifyDataSetChanged();
        }

        /**
         * Notifies only when rows were removed, so clearing an empty list causes no redraw.
         */
        public void clear() {
            if (getCount() != 0) {
                datas.clear();
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Adds each newly found device as a Connect row. When discovery ends with an empty list, it
     * adds a status 5 message row, and in either case it re-enables the search button.
     */
    class BlueToothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (!isContainDevice(device)) {
                    myDeviceAdapter.add(device.getName() + "----" + device.getAddress(), 1);
                    devices.add(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (myDeviceAdapter.getCount() == 0) {
                    myDeviceAdapter.add("未发现可用打印机", 5);
                }
                bt_search_printer.setEnabled(true);
                bt_search_printer.setText("扫描设备");
            }
        }
    }

    /**
     * Turns printer-service broadcasts into UI updates and print calls. Each branch checks
     * mTryToConnectPrinter to decide whether the event belongs to the automatic reconnect or to
     * the row the user pressed.
     */
    class PrinterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("TAG", action);
            if (action.equals("action.device.real.status")) {
                // 业务逻辑的请求码，对应哪里查询做什么操作
                int requestCode = intent.getIntExtra("printer.request_code", -1);
                // 状态码
                int status = intent.getIntExtra("action.printer.real.status", 16);
                // Only replies to the Print query (code 14) are handled. Zero prints the record;
                // any other value is a bit mask whose set bits are named in the toast: 1 offline,
                // 2 out of paper, 4 cover open, 8 error, 0x10 query timeout. For example, 6
                // reports out of paper plus cover open, and a missing extra (default 16) reports a
                // timeout.
                if (requestCode == PRINTER_PRINT_REQUEST) {
                    if (status == 0) {
                        if (!isInPrinting) {
                            requestPrint(512, 200, 12.5F, 10.0F);
                        }
                    } else {
                        String str = "打印机 ";
                        if ((byte) (status & 1) > 0) {
                            str += "脱机";
                        }
                        if ((byte) (status & 2) > 0) {
                            str += "缺纸";
                        }
                        if ((byte) (status & 4) > 0) {
                            str += "打印机开盖";
                        }
                        if ((byte) (status & 8) > 0) {
                            str += "打印机出错";
                        }
                        if ((byte) (status & 0x10) > 0) {
                            str += "查询超时";
                        }
                        Toast.makeText(getContext(), "打印机： 状态：" + str, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (action.equals("action.connect.status")) {
                // Codes as handled here: 2 shows connecting, 3 shows connected and prints in the
                // automatic flow, 0 counts as failure, 5 prints or makes the row printable, and 4
                // ends the automatic flow. A missing extra defaults to 0 and is treated as a
                // failure.
                int type = intent.getIntExtra("connect.status", 0);

                if (type == 2) {
                    if (mTryToConnectPrinter) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_progress_content.setText("连接中...");
                                }
                            });
                        }

                    } else {
                        // In the manual flow the pressed row becomes status 2, which disables its
                        // button while the port connects.
                        mSelectedDevice.status = 2;
                        myDeviceAdapter.notifyDataSetChanged();
                    }
                } else if (type == 3) {
                    if (mTryToConnectPrinter) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_progress_content.setText("已连接...");
                                }
                            });
                        }
                        // Both code 3 and code 5 reach requestPrint in the automatic flow, so the
                        // flag stops a second job for the same connection.
                        if (!isInPrinting) {
                            requestPrint(512, 200, 12.5F, 10.0F);
                        }
                    }
                } else if (type == 0) {
                    if (mTryToConnectPrinter) {
                        // Retries reuse the saved address on port (mStoreIndex + 1) % 2. With
                        // mStoreIndex 0, the first attempt uses port 0 and both retries use port
                        // 1. connectCount goes 0, 1, 2, then the third failure resets it and shows
                        // the device list.
                        if (connectCount < 2) {
                            connectCount++;
                            connectToPrinter((mStoreIndex + 1) % 2, mStoreMac);
                        } else {
                            showInfo("未找到可用打印机,请重新搜索");
                            connectCount = 0;
                            mTryToConnectPrinter = false;
                            ll_progress.setVisibility(View.INVISIBLE);
                            bt_search_printer.setVisibility(View.VISIBLE);
                            lv_devices.setVisibility(View.VISIBLE);
                        }
                    } else if (mSelectedDevice != null) {
                        // In the manual flow the row returns to status 1, so Connect can be
                        // pressed again.
                        mSelectedDevice.status = 1;
                        myDeviceAdapter.notifyDataSetChanged();
                    }

                } else if (type == 5) {
                    if (mTryToConnectPrinter) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_progress_content.setText("打印中...");
                                }
                            });
                        }
                        if (!isInPrinting) {
                            requestPrint(512, 200, 12.5F, 10.0F);
                        }
                    } else {
                        // In the manual flow the row becomes status 3 and its button offers Print,
                        // which leads to the status query and then to requestPrint.
                        mSelectedDevice.status = 3;
                        myDeviceAdapter.notifyDataSetChanged();
                    }
                } else if (type == 4) {
                    // Leaves the automatic flow and shows the list and search button so the user
                    // can choose a printer; in the manual flow this code changes nothing.
                    if (mTryToConnectPrinter) {
                        mTryToConnectPrinter = false;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_progress_content.setText("打印机不可用...");
                                    ll_progress.setVisibility(View.INVISIBLE);
                                    bt_search_printer.setVisibility(View.VISIBLE);
                                    lv_devices.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }

                }
            }

        }

    }

    /**
     * Builds and sends the job in four stages: read the record from the arguments, scale and draw
     * the waveform after a calibration pulse, draw beat symbols and text fields beside it, then
     * rotate and send. The three callers all pass 512, 200, 12.5 and 10; printSpeed and printValue
     * also appear in the header line.
     */
    private void requestPrint(final float sampleRate, final float heightByPixel, final float printSpeed, final float printValue) {
        final ResUser userDetail = DataManager.getUserDetail();
        // The flag is set before any early return, so after the first call no later ready
        // broadcast starts another print, even when this call found no data.
        isInPrinting = true;
        Bundle arguments = getArguments();
        if (arguments == null)
            return;
        String stringExtra = arguments.getString("EXTRA_DATA");
        if (TextUtils.isEmpty(stringExtra))
            return;
        Short[] samples;
        String timeStamp, heartRate, rri, pri, qrs, qt, tbcnt, bctp;
        int lastUpdateCount;
        List<BeatDetectAndClassifyResult> list;
        // Each nested part of the record is checked for null before use; a missing part is logged
        // and the method returns with no message to the user. A parse failure instead toasts the
        // exception and finishes the activity.
        try {
            DownloadBean downloadBean = DownloadBean.fromJson(stringExtra);

            if (downloadBean == null) {
                LogUtil.e(TAG, "DownloadBean 为空");
                return;
            }
            Short[] ecgs = downloadBean.getmEcgs();
            samples = ecgs;
            if (downloadBean.getOther_details() == null) {
                LogUtil.e(TAG, "getOther_details 为空");
                return;
            }
            if (downloadBean.getOther_details().getUploadData() == null) {
                LogUtil.e(TAG, "getUploadData 为空");
                return;
            }
            timeStamp = downloadBean.getOther_details().getUploadData().getTimeStamp();
            lastUpdateCount = downloadBean.getOther_details().getUploadData().getLastUpdateCount();
            if (downloadBean.getOther_details().getUploadData().getDetectResult() == null) {
                LogUtil.e(TAG, "getDetectResult 为空");
                return;
            }
            heartRate = "" + downloadBean.getOther_details().getUploadData().getDetectResult().getHeartRate();
            rri = "" + downloadBean.getOther_details().getUploadData().getDetectResult().getRRI();
            pri = "" + downloadBean.getOther_details().getUploadData().getDetectResult().getPRI();
            qrs = "" + downloadBean.getOther_details().getUploadData().getDetectResult().getQRS();
            // QT and QTc are joined as "QT/QTc" into one printed value; the other measurements are
            // turned into text with "" +.
            qt = downloadBean.getOther_details().getUploadData().getDetectResult().getQT() + "/" + downloadBean.getOther_details().getUploadData().getDetectResult().getQTc();
            tbcnt = "" + downloadBean.getOther_details().getUploadData().getDetectResult().getBeatCount();
            bctp = downloadBean.getOther_details().getUploadData().getDetectResult().getAnalysisResult();
            if (downloadBean.getOther_details().getUploadData().getBeatFeature() == null) {
                LogUtil.e(TAG, "getBeatFeature 为空");
                return;
            }

            // Beat features are expanded into a list sized by the detected beat count, which the
            // marker loop below walks.
            list = downloadBean.getOther_details().getUploadData().getBeatFeature().toList(downloadBean.getOther_details().getUploadData().getDetectResult().getBeatCount());
        } catch (final Exception e) {
            e.printStackTrace();

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }
                });
            }
            return;
        }
        // An empty sample array or timestamp toasts and closes the activity, which also keeps the
        // scaling and interpolation below from running on zero samples.
        if (samples.length == 0 || TextUtils.isEmpty(timeStamp)) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "数据不能为空", Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }
                });
            }
            return;
        }
        double[] fData = new double[samples.length];

        for (int i = 0; i < samples.length; i++) {
            // Raw samples are divided by a fixed divisor into the values that the gainInMmPmV
            // window below clips against.
            fData[i] = samples[i] / 6991.0D;
        }

        // With printValue 10 the gain is 40 / 10 / 2 = 2.0, so values from -2.0 to 2.0 are
        // plotted.
        float gainInMmPmV = 40 / printValue / 2;
        // With the fixed arguments, deltaPixelX = N / 512 * 200 * 0.5. For N = 15360 that is 3000,
        // and size = (int) (15360 / 3000) = 5; N cancels out, so size is 5 for any non-zero N.
        float deltaPixelX = fData.length * 1.0f / sampleRate * heightByPixel * (printSpeed / 25);
        int lineHeight = 320;

        int size = (int) (fData.length / deltaPixelX);

        // The length of the resampled array sets the waveform width in pixels, one column per
        // point from x = 70.
        double[] doublePoints = LinearInterpolation.interpolate(size, 1, fData);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1);

        Path path = new Path();
        int lastX;
        float lastY;
        // Width is 70 for the calibration pulse, plus one pixel per point, plus 740 for the text
        // panel. Height 384 becomes the paper width after the 90-degree rotation.
        Bitmap bitmap = Bitmap.createBitmap(70 + doublePoints.length + 370 * 2, 384, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        int startHeightWithNumOnText = 200;

        int widthUnit = 20;
        int heightUnit = 40;
        // 定标脉冲
        path.moveTo(0, startHeightWithNumOnText);

        // The pulse rises lineHeight / (gain * 2) = 320 / 4 = 80 pixels, from y = 200 to y = 120,
        // between x = 20 and 45, then returns to the baseline up to x = 65.
        path.lineTo(widthUnit, startHeightWithNumOnText);
        path.lineTo(widthUnit, startHeightWithNumOnText - lineHeight / (gainInMmPmV * 2));
        path.lineTo(45, startHeightWithNumOnText - lineHeight / (gainInMmPmV * 2));
        path.lineTo(45, startHeightWithNumOnText);
        path.lineTo(65, startHeightWithNumOnText);

        lastX = 70;

        // Maps a value v to y = (gain - v) * 320 / (2 * gain) + 48. With gain 2 this is (2 - v) *
        // 80 + 48, so v = 2 gives 48, v = 0 gives 208 and v = -2 gives 368, all inside the
        // 384-pixel height.
        lastY = (float) ((gainInMmPmV - doublePoints[0]) * lineHeight / (2 * gainInMmPmV)) + heightUnit + 8;

        path.moveTo(lastX, lastY);
        for (int i1 = 1; i1 < doublePoints.length; i1++) {

            // Points outside the window are skipped, so the path runs straight from the last drawn
            // point to the next point in range instead of being clipped at the edge.
            if (Math.abs(doublePoints[i1]) > gainInMmPmV)
                continue;

            float currentY = (float) ((gainInMmPmV - doublePoints[i1]) * lineHeight / (2 * gainInMmPmV)) + heightUnit + 8;
            // x is 70 plus the point index, so point i1 always lands in its own column whether or
            // not earlier points were skipped.
            path.lineTo(lastX + i1, currentY);
        }
        canvas.drawPath(path, paint);

        if (list.size() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(24);

            // The first marker sits lastUpdateCount plus the first beat's samplesSinceRWave
            // samples before the end of the record. Each later beat steps back by the previous
            // beat's RRI converted from milliseconds to samples; RRI 800 at 512 gives ceil(409.6)
            // = 410.
            int currentPointIndex = fData.length - lastUpdateCount - list.get(0).getSamplesSinceRWaveIfSuccess();

            for (int index = 0; index < list.size(); index++) {
                String beatSymbol = getBeatSymbol(list.get(index));

                if (index > 0) {
                    currentPointIndex -= (int) Math.ceil(list.get(index - 1).getRRI() * sampleRate / 1000);
                }

                // Converts a sample index to a pixel with integer arithmetic. With, say, 3000
                // points, 15360 samples and index 10240, this gives 3000 * 10240 / 15360 = 2000,
                // plus 70 = 2070. Beats that step back past the first sample get a negative index
                // and are not drawn.
                int currX = (int) Math.floor(doublePoints.length * currentPointIndex / fData.length) + 70;

                if (currentPointIndex >= 0) {
                    Rect bounds = new Rect();
                    paint.getTextBounds(beatSymbol, 0, beatSymbol.length(), bounds);
                    canvas.drawText(beatSymbol, currX, 80, paint);
                }
            }

        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(24);

        Date date = new Date();
        // "-1" keeps the current time; any other value is read as epoch milliseconds. An empty
        // value was already rejected above.
        if (!TextUtils.isEmpty(timeStamp) && !"-1".equalsIgnoreCase(timeStamp)) {
            date.setTime(Long.valueOf(timeStamp));
        }
        String msg = printSpeed + "mm/s  " + printValue + "mm/mV" + "    记录长度" + ":" + "30秒    " + new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss", Locale.getDefault()).format(date);

        Rect bounds = new Rect();
        paint.getTextBounds(msg, 0, msg.length(), bounds);
        canvas.drawText(msg, 0, bounds.height() / 2 + 20, paint);

        String message = "样例BMECG15-1 动态心电记录仪V1.010   图例  正常：•    室性： V    室上性： S    噪声/未知： Q";
        paint.getTextBounds(message, 0, message.length(), bounds);

        // The legend baseline sits a quarter of its text height above the bottom edge; the doctor
        // label and the clinical note share this baseline.
        float tipsBeginHeight = bitmap.getHeight() - bounds.height() / 4;
        canvas.drawText(message, 0, tipsBeginHeight, paint);

        // The text panel starts 50 pixels past the end of the waveform.
        int tipsBeginWidth = (doublePoints.length + 70) + 50;

        String tip = "RV5+SV1:";
        // Measured without the trailing colon. This width is the label column: each colon sits
        // iWidth after its label, each value 20 pixels after that, and units about 160 pixels from
        // the label start.
        paint.getTextBounds(tip, 0, tip.length() - 1, bounds);
        //最长
        int iWidth = bounds.width();
        int gapHeight = 15;
        // Measurement rows are spaced by this text height plus 15 pixels.
        int heightAfter = bounds.height() + gapHeight;

        tip = "ID号:";
        paint.getTextBounds(tip, 0, tip.length(), bounds);
        // Patient labels are indented by half their own width. Each gets an underline from 5
        // pixels after the label to 155 pixels from the label start, and its value is drawn 8
        // pixels after the label.
        int startWidth = tipsBeginWidth + bounds.width() / 2;
        int startHeight = bounds.height() + 40;

        canvas.drawText(tip, startWidth, startHeight, paint);
        canvas.drawLine(startWidth + bounds.width() + 5, startHeight + 3, startWidth + 155, startHeight + 3, paint);

        int gapWidth = 32;


        // The measurement column begins 155 + 32 pixels right of the patient labels, level with
        // the ID row.
        startWidth = startWidth + 155 + gapWidth;
        canvas.drawText("HR", startWidth, startHeight, paint);
        startWidth += iWidth;
        canvas.drawText(":", startWidth, startHeight, paint);
        startWidth += 20;
        canvas.drawText(heartRate, startWidth, startHeight, paint);
        canvas.drawText("bpm", startWidth + 140, startHeight + 3, paint);

        // Removes the offsets added for the HR line, so R-R and P-R start at the same x as HR.
        startWidth = startWidth - 20 - iWidth;
        startHeight = startHeight + heightAfter;
        canvas.drawText("R-R", startWidth, startHeight, paint);
        canvas.drawText(":", startWidth + iWidth, startHeight, paint);
        canvas.drawText(rri, startWidth + iWidth + 20, startHeight, paint);
        canvas.drawText("ms", startWidth + iWidth + 160, startHeight + 3, paint);

        startHeight += heightAfter;
        canvas.drawText("P-R", startWidth, startHeight, paint);
        canvas.drawText(":", startWidth + iWidth, startHeight, paint);
        canvas.drawText(pri, startWidth + iWidth + 20, startHeight, paint);
        canvas.drawText("ms", startWidth + iWidth + 160, startHeight + 3, paint);


        // The name row uses a fixed baseline of 100 plus text height, while the measurement rows
        // keep stepping down from startHeight.
        tip = "姓名:";
        paint.getTextBounds(tip, 0, tip.length(), bounds);
        startWidth = bounds.width() / 2 + tipsBeginWidth;
        int nameHeight = 100 + bounds.height();
        canvas.drawText(tip, startWidth, nameHeight, paint);
        canvas.drawLine(startWidth + bounds.width() + 5, nameHeight + 3, startWidth + 155, nameHeight + 3, paint);

        canvas.drawText(userDetail.getName(), startWidth + bounds.width() + 8, nameHeight, paint);

        startWidth = startWidth + 155 + gapWidth;
        // x of the unit text; the images are centered in the space between this x and the right
        // edge.
        int unitWidth = startWidth + iWidth + 160;
        startHeight += heightAfter;
        canvas.drawText("QRS", startWidth, startHeight, paint);
        canvas.drawText(":", startWidth + iWidth, startHeight, paint);
        canvas.drawText(qrs, startWidth + iWidth + 20, startHeight, paint);
        canvas.drawText("ms", startWidth + iWidth + 160, startHeight + 3, paint);

        startHeight += heightAfter;
        canvas.drawText("QT/QTc", startWidth, startHeight, paint);
        canvas.drawText(":", startWidth + iWidth, startHeight, paint);
        canvas.drawText(qt, startWidth + iWidth + 20, startHeight, paint);
        canvas.drawText("ms", startWidth + iWidth + 160, startHeight, paint);

        startHeight += heightAfter;
        canvas.drawText("心跳数", startWidth, startHeight, paint);
        canvas.drawText(":", startWidth + iWidth, startHeight, paint);
        canvas.drawText(tbcnt, startWidth + iWidth + 20, startHeight, paint);
        canvas.drawText("次", startWidth + iWidth + 160, startHeight, paint);


        startHeight += heightAfter + 8;
        canvas.drawText("诊断结果:", startWidth, startHeight, paint);
        canvas.drawText(bctp, startWidth + iWidth + 20, startHeight, paint);
        canvas.drawText("(请医生结合临床确定)", startWidth, tipsBeginHeight, paint);
        canvas.drawText(":", startWidth + iWidth, startHeight, paint);

        // Half the bitmap height, 192, divides the area right of the units into a logo above and
        // the captioned image below.
        int currentStartHeight = bitmap.getHeight() / 2;
        tip = "性别:";
        paint.getTextBounds(tip, 0, tip.length(), bounds);
        startWidth = bounds.width() / 2 + tipsBeginWidth;
        startHeight = 160 + bounds.height();
        canvas.drawText(tip, startWidth, startHeight, paint);
        canvas.drawLine(startWidth + bounds.width() + 5, startHeight + 3, startWidth + 155, startHeight + 3, paint);
        // Gender code 1 prints male, any other value female.
        canvas.drawText(userDetail.getGender() == 1 ? "男" : "女", startWidth + bounds.width() + 8, startHeight, paint);


        tip = "年龄:";
        paint.getTextBounds(tip, 0, tip.length(), bounds);
        startWidth = bounds.width() / 2 + tipsBeginWidth;
        startHeight = 220 + bounds.height();
        canvas.drawText(tip, startWidth, startHeight, paint);
        canvas.drawLine(startWidth + bounds.width() + 5, startHeight + 3, startWidth + 155, startHeight + 3, paint);
        canvas.drawText(TimeUtil.getAge(userDetail.getBirthday()) + "", startWidth + bounds.width() + 8, startHeight, paint);


        tip = "医生:";
        paint.getTextBounds(tip, 0, tip.length(), bounds);
        startWidth = bounds.width() / 2 + tipsBeginWidth;
        canvas.drawText(tip, startWidth, tipsBeginHeight, paint);
        canvas.drawLine(startWidth + bounds.width() + 5, tipsBeginHeight + 3, startWidth + 155, tipsBeginHeight + 3, paint);


        String wechatTxt = "关注了解更多";
        paint.getTextBounds(wechatTxt, 0, wechatTxt.length(), bounds);

        int picSize = 140;

        // The caption starts 40 pixels right of the centered position in the space past unitWidth.
        // Vertically, with height 384, it sits at 192 + (192 - 140) / 2 = 218, and the image below
        // spans 228 to 368.
        startWidth = unitWidth + (bitmap.getWidth() - unitWidth - picSize) / 2 + 40;
        startHeight = currentStartHeight + (bitmap.getHeight() - currentStartHeight - picSize) / 2;

        canvas.drawText(wechatTxt, startWidth, startHeight, paint);

        Bitmap wechatPic = BitmapFactory.decodeResource(getResources(),R.drawable.img_wx_gzh_normal);
        Rect src = new Rect(0,0,wechatPic.getWidth(),wechatPic.getHeight());

        // The image is centered under the caption using the caption's measured width; the logo
        // below uses the same x and spans y = 26 to 166 in the 192-pixel upper half.
        RectF dst = new RectF((bounds.width()-picSize)/2+startWidth,startHeight+10,(bounds.width()-picSize)/2+startWidth+picSize,startHeight+picSize+10);

        canvas.drawBitmap(wechatPic, src, dst,paint);


        Bitmap logoPic = BitmapFactory.decodeResource(getResources(),R.drawable.img_company_logo);

        Rect logoSrc = new Rect(0,0,logoPic.getWidth(),logoPic.getHeight());

        RectF logoDst = new RectF((bounds.width()-picSize)/2+startWidth,(currentStartHeight-picSize)/2, (bounds.width()-picSize)/2+startWidth+picSize,(currentStartHeight-picSize)/2+picSize);

        canvas.drawBitmap(logoPic,logoSrc,logoDst,paint);


        canvas.save();


        Matrix matrix = new Matrix();
        // Rotating the 384-pixel-tall drawing by 90 degrees makes it 384 pixels wide, the width
        // given to addOriginRastBitImage, so the record runs along the paper feed.
        matrix.setRotate(90);
        Bitmap textBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);


        // The command initializes the printer, sends the image as a raster bitmap and feeds three
        // lines.
        EscCommand esc = new EscCommand();

        esc.addInitializePrinter();
        esc.addOriginRastBitImage(textBitmap, 384, 0);
        esc.addPrintAndFeedLines((byte) 3);
        //发送数据

        Vector<Byte> pack = esc.getCommand();
        // The byte Vector is flattened and Base64-encoded because sendEscCommand takes the command
        // as a string.
        String content = Base64.encodeToString(GpUtils.ByteTo_byte(pack), 0);

        int rs;
        try {
            rs = phonePrinterServiceHelper.getmGpService().sendEscCommand(mPortIndex, content);
            // The returned int indexes GpCom.ERROR_CODE; any value other than SUCCESS is shown as
            // a toast with the library's error text.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getContext().getApplicationContext(), GpCom.getErrorText(r),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            isInPrinting = false;
        }


        // The activity is finished after the send attempt, whatever its result.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });
    }


    /**
     * Maps classifier beat types to the symbols in the printed legend: 5 to V, 8 to S, 13 to Q,
     * and 1 or any other code to the dot.
     */
    private String getBeatSymbol(BeatDetectAndClassifyResult result) {
        switch (result.getBeatType()) {
            case 1:
                return "•";
            case 5:
                return "V";
            case 8:
                return "S";
            case 13:
                return "Q";
            default:
                return "•";
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    /**
     * Holds the two views of a device row so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tv_mac;
        Button btn_function;
        View parent;

        public ViewHolder(View view) {
            parent = view;
            tv_mac = (TextView) view.findViewById(R.id.tv_device_address);
            btn_function = (Button) view.findViewById(R.id.btn_function);
        }
    }
}
