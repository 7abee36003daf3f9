// Stand-in for TextBanner (com.haowen:textbanner, me.haowen.textbanner, not served): b.Adapter, the
// banner's adapter (in its shrunk package b): mInflater = the LayoutInflater, onCreateView(parent)
// makes an item view, onBindViewData(view, position) fills it, getItem(position) gives its data.
package me.haowen.textbanner.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class Adapter<T> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDataList;

    public Adapter(Context context, List<T> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = data;
    }

    public abstract View onCreateView(@NonNull ViewGroup parent);

    public abstract void onBindViewData(@NonNull View view, int position);

    public T getItem(int position) {
        return mDataList.get(position);
    }

    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }
}
