/*
 * Robolectric checks of RealmHelper. Storing chakras replaces records by id, and both lists and
 * the lookup by id find them. An already open transaction is committed, and AppConfig stays null
 * until it is stored and is then seen by a new helper.
 */
package com.taltator.chakrameditation.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.taltator.chakrameditation.model.AppConfig;
import com.taltator.chakrameditation.model.Chakra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.RealmList;

@RunWith(RobolectricTestRunner.class)
public class RealmHelperTest {
    private final RealmHelper helper = new RealmHelper(RuntimeEnvironment.getApplication());

    /**
     * Ids run from 1 in argument order. The names go into soundId only as tags to tell the records
     * apart.
     */
    private static RealmList<Chakra> chakras(String... names) {
        RealmList<Chakra> list = new RealmList<>();
        for (int i = 0; i < names.length; i++) {
            Chakra chakra = new Chakra();
            chakra.setId(i + 1);
            chakra.setSoundId(names[i]);
            list.add(chakra);
        }
        return list;
    }

    private static List<String> names(List<Chakra> list) {
        List<String> names = new ArrayList<>();
        for (Chakra chakra : list) {
            names.add(chakra.getSoundId());
        }
        return names;
    }

    @Test
    public void addChakraStoresAndReplacesByIdAndTheListsFindThem() {
        helper.addChakra(chakras("Root", "Sacral", "Solar Plexus"));
        // The second batch reuses ids 1 and 2 and overwrites those two records, while id 3 stays:
        // Muladhara, Svadhisthana, Solar Plexus.
        helper.addChakra(chakras("Muladhara", "Svadhisthana"));

        assertEquals(Arrays.asList("Muladhara", "Svadhisthana", "Solar Plexus"), names(helper.getChakraList()));
        // The second list query gives the same records in the same order.
        assertEquals(names(helper.getChakraList()), names(helper.getChakraListByTy()));
        assertEquals("Svadhisthana", helper.getChakraItemById(2).getSoundId());
        // An id that was never stored gives null.
        assertNull(helper.getChakraItemById(9));
    }

    @Test
    public void addChakraCommitsATransactionThatIsAlreadyOpen() {
        // A transaction is left open first; addChakra must still commit its records and leave none
        // open.
        helper.getRealmObject().beginTransaction();

        helper.addChakra(chakras("Root"));

        assertFalse(helper.getRealmObject().isInTransaction());
        assertEquals(1, helper.getChakraList().size());
    }

    @Test
    public void appConfigIsNullUntilStoredThenEveryHelperReadsIt() {
        assertNull(helper.getAppConfig());
        AppConfig appConfig = new AppConfig();
        appConfig.setPrivacy_policy("policy");

        helper.addAppConfig(appConfig);

        // A fresh helper reads the config, so the stored data does not belong to one helper
        // instance.
        assertEquals("policy", new RealmHelper(RuntimeEnvironment.getApplication()).getAppConfig().getPrivacy_policy());
    }
}
