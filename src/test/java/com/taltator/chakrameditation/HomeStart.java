package com.taltator.chakrameditation;

import com.taltator.chakrameditation.activity.HomeActivityTest;
import com.taltator.chakrameditation.activity.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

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
        List<String> rows = HomeActivityTest.rowNames(activity.findViewById(R.id.recyclerView));
        for (int i = 0; i < rows.size(); i++) {
            System.out.println((i + 1) + ". " + rows.get(i));
        }
    }
}
