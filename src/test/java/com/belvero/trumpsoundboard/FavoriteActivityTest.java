/*
 * Runs FavoriteActivity under Robolectric with two favorites saved before each test. One test
 * checks that the list shows them sorted by name. The other checks that tapping a row removes it
 * from both the screen and the store.
 */
package com.belvero.trumpsoundboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheStore() throws ReflectiveOperationException {
        Stores.forgetInstance();
    }

    @Before
    public void saveTwoSounds() {
        // The two sounds are saved in reverse name order, so the ordering test cannot pass on
        // insertion order alone.
        DatabaseHandler.getInstance(context).addFavorite(new SoundObject("Bing 1", R.raw.o_bing_1));
        DatabaseHandler.getInstance(context).addFavorite(new SoundObject("Bigly", R.raw.o_bigly));
    }

    @Test
    public void showsTheSavedSoundsInNameOrder() {
        ListView list = openFavorites().findViewById(R.id.favorite_list);

        assertEquals(2, list.getCount());
        // "Bigly" sorts before "Bing 1" because 'g' comes before 'n'.
        assertEquals("Bigly", list.getItemAtPosition(0).toString());
        assertEquals("Bing 1", list.getItemAtPosition(1).toString());
    }

    @Test
    public void tappingASoundRemovesItFromScreenAndStore() {
        ListView list = openFavorites().findViewById(R.id.favorite_list);

        // This runs the item listener for position 0, which is "Bigly"; a null view works because
        // the listener ignores it.
        list.performItemClick(null, 0, 0);

        assertEquals(1, list.getCount());
        assertEquals("Bing 1", list.getItemAtPosition(0).toString());
        // The store check shows the row was deleted, not only hidden from the list.
        assertEquals(1, DatabaseHandler.getInstance(context).getFavorites().size());
    }

    private FavoriteActivity openFavorites() {
        // setup() runs create, start and resume, so onResume has already filled the list.
        return Robolectric.buildActivity(FavoriteActivity.class).setup().get();
    }
}
