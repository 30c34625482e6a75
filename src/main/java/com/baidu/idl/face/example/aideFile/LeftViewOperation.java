/*
 * Builds the side drawer's content and handles the user's actions in it: choosing how cards are
 * read, turning logging on or off, and the log, server and sharing menu entries. The constructor
 * inflates the drawer layout, binds its views, shows the stored read mode, adds the layout to the
 * drawer container and then wires the listeners. The read mode is kept through SPUtil as 1 for
 * Bluetooth, 2 for NFC and 3 for OTG. Choosing one in the dialog stores it and posts a start
 * message to the caller's Handler. Menu entries that read or delete the record log check the
 * openLog flag, which only the switch changes.
 */
package com.baidu.idl.face.example.aideFile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hdxl.R;
import com.baidu.idl.face.example.ShowLogActivity;
import com.baidu.idl.face.example.aideWindow.ServerSettingDialog;
import com.baidu.idl.face.example.wxapi.WxShare;
import com.solsatec.util.LOGUtil;
import com.solsatec.util.SPUtil;

//这个类是侧滑面板的操作代码
public class LeftViewOperation implements ConstantList {
    private Context context;
    /**
     * Receives the MESSAGE_VALID_* start messages when a read mode is chosen; the owner decides
     * what each one starts.
     */
    private Handler mHandler;
    private LinearLayout contentView;
    private DrawerLayout drawerLayout;
    private LinearLayout left_menu;
    private LinearLayout chose_module;
    private TextView show_method;
    private LinearLayout bluetoothShow;
    private TextView bluetoothName;
    private ListView leftList;
    private Switch aSwitch;


    /**
     * Set only by the mode dialog just before it is stored; getMode and showMethod read the stored
     * flag, not this field.
     */
    private int mode = 2;//初始设为NFC读取模式
    private String bt_showDefault = "未连接";
    private String modeShowNfc = "NFC读取模式";
    private String modeShowBluetooth = "蓝牙读取模式";
    private String modeShowOtg = "OTG读取模式";

    //开启关闭日志记录标志
    private boolean openLog = false;
    private SPUtil spUtil;

    public LeftViewOperation(Context context, Handler mHandler, LinearLayout contentView,
                             DrawerLayout drawerLayout, LinearLayout left_menu) {
        Log.i("Info", "enter LeftViewOpration");
        this.context = context;
        this.mHandler = mHandler;
        this.contentView = contentView;
        this.drawerLayout = drawerLayout;
        this.left_menu = left_menu;
        init();
    }

    private void init() {
        // Inflated without a parent and added to left_menu only after its views are bound and
        // labelled.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.left_main, null, false);
        chose_module = view.findViewById(R.id.chose_module);
        show_method = view.findViewById(R.id.show_method);
        aSwitch = view.findViewById(R.id.get_switch);
        bluetoothShow = view.findViewById(R.id.BTName_show);
        bluetoothName = view.findViewById(R.id.curr_BTName);
        leftList = view.findViewById(R.id.left_list);
        // Shows the not-connected text until the owner passes a Bluetooth device name to
        // setCurrBtName.
        setCurrBtName(bt_showDefault);
        // Must be created before showMethod, which reads the mode through it; calling showMethod
        // earlier would hit a null spUtil.
        spUtil = new SPUtil(context);//sharedPreferences工具
        showMethod();
        left_menu.addView(view);
        leftViewSetting();
    }

    private void leftViewSetting() {
        //获取列表里视图的操作
        LeftListAdapter adapter = new LeftListAdapter(context);
        leftList.setAdapter(adapter);
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i follows the order of LeftListAdapter's itemTexts, so reordering
                // that array changes which action each row runs.
                switch (i) {
                    case 0://查看记录日志
                        // Viewing and deleting the record log need logging switched on; the result
                        // log entries below work regardless.
                        if (openLog) {
                            Intent intent = new Intent(context,
                                    ShowLogActivity.class);
                            // logFlag READ_RECORD_LOG opens the record log and READ_RESULT_LOG
                            // the result log. These values are read by ShowLogActivity.
                            intent.putExtra("logFlag", LOGUtil.READ_RECORD_LOG);
                            context.startActivity(intent);
                            closeLeftView();
                        } else {
                            Toast.makeText(context,"当前日志未开启", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1://删除记录日志
                        if (openLog) {
                            LOGUtil.receiveDictate(LOGUtil.DELETE_RECORD_LOG);
                            closeLeftView();
                            Toast.makeText(context, "日志已删除",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context,"当前日志未开启", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2://查看结果日志
                        Intent intent = new Intent(context,
                                ShowLogActivity.class);
                        intent.putExtra("logFlag", LOGUtil.READ_RESULT_LOG);
                        context.startActivity(intent);
                        closeLeftView();
                        break;
                    case 3://删除结果日志
                        closeLeftView();
                        LOGUtil.receiveDictate(LOGUtil.DELETE_RESULT_LOG);
                        Toast.makeText(context, "日志已删除",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 4://服务器重设
                        closeLeftView();
                        new ServerSettingDialog(context).show();
                        break;
                    case 5://分享日志
                        // Unlike the other entries, this one leaves the drawer open; an empty path
                        // from LOGUtil means there is no log to send.
                        WxShare wxShare = new WxShare(context);
                        String filePath = LOGUtil.getFilePath();
                        if (!"".equals(filePath)){
                            wxShare.sendFileToWx(filePath);
                        }else{
                            Toast.makeText(context,"当前无日志",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        //选择读取模块
        chose_module.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出单选框，修改mode值
                //mode值修改会导致view显示不同的读取方式，更改相应界面
                choseModule();
            }
        });

        //日志设置功能开关
        aSwitch.setChecked(false);
        aSwitch.setSwitchTextAppearance(context, R.style.s_false);
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each change updates the text style, tells LOGUtil to open or close logging, and
                // mirrors the state in openLog for the menu checks.
                if (b) {
                    aSwitch.setSwitchTextAppearance(context, R.style.s_true);
                    LOGUtil.receiveDictate(LOGUtil.OPEN_LOG);
                    openLog = true;
                } else {
                    aSwitch.setSwitchTextAppearance(context, R.style.s_false);
                    LOGUtil.receiveDictate(LOGUtil.CLOSE_LOG);
                    openLog = false;
                }
            }
        });
    }

    public void showMethod() {
        // Bluetooth mode also reveals the device-name row; a stored value other than 1, 2 or 3
        // leaves the label and row as they were.
        switch (getMode()) {
            case 1:
                show_method.setText(modeShowBluetooth);
                showBluetoothName();
                break;
            case 2:
                show_method.setText(modeShowNfc);
                hideBluetoothName();
                break;
            case 3:
                show_method.setText(modeShowOtg);
                hideBluetoothName();
                break;
        }
    }

    private void choseModule() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Item order matters: index i stands for mode i + 1, so picking OTG at index 2 gives mode
        // 3.
        final String[] module = new String[]{modeShowBluetooth, modeShowNfc, modeShowOtg};
        // The dialog's first selection is the stored mode, the one showMethod() shows.
        builder.setSingleChoiceItems(module, getMode() - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Each choice updates mode, then posts its start message to the handler. The mode
                // is stored before showMethod() runs, so the label reads the new value.
                switch (i) {
                    case 0:
                        mode = 1;
                        mHandler.sendEmptyMessage(MESSAGE_VALID_BTSTART);
                        break;
                    case 1:
                        mode = 2;
                        mHandler.sendEmptyMessage(MESSAGE_VALID_NFCSTART);
                        break;
                    case 2:
                        mode = 3;
                        mHandler.sendEmptyMessage(MESSAGE_VALID_OTGSTART);
                        break;
                    default:
                        break;
                }
                // After picking OTG this saves 3, so showMethod shows the OTG label and hides the
                // Bluetooth row.
                spUtil.putReadFlag(mode);
                showMethod();
                dialogInterface.dismiss();
                closeLeftView();
            }
        });
        builder.show();
    }

    private void showBluetoothName() {
        bluetoothShow.setVisibility(View.VISIBLE);
    }

    private void hideBluetoothName() {
        bluetoothShow.setVisibility(View.GONE);
    }

    public int getMode() {
        // Reads the flag from SPUtil on every call rather than the mode field, so a value written
        // through SPUtil elsewhere is seen at once.
        return spUtil.getReadFlag();
    }

    public void setCurrBtName(String btName) {
        // Called by the owner with the connected device name; the row is visible only in Bluetooth
        // mode.
        bluetoothName.setText(btName);
    }

    /**
     * 展开左侧滑块界面
     */
    public void openLeftView() {
        drawerLayout.openDrawer(left_menu);
    }

    /**
     * 关闭左侧滑块界面
     */
    public void closeLeftView() {
        drawerLayout.closeDrawer(left_menu);
    }


    //屏蔽contentView的焦点，是滑动界面里的list处于获取焦点状况，然后setItemsCanFocus
    public DrawerLayout.DrawerListener getListener() {
        // Returns a new listener on each call, which has effect only after the caller registers it
        // on the drawer; open and close swap focusability between the list items and the main
        // content.
        DrawerLayout.DrawerListener listener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                leftList.setItemsCanFocus(true);
                contentView.setFocusable(false);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                leftList.setItemsCanFocus(false);
                contentView.setFocusable(true);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        };
        return listener;
    }
}
