/*
 * Abstract base for adapters that build one view per position from a recycled view and parent,
 * holding the context and public enabled and spacing settings.
 */
package com.jalbevex.sime.fragment.repai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseItemAdapter {

    protected Context context;
    public boolean enabled = true;
    public int topSpacing = 15;
    public int bottomSpacing = 15;
    public int dividerHeight = 8;

    public BaseItemAdapter(Context context) {
        this.context = context;
    }

    public abstract View getView(View convertView, ViewGroup parent,int position);

}
