package com.taltator.chakrameditation;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.chakrameditation.activity.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's example, kept out of the test run: launches HomeActivity under Robolectric,
 * the app's host here, and prints the rows that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStart {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(HomeStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        System.out.println(activity.getTitle());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.row_item_txt_name);
            System.out.println((i + 1) + ". " + name.getText());
        }
    }
}
