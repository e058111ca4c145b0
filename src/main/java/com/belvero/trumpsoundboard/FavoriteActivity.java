/*
 * Shows the saved favorites as a plain text list and deletes one when its row is tapped. The
 * adapter starts empty in onCreate and is refilled in onResume, so the list is reloaded each time
 * the screen returns to the front. The activity itself is passed to removeFavorite so the list can
 * be reloaded after the deletion.
 */
package com.belvero.trumpsoundboard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the saved sounds. Tapping one removes it, and DatabaseHandler.removeFavorite then calls
 * refreshSoundList.
 */
public class FavoriteActivity extends Activity {
    private DatabaseHandler databaseHandler;
    private ArrayAdapter<SoundObject> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        databaseHandler = DatabaseHandler.getInstance(this);

        // No data is given here because onResume always runs after onCreate and fills the adapter.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView favoriteList = findViewById(R.id.favorite_list);
        favoriteList.setAdapter(adapter);
        // getItem(position) returns the SoundObject shown on the tapped row, which removeFavorite
        // deletes from the store.
        favoriteList.setOnItemClickListener((parent, view, position, id) ->
                databaseHandler.removeFavorite(this, adapter.getItem(position)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSoundList();
    }

    public void refreshSoundList() {
        // Clearing first keeps each resume from appending a second copy of every row; the order is
        // whatever getFavorites returns, which the tests expect to be by name.
        adapter.clear();
        adapter.addAll(databaseHandler.getFavorites());
    }
}
