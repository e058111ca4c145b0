/*
 * Checks the DatabaseHandler store under Robolectric. Filling the sound table twice must leave 205
 * rows whose names point at the right raw resources. Saving one favorite twice must store one row,
 * and getInstance must return one shared object. The @After hook closes and clears the singleton
 * so that each test starts with an empty store.
 */
package com.belvero.trumpsoundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    /**
     * Robolectric gives each test a new application, so this context changes from test to test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheStore() throws ReflectiveOperationException {
        Stores.forgetInstance();
    }

    @Test
    public void fillingPairsEachNameWithItsOwnSoundAndRefillingKeepsOneRowPerSound() {
        DatabaseHandler.getInstance(context).createSoundCollection();
        // The second fill proves that refilling replaces rows rather than appending them;
        // otherwise the count would be 410.
        DatabaseHandler.getInstance(context).createSoundCollection();

        ArrayList<SoundObject> sounds = DatabaseHandler.getInstance(context).getSoundCollection();
        assertEquals(205, sounds.size());
        // Comparing IDs as well as the count catches names paired with the wrong sound.
        assertEquals(R.raw.cor_new_hoax, idOf(sounds, "New hoax"));
        assertEquals(R.raw.p_we_have_loosers, idOf(sounds, "We have loosers"));
    }

    @Test
    public void savingOneFavoriteTwiceKeepsOneRow() {
        DatabaseHandler.getInstance(context).addFavorite(new SoundObject("Bigly", R.raw.o_bigly));
        DatabaseHandler.getInstance(context).addFavorite(new SoundObject("Bigly", R.raw.o_bigly));

        assertEquals(1, DatabaseHandler.getInstance(context).getFavorites().size());
    }

    @Test
    public void everyCallGetsTheSameStore() {
        assertSame(DatabaseHandler.getInstance(context), DatabaseHandler.getInstance(context));
    }

    /**
     * Returns -1 when no name matches, so a missing sound fails the assertion instead of throwing.
     */
    private static int idOf(ArrayList<SoundObject> sounds, String name) {
        for (SoundObject sound : sounds) {
            if (sound.getItemName().equals(name)) {
                return sound.getItemId();
            }
        }
        return -1;
    }
}
