/*
 * Dialog for editing the remote server IP and port that SPUtil stores. On creation it inflates the
 * server_setting layout at full width and ignores outside touches. winInit then fills both fields
 * from SPUtil and wires the buttons. OK checks the trimmed input and writes it back with
 * putRemoteServer before closing; Cancel closes without saving.
 */
package com.baidu.idl.face.example.aideWindow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.hdxl.R;
import com.solsatec.util.SPUtil;

public class ServerSettingDialog extends Dialog {

    /**
     * Kept for inflating, toasts and SPUtil, all of which need the context given at construction.
     */
    private Context context;

    public ServerSettingDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public ServerSettingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected ServerSettingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context,R.layout.server_setting,null);
        setContentView(view);

        // Only the buttons or the back key close the dialog, so a stray touch outside cannot drop
        // typed input.
        setCanceledOnTouchOutside(false);

        Window win = getWindow();

        // MATCH_PARENT stretches the dialog across the screen width while the height follows the
        // content.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        win.setAttributes(lp);

        winInit(view);
    }

    private void winInit(View view){
        final EditText serverIp = view.findViewById(R.id.serverIp);
        final EditText serverPort = view.findViewById(R.id.serverPort);
        Button okBtn = view.findViewById(R.id.server_okBtn);
        Button cancelBtn = view.findViewById(R.id.server_cancelBtn);

        SPUtil spUtil = new SPUtil(context);
        serverIp.setText(spUtil.getRemoteIp());
        // The stored port is an int, so it is turned into text for the field.
        serverPort.setText(""+spUtil.getRemotePort());

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String serverIpInput = serverIp.getText().toString().trim();
                // Checks run in order, and each failure shows a toast and leaves the dialog open:
                // empty IP, then empty port, then a port that does not parse as an int.
                if("".equals(serverIpInput)){
                    Toast.makeText(context,"ip\u4e0d\u53ef\u4e3a\u7a7a",Toast.LENGTH_SHORT).show();
                }else{
                    String serverPortInput = serverPort.getText().toString().trim();
                    if("".equals(serverPortInput)){
                        Toast.makeText(context,"\u7aef\u53e3\u4e0d\u53ef\u4e3a\u7a7a",Toast.LENGTH_SHORT).show();
                    }else{
                        // This int shadows the port EditText inside this block. Non-numeric text
                        // or a value outside the int range gives a toast and the dialog stays open.
                        int serverPort;
                        try {
                            serverPort = Integer.parseInt(serverPortInput);
                        } catch (NumberFormatException e) {
                            Toast.makeText(context,"\u7aef\u53e3\u65e0\u6548",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // No format or range test is made beyond those checks; for example port
                        // 70000 parses and is saved as typed.
                        Log.i("Server",serverIpInput);
                        Log.i("Server",serverPortInput+"");
                        SPUtil spUtil = new SPUtil(context);
                        // A new SPUtil writes both values, and dismiss runs only after the save
                        // call returns.
                        spUtil.putRemoteServer(serverIpInput,serverPort);
                        dismiss();
                    }
                }

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
