/*
 * A GridView whose adapter maps each Task in the given list to a new ApkItemView. The adapter
 * keeps the list it was given rather than a copy, so its contents decide the count and the items.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.elvenor.advlib.__remote__.ui.elements.ApkItemView;

import java.util.List;

/** A grid of app tasks, one ApkItemView per task. */
public class ApkGridView extends GridView {
    public ApkGridView(Context context) {
        super(context);
    }

    public static class ApkAdapter extends BaseAdapter {
        private final Context context;
        private final List<Task> tasks;

        public ApkAdapter(Context context, List<Task> tasks) {
            this.context = context;
            this.tasks = tasks;
        }

        @Override
        public int getCount() {
            // The count follows the list's current size.
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are positions, so an id refers to a different task once the list is
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a fresh ApkItemView for the task at this position on every call; convertView
            // is not reused.
            return new ApkItemView(context, tasks.get(position));
        }
    }
}
