/*
 * Lays out the device list's RecyclerView and reads each visible row back as one string, so that
 * tests can compare whole rows with plain text. A row's string is the text of each of its
 * TextViews, joined by spaces in depth-first view order, with " offline" added when the row is
 * selected.
 */
package com.dalredor.myedgeconnect;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The device list's rows as shown: name, serial, version, and "offline" for a row drawn apart. */
public final class Rows {
    private Rows() {
    }

    public static List<String> of(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.list);
        // A RecyclerView creates its child rows only after measure and layout; a fixed 1080 × 4000
        // exact size gives room for the lists used here, and rows beyond it would not be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            List<String> texts = new ArrayList<>();
            texts(row, texts);
            rows.add(String.join(" ", texts) + (row.isSelected() ? " offline" : ""));
        }
        return rows;
    }

    /**
     * Recurses depth-first, so texts come out in the order the views are nested in the row layout.
     */
    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
