package com.belvero.trumpsoundboard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

/**
 * The launcher screen: lists the sounds, narrows them by the search field, saves a tapped sound
 * as a favorite and opens FavoriteActivity.
 */
public class MainActivity extends Activity {
    // Log Output Tag
    private static final String LOG_TAG = MainActivity.class.getSimpleName();
    // Preference holding the versionCode of the app that last filled the database
    private static final String VERSION_KEY = "versionCode";

    private DatabaseHandler databaseHandler;
    private ArrayAdapter<SoundObject> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        databaseHandler = DatabaseHandler.getInstance(this);
        checkAppUpdate();

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                databaseHandler.getSoundCollection());
        ListView soundList = findViewById(R.id.sound_list);
        soundList.setAdapter(adapter);
        soundList.setOnItemClickListener((parent, view, position, id) ->
                databaseHandler.addFavorite(adapter.getItem(position)));

        EditText search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query matches every name, so clearing the field shows all sounds again
                adapter.clear();
                adapter.addAll(databaseHandler.getSoundCollectionFromQuery(s.toString()));
            }
        });

        findViewById(R.id.favorites_button).setOnClickListener(view ->
                startActivity(new Intent(this, FavoriteActivity.class)));
    }

    /**
     * On the first start and whenever the installed version differs from the one seen last, the
     * main table is rebuilt and the favorites are re-linked to the new resource IDs.
     */
    private void checkAppUpdate() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        int versionCode;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Failed to read the app version: " + e.getMessage());
            return;
        }

        if (preferences.getInt(VERSION_KEY, -1) != versionCode) {
            databaseHandler.appUpdate();
            databaseHandler.createSoundCollection();
            databaseHandler.updateFavorites();
            preferences.edit().putInt(VERSION_KEY, versionCode).apply();
        }
    }
}
