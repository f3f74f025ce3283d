/*
 * Builds its list once, in onCreateView, from the saved done tasks, keeping only those stamped
 * today. It shows them as plain text rows and does not refresh while it is on screen.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvenor.advlib.__remote__.core.ICliUtils;

import java.util.ArrayList;
import java.util.List;

/** Lists the tasks done today with their coins. */
public class TodayDoneFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        List<String> rows = new ArrayList<>();
        for (MyTask t : TaskModel.loadDoneTasksFromLocal()) {
            if (ICliUtils.DateUtils.isToday(t.getTime())) {
                // The coin figure comes from AppStoreFragment.getCoin applied to coin rather than
                // showCoin, so it can differ from the number on the button the user tapped.
                rows.add(t.getApp_name() + "  +" + AppStoreFragment.getCoin(t.getCoin()) + " " + AppStoreFragment.AWARD_DES);
            }
        }
        ListView list = new ListView(getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setClickable(true);
        // The adapter is built over the rows list made above, so tasks finished later appear only
        // in a newly created view.
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        return list;
    }
}
