/*
 * Supplies the side drawer's fixed six-entry menu to a ListView, one text row per entry; positions
 * 0 to 5 are the indices LeftViewOperation switches on.
 */
package com.baidu.idl.face.example.aideFile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.hdxl.R;

//左侧滑动栏项目列表适配器
public class LeftListAdapter extends BaseAdapter {
    private Context context;
    String[] itemTexts = {"查看记录日志", "删除记录日志", "查看结果日志", "删除结果日志", "服务器重设", "分享日志"};//列表的项目数组
    private TextView textView_left;

    public LeftListAdapter(Context mContext) {
        this.context = mContext;
    }

    @Override
    public int getCount() {
        return itemTexts.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, as getItemId does, because rows carry no data beyond their label.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call instead of reusing the view passed in, then sets its
        // label from itemTexts.
        view = LayoutInflater.from(context)
                .inflate(R.layout.left_list_view_item, viewGroup, false);
        textView_left = view.findViewById(R.id.textView_left);
        textView_left.setText(itemTexts[i]);
        return view;
    }
}
