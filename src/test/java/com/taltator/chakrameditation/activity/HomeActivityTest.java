/*
 * Robolectric checks of the home screen. Launching HomeActivity seeds the store, lists the seven
 * chakras in asset order and stores an AppConfig. Tapping a row highlights it and starts
 * PlayChakraActivity with that row's index. rowNames is shared with HomeStart.
 */
package com.taltator.chakrameditation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.chakrameditation.R;
import com.taltator.chakrameditation.activity.chakra.PlayChakraActivity;
import com.taltator.chakrameditation.activity.home.HomeActivity;
import com.taltator.chakrameditation.realm.RealmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Only attached child views are read, so the seven-name check depends on every row being laid
     * out after setup().
     */
    public static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.row_item_txt_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void startStoresTheDataAndListsTheSevenChakras() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals(Arrays.asList("Root", "Sacral", "Solar Plexus", "Heart", "Throat", "Third Eye", "Crown"),
                rowNames(activity.findViewById(R.id.recyclerView)));
        // The AppConfig comes from the first-start seeding in onCreate.
        assertNotNull(new RealmHelper(activity).getAppConfig());
    }

    @Test
    public void tapHighlightsTheRowAndOpensThePlayScreenAtItsPosition() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        list.getChildAt(3).performClick();
        // Running the main looper lets work posted by the click finish before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayChakraActivity.class.getName(), started.getComponent().getClassName());
        // Child 3 is the fourth row, Heart, and its index goes out as the position extra.
        assertEquals(3, started.getIntExtra("position", -1));
        TextView name = list.getChildAt(3).findViewById(R.id.row_item_txt_name);
        // The highlight is shown as white name text.
        assertEquals(ContextCompat.getColor(activity, R.color.colorWhite), name.getCurrentTextColor());
    }
}
