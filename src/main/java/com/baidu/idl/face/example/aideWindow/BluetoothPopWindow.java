/*
 * Shows a bottom popup that lists the Bluetooth devices returned by
 * BluetoothReader.getBluetoothDevice, where the user can pick one to connect to or open the system
 * Bluetooth screen. The constructor builds everything at once: it inflates the layout, and
 * initPopWindow wires the listeners and the list adapter. It then sizes the window to half the
 * screen height and dims the host activity. Tapping a row dismisses the popup, then calls
 * closeBlueTooth and blueToothConnection on the reader passed in. The dismiss listener restores
 * the activity window alpha, so each path that closes the popup undoes the dimming.
 */
package com.baidu.idl.face.example.aideWindow;

import android.app.Activity;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hdxl.R;
import com.solsatec.YSBluetoothCardReader.BluetoothReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothPopWindow extends PopupWindow {
    private View parentView;
    private Context mContext;
    private TextView deviceNewpair;
    private ImageView hideBtWindow;
    private ListView deviceShow;

    /**
     * Instance used for the connect step; listing devices and opening the system screen go through
     * static BluetoothReader methods instead.
     */
    private BluetoothReader bluetoothReaderAPI;

    /**
     * The context is cast to Activity here and in the dismiss listener, so it must be an Activity
     * or a ClassCastException is thrown.
     */
    public BluetoothPopWindow(Context context, View parentView,BluetoothReader bluetoothReader){
        this.mContext = context;
        this.parentView =parentView;
        this.bluetoothReaderAPI = bluetoothReader;
        View view = View.inflate(mContext, R.layout.bond_device_list,null);
        this.setContentView(view);
        initPopWindow(view);

        this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        this.setHeight(300);

        // The height of 300 set just above is replaced here by half the display height, e.g. 960
        // px for a screen 1920 px tall.
        Point p = new Point();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getSize(p);
        this.setHeight(p.y/2);

        // Dimming is applied once, at construction, not in show; after a dismiss resets alpha to
        // 1.0, reopening the same instance leaves the activity at full alpha.
        Window mWindow = ((Activity)mContext).getWindow();
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.alpha = 0.7f;
        mWindow.setAttributes(params);
    }

    /**
     * Toggles: a call while the popup is visible closes it, which also runs the dismiss listener.
     */
    public void show(){
        if(this.isShowing()){
            this.dismiss();
        }else{
            this.showAtLocation(parentView, Gravity.BOTTOM,0,0);
        }
    }

    public void initPopWindow(View contentView){
        Log.i("leftView","enter initPopWindow");
        this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        this.setAnimationStyle(R.style.animation);
        this.setOutsideTouchable(true);

        // Resets the 0.7 alpha set in the constructor on every close: hide button, outside touch,
        // row tap, new-pair tap or a second show call.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Window mWindow = ((Activity)mContext).getWindow();
                WindowManager.LayoutParams params = mWindow.getAttributes();
                params.alpha = 1.0f;
                mWindow.setAttributes(params);
            }
        });

        deviceShow = contentView.findViewById(R.id.bluetoothDevice_list);
        // Must run after deviceShow is looked up, since it sets the adapter and click listener on
        // that view.
        deviceListSetting();

        hideBtWindow = contentView.findViewById(R.id.hide_btwindow);
        hideBtWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        deviceNewpair = contentView.findViewById(R.id.device_newPair);
        deviceNewpair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Bluetooth screen for pairing; the list in this popup is not
                // rebuilt afterwards.
                BluetoothReader.openSystemBlt();
                dismiss();
            }
        });
    }

    private void deviceListSetting(){
        // The bonded set is copied once into a list so that positions stay stable for both the
        // adapter and the click handler; devices paired later appear only in a newly built popup.
        Set<BluetoothDevice> bondedDevices = BluetoothReader.getBluetoothDevice();
        final List<BluetoothDevice> list = new ArrayList<BluetoothDevice>(bondedDevices);
        System.out.println("List size:"+list.size());

        deviceShow.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list != null ? list.size() : 0;
            }

            @Override
            public Object getItem(int i) {
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.bluetooth_device_item, null);
                ImageView device_type = v.findViewById(R.id.device_type);
                TextView device_name = v.findViewById(R.id.device_name);
                TextView device_address = v.findViewById(R.id.device_address);
                // The row icon comes from the device's major class, see getBtDeviceImg.
                device_type.setBackgroundResource(getBtDeviceImg(list.get(i)));
                device_name.setText(list.get(i).getName());
                device_address.setText(list.get(i).getAddress());
                return v;
            }
        });

        deviceShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dismissing first restores the activity alpha before any connection work;
                // closeBlueTooth is called before blueToothConnection receives the tapped device's
                // address.
                dismiss();
                bluetoothReaderAPI.closeBlueTooth();
                Toast.makeText(mContext,"\u8bbe\u5907\u8fde\u63a5\u4e2d",Toast.LENGTH_SHORT).show();
                bluetoothReaderAPI.blueToothConnection(list.get(i).getAddress());
            }
        });
    }

    /**
     * Maps the major device class to an icon: phones and audio/video devices each get their own
     * image, and any other class, such as a computer, gets the generic Bluetooth icon.
     */
    private int getBtDeviceImg(BluetoothDevice device){
        int deviceImg;
        int type = device.getBluetoothClass().getMajorDeviceClass();
        switch (type) {
            case BluetoothClass.Device.Major.PHONE:
                deviceImg = R.mipmap.btphone_x;
                break;
            case BluetoothClass.Device.Major.AUDIO_VIDEO:
                deviceImg = R.mipmap.bterji_x;
                break;
            default:
                deviceImg = R.mipmap.bt_x;
                break;
        }

        return deviceImg;
    }

}
