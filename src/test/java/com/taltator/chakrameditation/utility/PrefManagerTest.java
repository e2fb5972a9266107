/*
 * PrefManager reports ad-free as true on a fresh install, and storing false persists.
 */
package com.taltator.chakrameditation.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    @Test
    public void adFreeUntilFalseIsStored() {
        PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        assertTrue(prefManager.isPrefAdFree());

        prefManager.setPrefAdFree(false);

        // A new instance reads false, so the value is stored in preferences and not just held in
        // the object.
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isPrefAdFree());
    }
}
