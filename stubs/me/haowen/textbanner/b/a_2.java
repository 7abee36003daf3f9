// Stand-in for TextBanner (com.haowen:textbanner, me.haowen.textbanner, not served): b.a_2 is the
// shrunk name of the banner's Adapter: c = the LayoutInflater (field), d(parent) = onCreateView,
// c(view, position) = onBindViewData, f(position) = getItem.
package me.haowen.textbanner.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class a_2<T> {
    protected Context b;
    protected LayoutInflater c;
    protected List<T> e;

    public a_2(Context context, List<T> data) {
        this.b = context;
        this.c = LayoutInflater.from(context);
        this.e = data;
    }

    public abstract View d(@NonNull ViewGroup parent);

    public abstract void c(@NonNull View view, int position);

    public T f(int position) {
        return e.get(position);
    }

    public int getCount() {
        return e == null ? 0 : e.size();
    }
}
