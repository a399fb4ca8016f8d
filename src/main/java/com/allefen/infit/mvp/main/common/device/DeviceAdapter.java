/*
 * Backs a list of Bluetooth devices for an AdapterView. Each row pairs a display label with an
 * optional BluetoothDevice, and the two are kept in parallel lists indexed by position. The
 * constructor seeds the list with the device remembered by DataManager, and append adds scanned
 * devices while skipping duplicate labels. getView marks a row as connected only when its label
 * matches that remembered device and GlobalValue reports a connection.
 */
package com.allefen.infit.mvp.main.common.device;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.utils.DataManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    /**
     * Display labels. Index i here always matches index i in mDevices, because append adds to both
     * lists together or to neither.
     */
    private List<String> mData=new ArrayList<>();
    private List<BluetoothDevice> mDevices=new ArrayList<>();
    private LayoutInflater layoutInflater;

    public DeviceAdapter(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
        // The remembered device goes first with a null BluetoothDevice, so getDevice returns null
        // for that row. Its label uses the same name(address) form that getView compares against.
        if(DataManager.getDeviceName()!=null){
            append(DataManager.getDeviceName()+"("+DataManager.getDeviceAddress()+")",null);
        }

    }

    public BluetoothDevice getDevice(int position){
        return mDevices.get(position);
    }


    public void append(String device,BluetoothDevice bluetoothdevice){
        // Null or empty labels are ignored, and duplicates are found by label text only. For
        // example, appending the same "name(address)" twice keeps the first entry and its
        // BluetoothDevice, and drops the second device.
        if(TextUtils.isEmpty(device))return;
        boolean isSame=false;
        for(int i=0;i<mData.size();i++){
            if(mData.get(i).equals(device)){
                isSame=true;
                break;
            }
        }
        if(!isSame){
            mData.add(device);
            mDevices.add(bluetoothdevice);
            // The list view is refreshed only when a row was really added.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(convertView==null){
            //如果没有缓存,则重新创建对象
            convertView=layoutInflater.inflate(R.layout.view_device_item,null);
            vh=new ViewHolder(convertView);
            convertView.setTag(vh);
        }else {//如果有缓存,使用其中的对象
            vh= (ViewHolder) convertView.getTag();
        }

        //设置数据
        String item=mData.get(position);
        vh.deviceName.setText(item);
        // The row reads connected only when all three hold: a device is remembered, GlobalValue
        // reports a connection, and this row's label equals that device's name(address). Every
        // other row reads not connected.
        if(item!=null&&DataManager.getDeviceName()!=null&&GlobalValue.isConnected()){
            vh.deviceStatus.setText(item.equals(DataManager.getDeviceName()+"("+DataManager.getDeviceAddress()+")")?"已连接":"未连接");
        }else {
            vh.deviceStatus.setText("未连接");
        }

        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.device_name)
        TextView deviceName;
        @BindView(R.id.device_status)
        TextView deviceStatus;

        ViewHolder(View view) {
            //设置注解框架
            ButterKnife.bind(this, view);
        }
    }
}
