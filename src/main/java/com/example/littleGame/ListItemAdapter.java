/*
 * Adapts a list of file-name strings to rows of the list_item layout. Each row shows the name next
 * to a button, and the button reports that name to the single registered listener.
 */
package com.example.littleGame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.yywl.txmeg.huawei.R;

import java.util.List;

class ListItemAdapter extends BaseAdapter {
    private List<String> mList;
    private Context mContext;
    private InnerItemOnclickListener mListener;

    /**
     * Callback the row button reports to. It receives the row's string exactly as it is stored in
     * the list.
     */
    interface InnerItemOnclickListener {
        void itemClick(String filename);
    }
    public ListItemAdapter(List<String> data, Context context) {
        this.mList = data;
        this.mContext = context;
    }


    /**
     * Swaps the backing list without notifying observers, so the shown rows change only when the
     * list view next asks for counts and views.
     */
    public void setList(List<String> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever entries are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call. attachToRoot is false so the list view can add the
        // row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent,false);
        TextView tv = view.findViewById(R.id.text1);
        final String textstr = mList.get(position);
        tv.setText(textstr);
        Button btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows exist still
                // applies. Until one is set, taps do nothing.
                if (mListener != null) {
                    mListener.itemClick(textstr);
                }
            }
        });
        return view;
    }

    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener) {
        this.mListener = listener;
    }
}
