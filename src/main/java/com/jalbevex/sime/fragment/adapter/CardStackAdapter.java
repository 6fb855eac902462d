package com.jalbevex.sime.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.beyondsw.lib.widget.StackCardsView;
import com.jalbevex.sime.fragment.repai.BaseItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot post cards of the card stack, each drawn by its own item adapter.
 */
public class CardStackAdapter extends StackCardsView.Adapter {
    private final List<BaseItemAdapter> items = new ArrayList<>();

    public void addItems(List<BaseItemAdapter> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /** Drops the card at position; the stack view has already taken it off screen. */
    public void removeItem(int position) {
        items.remove(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position).getView(convertView, parent, position);
    }
}
