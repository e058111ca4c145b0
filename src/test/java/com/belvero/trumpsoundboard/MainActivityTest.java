/*
 * Runs MainActivity under Robolectric. With no stored versionCode, checkAppUpdate fills the sound
 * table on start. The tests cover the order of the full list, search narrowing and clearing, one
 * favorite per repeated tap, the button that opens FavoriteActivity, and relinking favorites after
 * a version change.
 */
package com.belvero.trumpsoundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheStore() throws ReflectiveOperationException {
        Stores.forgetInstance();
    }

    @Test
    public void firstStartListsAllSoundsInNameOrder() {
        ListView list = start().findViewById(R.id.sound_list);

        assertEquals(205, list.getCount());
        // Each neighbouring pair of shown names must be in ascending String.compareTo order.
        for (int i = 1; i < list.getCount(); i++) {
            assertTrue(list.getItemAtPosition(i - 1).toString()
                    .compareTo(list.getItemAtPosition(i).toString()) <= 0);
        }
    }

    @Test
    public void typingNarrowsToNamesStartingWithItAndClearingShowsAll() {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.sound_list);
        EditText search = activity.findViewById(R.id.search);

        // The lowercase query still matches names beginning "Make usa", so matching ignores case;
        // five names match.
        search.setText("make usa");
        assertEquals(5, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(list.getItemAtPosition(i).toString().startsWith("Make usa"));
        }

        // An empty text also fires afterTextChanged, which restores all 205 sounds.
        search.setText("");
        assertEquals(205, list.getCount());
    }

    @Test
    public void tappingASoundTwiceSavesOneFavorite() {
        ListView list = start().findViewById(R.id.sound_list);

        list.performItemClick(null, 3, 3);
        // The repeated tap saves the same sound again, yet only one favorite row may exist.
        list.performItemClick(null, 3, 3);

        assertEquals(1, DatabaseHandler.getInstance(context).getFavorites().size());
        assertEquals(list.getItemAtPosition(3).toString(),
                DatabaseHandler.getInstance(context).getFavorites().get(0).getItemName());
    }

    @Test
    public void theButtonOpensTheFavorites() {
        MainActivity activity = start();

        activity.findViewById(R.id.favorites_button).performClick();

        // Robolectric records the started intent instead of launching it, and
        // getNextStartedActivity reads that intent back.
        assertEquals(FavoriteActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUpdateRelinksAFavoriteToTheCurrentSoundPastOneNoLongerListed() {
        // Both favorites use made-up IDs; "Removed sound" is not in the sound list, while "New
        // hoax" is.
        DatabaseHandler.getInstance(context).addFavorite(new SoundObject("Removed sound", 2));
        DatabaseHandler.getInstance(context).addFavorite(new SoundObject("New hoax", 1));
        // getPreferences on MainActivity uses a file named after the activity class, and the value
        // 0 differs from the installed versionCode, so start() takes the update path.
        context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putInt("versionCode", 0).commit();

        start();

        // In name order "New hoax" comes first ('N' before 'R'), and it must now carry its real
        // raw ID instead of 1.
        assertEquals(R.raw.cor_new_hoax,
                (int) DatabaseHandler.getInstance(context).getFavorites().get(0).getItemId());
    }

    /**
     * setup() runs onCreate, so checkAppUpdate and the list setup have finished when the activity
     * is returned.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
