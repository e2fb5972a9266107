/*
 * Seeds the Realm store on first start and then lists the stored chakras. The chakra list is read
 * from the bundled chakras.json asset with Jackson, and a default AppConfig is stored when none
 * exists. Both are read through RealmHelper, and the stored list feeds AdapterChakraList in a
 * vertical RecyclerView.
 */
package com.taltator.chakrameditation.activity.home;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.taltator.chakrameditation.R;
import com.taltator.chakrameditation.adapter.AdapterChakraList;
import com.taltator.chakrameditation.model.AppConfig;
import com.taltator.chakrameditation.model.Chakra;
import com.taltator.chakrameditation.realm.RealmHelper;

import java.io.InputStream;

import io.realm.RealmList;

/**
 * The start: stores the chakras and the AppConfig on first run, then lists the chakras.
 */
public class HomeActivity extends AppCompatActivity {
    private String TAG = HomeActivity.class.getName();
    private AdapterChakraList adapterChakraList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        RealmHelper realmHelper = new RealmHelper(this);
        // Seeding happens only while the store is empty. A failed read stores an empty list, so
        // the next start tries again.
        if (realmHelper.getChakraList().isEmpty()) {
            realmHelper.addChakra(readChakras());
        }
        if (realmHelper.getAppConfig() == null) {
            realmHelper.addAppConfig(new AppConfig());
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapterChakraList = new AdapterChakraList(this, realmHelper.getChakraList());
        recyclerView.setAdapter(adapterChakraList);
    }

    private RealmList<Chakra> readChakras() {
        ObjectMapper mapper = new ObjectMapper();
        try (InputStream in = getAssets().open("chakras.json")) {
            // A RealmList<Chakra> class literal loses its element type, so Jackson is given a
            // collection type naming Chakra for each element.
            return mapper.readValue(in, mapper.getTypeFactory().constructCollectionType(RealmList.class, Chakra.class));
        } catch (Exception e) {
            Log.e(TAG, "readChakras: " + e);
            return new RealmList<>();
        }
    }

    /**
     * Highlights the row of the chakra that was tapped.
     */
    public void setSelectedIndex(int index) {
        // Valid only after onCreate, because the adapter is created there.
        adapterChakraList.setPlayIndex(index);
    }
}
