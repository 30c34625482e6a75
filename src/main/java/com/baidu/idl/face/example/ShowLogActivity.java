package com.baidu.idl.face.example;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hdxl.R;
import com.solsatec.util.LOGUtil;

/**
 * Shows a card-reader log page by page: extra logFlag 5 the record log, 6 the result log.
 */
public class ShowLogActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView log_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_log);
        // A missing logFlag falls back to the result log. Any flag other than READ_RECORD_LOG gets
        // the result-log title.
        setTitle(getIntent().getIntExtra("logFlag", LOGUtil.READ_RESULT_LOG) == LOGUtil.READ_RECORD_LOG ? "记录日志" : "结果日志");
        log_content = findViewById(R.id.log_content);
        findViewById(R.id.page_up).setOnClickListener(this);
        findViewById(R.id.page_down).setOnClickListener(this);
        // The first page comes from the same receiveDictate call used for paging, with the log
        // flag as the command.
        show(LOGUtil.receiveDictate(getIntent().getIntExtra("logFlag", LOGUtil.READ_RESULT_LOG)));
    }

    @Override
    public void onClick(View view) {
        // Any click that is not page_up is taken as page down.
        show(LOGUtil.receiveDictate(view.getId() == R.id.page_up ? LOGUtil.PAGE_UP : LOGUtil.PAGE_DOWN));
    }

    /** A page of the log, or the reason there is none. */
    private void show(String page) {
        String message = null;
        // "-1", "-2" and "-3" are status replies, not log text. They are checked before the empty
        // case so they are never displayed as a page.
        if ("-1".equals(page)) {
            message = "日志文件过大";
        } else if ("-2".equals(page)) {
            message = "已是第一页";
        } else if ("-3".equals(page)) {
            message = "已是最后一页";
        } else if (page == null || "".equals(page)) {
            message = "日志为空";
        }
        // On a status reply the previous page stays on screen and only a toast appears.
        if (message == null) {
            log_content.setText(page);
        } else {
            Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
