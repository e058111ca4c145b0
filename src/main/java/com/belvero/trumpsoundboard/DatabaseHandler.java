/*
 * Keeps a SQLite database of soundboard clips: a main table filled from the app's bundled audio
 * resources, and a favorites table the user adds to and removes from. A single shared helper opens
 * the database lazily, and each method gets its own readable or writable handle and closes any
 * cursor it opens. Listing and search methods return sounds sorted by name. After the main table
 * is dropped and rebuilt, by onUpgrade or appUpdate, createSoundCollection must refill it before
 * updateFavorites can re-link favorites by name. Favorites survive these rebuilds because only the
 * main table is dropped.
 */
package com.belvero.trumpsoundboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Every read and write goes through the one instance returned by getInstance.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    // Database Information
    private static final String DATABASE_NAME = "soundboard.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * is opened.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Holds the application context passed in by getInstance; createSoundCollection reads the
     * sound name array from its resources.
     */
    private Context context;

    // Log Output Tag
    private static final String LOG_TAG = DatabaseHandler.class.getSimpleName();

    // Singleton instance
    private static DatabaseHandler instance = null;

    // SQL Main Table creation processes
    private static final String SQL_CREATE_MAIN_TABLE =
            "CREATE TABLE IF NOT EXISTS main_table" +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, resourceID INTEGER unique);";
    // SQL Favorites Table creation process
    private static final String SQL_CREATE_FAVORITES_TABLE =
            "CREATE TABLE IF NOT EXISTS favorites_table" +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, resourceID INTEGER);";

    /**
     * Private so that getInstance is the only way to obtain a handler.
     */
    private DatabaseHandler(Context context) {
        // The null factory gives default cursors; the database file is not opened or created here,
        // only on the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        Log.d(LOG_TAG, "Database successfully initialised: " + getDatabaseName());
        this.context = context;
    }

    /**
     * Creates the handler on the first call and returns that same object on every later call,
     * ignoring the context passed then.
     */
    public static DatabaseHandler getInstance(Context context) {
        if (instance == null) {
            // Storing the application context rather than the caller's context keeps the
            // long-lived singleton from holding on to an activity.
            instance = new DatabaseHandler(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper runs this on first open, when the database file does not yet exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failure is logged and not rethrown. IF NOT EXISTS in both statements makes a second
        // run harmless, which onUpgrade relies on.
        try {
            db.execSQL(SQL_CREATE_MAIN_TABLE);
            db.execSQL(SQL_CREATE_FAVORITES_TABLE);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Failed to create tables: " + e.getMessage());
        }
    }

    /**
     * Only the main table is dropped and recreated, so favorites survive a version change. The new
     * main table is empty until createSoundCollection runs again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS main_table");
        onCreate(db);
    }

    /**
     * Pairs each name with the resource ID at the same position and inserts every pair into the
     * main table. The soundNames array must list names in the same order as soundIds and have at
     * least as many entries. Extra names are ignored, and a shorter array throws
     * ArrayIndexOutOfBoundsException before anything is inserted.
     */
    public void createSoundCollection() {
        String[] sound_names = context.getResources().getStringArray(R.array.soundNames);

        // Generated resource IDs are not guaranteed to stay the same across builds.
        // updateFavorites re-links favorites by name for that reason.
        Integer[] soundIds = {
                R.raw.b_can_you_imagein_if_i_had,
                R.raw.b_drank_a_lot,
                R.raw.b_for_whatever_reason,
                R.raw.b_go_crazy,
                R.raw.b_graduated_from_highschool,
                R.raw.b_i_did_not_drink,
                R.raw.b_i_dont_drink,
                R.raw.b_i_never_drank_ok,
                R.raw.b_i_ve_never_had_alcohol,
                R.raw.b_its_a_very_though_thing,
                R.raw.b_one_of_my_only_good_triaits,
                R.raw.b_saw_a_lot_of_people_drinking,
                R.raw.b_they_drink_beer,
                R.raw.b_they_were_in_highschool,
                R.raw.b_what_a_mess_id_be,
                R.raw.b_you_ve_had_enough,
                R.raw.c_look_at_those_hands,
                R.raw.cor_corona_virus_outbreak,
                R.raw.cor_coronavirus,
                R.raw.cor_dont_take_responsibility,
                R.raw.cor_down_to_close_to_zero,
                R.raw.cor_going_down_not_up,
                R.raw.cor_in_great_shape,
                R.raw.cor_it_may_get_bigger,
                R.raw.cor_it_will_disapear,
                R.raw.cor_it_will_go_away_stay_calm,
                R.raw.cor_its_all_over_the_world,
                R.raw.cor_ive_always_known,
                R.raw.cor_little_bit_different,
                R.raw.cor_new_hoax,
                R.raw.cor_ordering_elements,
                R.raw.cor_ordering_supplies,
                R.raw.cor_pretty_good_job_weve_done,
                R.raw.cor_ready_willing_able,
                R.raw.cor_risk_remains_low,
                R.raw.cor_so_well_under_control,
                R.raw.cor_the_coronavirus,
                R.raw.cor_they_are_totally_brilliant,
                R.raw.cor_this_is_a_pendemic,
                R.raw.cor_this_is_a_real,
                R.raw.cor_totally_prepared,
                R.raw.cor_very_little_problem,
                R.raw.cor_very_unusual,
                R.raw.cor_we_have_the_best_people_in_the_world,
                R.raw.cor_youll_be_fine,
                R.raw.i_beat_china,
                R.raw.i_cant_beat_mexico,
                R.raw.i_car_factory,
                R.raw.i_congrats,
                R.raw.i_country_in_trouble,
                R.raw.i_dont_beat_china,
                R.raw.i_dont_beat_china_in_trade,
                R.raw.i_dont_win_any_more,
                R.raw.i_no_victories,
                R.raw.i_tell_stories,
                R.raw.in_1_i_donald_john,
                R.raw.in_2_that_i_will_faithfully,
                R.raw.in_3_the_office_of,
                R.raw.in_4_and_will,
                R.raw.in_5_preserve_protect,
                R.raw.in_6_the_constitution,
                R.raw.in_7_so_help_me_god,
                R.raw.in_all_across_america,
                R.raw.in_america_first,
                R.raw.in_america_is_unstoppable,
                R.raw.in_and_american_families,
                R.raw.in_and_hire_american,
                R.raw.in_and_right_now,
                R.raw.in_benefit_american_workers,
                R.raw.in_buy_american,
                R.raw.in_constantly_complaining,
                R.raw.in_dream_even_bigger,
                R.raw.in_empty_talk,
                R.raw.in_every_decision,
                R.raw.in_everyone_is_listening_to_you_now,
                R.raw.in_factories_closed,
                R.raw.in_fellow_americans,
                R.raw.in_first_lady,
                R.raw.in_follow_two_simple_rules,
                R.raw.in_from_this_day_forward,
                R.raw.in_get_the_job_done,
                R.raw.in_i_will_fight_for_you,
                R.raw.in_is_over,
                R.raw.in_is_your_country,
                R.raw.in_its_going_to_be_only,
                R.raw.in_its_time_to_remember,
                R.raw.in_just_and_reasonable_demands,
                R.raw.in_magnificant,
                R.raw.in_make_usa_great,
                R.raw.in_make_usa_proud,
                R.raw.in_make_usa_safe,
                R.raw.in_make_usa_strong,
                R.raw.in_make_usa_wealthy,
                R.raw.in_never_doing_anything_about_it,
                R.raw.in_never_let_you_down,
                R.raw.in_new_vision_govern_land,
                R.raw.in_no_rume_for_predjudice,
                R.raw.in_open_heart_for_patriotism,
                R.raw.in_our_wonderful_nation,
                R.raw.in_over_the_horizont,
                R.raw.in_people_of_the_world,
                R.raw.in_small_and_large,
                R.raw.in_starting_right_here,
                R.raw.in_that_all_changes,
                R.raw.in_the_bible_tells_us,
                R.raw.in_the_forgotten_men_and_women,
                R.raw.in_the_hour_of_action,
                R.raw.in_the_likes,
                R.raw.in_the_mistories_of_space,
                R.raw.in_the_usa,
                R.raw.in_think_big,
                R.raw.in_transfer_of_power,
                R.raw.in_transfering_power,
                R.raw.in_we_are_looking_only_to_the_future,
                R.raw.in_we_are_one_nation,
                R.raw.in_we_must_protect_our_borders,
                R.raw.in_we_will_not_fail,
                R.raw.in_we_will_shine,
                R.raw.in_will_be_forgotten_no_longer,
                R.raw.in_winning_like_never_before,
                R.raw.in_you_will_never_be_ignored_again,
                R.raw.m_build_a_wall,
                R.raw.m_built_quickly,
                R.raw.mn_billions_and_billions,
                R.raw.mn_employ_people,
                R.raw.mn_great_company,
                R.raw.mn_i_pay_a_lot_of_tax,
                R.raw.mn_love_my_life,
                R.raw.mn_made_lot_of_money,
                R.raw.mn_many_many_millions_of_dollars,
                R.raw.mn_net_worth,
                R.raw.mn_owe_japan,
                R.raw.mn_probably_trillions,
                R.raw.mn_really_rich,
                R.raw.mn_small_loan_of_a_million_dollars,
                R.raw.mn_sold_appartment,
                R.raw.mn_to_sb_from_china,
                R.raw.mn_we_owe_china,
                R.raw.mn_wonderful_family,
                R.raw.n_barak_obama,
                R.raw.n_china,
                R.raw.n_donald_trump,
                R.raw.n_ivanca,
                R.raw.n_japan,
                R.raw.n_kay_donnie_don,
                R.raw.n_melania,
                R.raw.n_mexican_gov,
                R.raw.n_mexico,
                R.raw.n_president_trump,
                R.raw.n_rosie_o_donnald,
                R.raw.n_saudi_arabia,
                R.raw.n_tiffany,
                R.raw.null_sound,
                R.raw.o_and_some_i_assume_are_good_people,
                R.raw.o_bigly,
                R.raw.o_bing_1,
                R.raw.o_bing_2,
                R.raw.o_bong,
                R.raw.o_bumbumbum,
                R.raw.o_confiscate_their_coats,
                R.raw.o_five_houndred_billion_dollars,
                R.raw.o_huge_2,
                R.raw.o_i_dont_believe_stamina,
                R.raw.o_i_dont_believe_that_hillary_stamina,
                R.raw.o_i_love_babies,
                R.raw.o_i_said_she_stamina,
                R.raw.o_im_a_free_trader,
                R.raw.o_low_energy,
                R.raw.o_no_coats,
                R.raw.o_no_get_those_lights_off,
                R.raw.o_off,
                R.raw.o_she_does_not_have_the_stamina,
                R.raw.o_stamina,
                R.raw.o_thats_a_problem_to_me,
                R.raw.o_the_stamina,
                R.raw.o_they_do_not_want_me,
                R.raw.o_they_re_too_bright,
                R.raw.o_tremendous,
                R.raw.o_turn_em_off,
                R.raw.o_turn_off_the_lights,
                R.raw.o_we_do_not_need,
                R.raw.o_what_a_beautiful_baby,
                R.raw.o_you_have_to_speak_english,
                R.raw.o_you_need_tremendous_stamina,
                R.raw.p_a_truly_great_leader,
                R.raw.p_all_talk,
                R.raw.p_american_dream,
                R.raw.p_and_stronger,
                R.raw.p_better,
                R.raw.p_bigger,
                R.raw.p_china_all_the_time,
                R.raw.p_greatest_president,
                R.raw.p_i_love_china,
                R.raw.p_i_run_i_win,
                R.raw.p_i_will_be,
                R.raw.p_i_will_bring_it_back,
                R.raw.p_is_dead,
                R.raw.p_make_america_great_again,
                R.raw.p_no_action,
                R.raw.p_nobody_like_me,
                R.raw.p_our_country_needs,
                R.raw.p_politicians,
                R.raw.p_running_for_president,
                R.raw.p_the_bushe,
                R.raw.p_we_have_loosers
        };

        // Every object is built first, so a missing name fails before any insert happens.
        ArrayList<SoundObject> soundObjectList = new ArrayList<>();
        for (int i = 0; i < soundIds.length; i++) {
            soundObjectList.add(new SoundObject(sound_names[i], soundIds[i]));
        }

        // Rows are inserted one at a time. A row whose resourceID is already in the table is
        // rejected by putIntoMain, so running this again adds no duplicates.
        for (SoundObject sound : soundObjectList) {
            putIntoMain(sound);
        }
    }

    /**
     * Reports whether the favorites table already holds a row with this sound's resourceID. exists
     * starts at -1 and is replaced only by a matching row's value, so the result is true only when
     * a match is found and its ID is above zero.
     */
    private boolean verification(SQLiteDatabase db, SoundObject soundObject) {
        // Verification for the insertion of data
        int exists = -1;
        Cursor c = null;
        try {
            c = db.query("favorites_table", new String[]{"resourceID"}, "resourceID=?",
                    new String[]{soundObject.getItemId().toString()}, null, null, null);
            // Only the first matching row is read, because any one match is enough.
            if (c.moveToFirst()) {
                exists = c.getInt(0);
            }
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "Cursor is a NullPointer: " + e.getMessage());
        } finally {
            // Closing in finally releases the cursor whether the query succeeded or threw.
            if (c != null) {
                c.close();
            }
        }

        return (exists > 0);
    }

    /**
     * Uses insertOrThrow, so a failure surfaces as an exception instead of the -1 return value of
     * insert.
     */
    private void putIntoMain(SoundObject item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values;
        try {
            values = new ContentValues();
            values.put("name", item.getItemName());
            values.put("resourceID", item.getItemId());

            // The resourceID column is unique, so a second insert of the same ID throws a
            // constraint exception, which is a subclass of SQLException. The catch logs it and
            // skips only that row.
            db.insertOrThrow("main_table", null, values);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "(MAIN) Failed to insert sound: " + e.getMessage());
        }
    }

    /**
     * Returns every row of the main table sorted by name. An empty table gives an empty list and a
     * debug log line.
     */
    public ArrayList<SoundObject> getSoundCollection() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<SoundObject> sounds = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = db.query("main_table", new String[]{"name", "resourceID"}, null, null, null, null, "name");
            // With no rows the loop is skipped and only the log line is written.
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    // getInt returns a primitive that is boxed into the Integer field of
                    // SoundObject.
                    Integer id = cursor.getInt(cursor.getColumnIndex("resourceID"));
                    SoundObject sound = new SoundObject(name, id);
                    sounds.add(sound);
                }
            } else {
                Log.d(LOG_TAG, "Failed to convert data");
            }
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "Cursor is a NullPointer: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sounds;
    }

    /**
     * Prefix search on the name column. For input "Bi" the pattern becomes "bi%", which matches
     * names starting with "bi". SQLite LIKE ignores case for ASCII letters, so names starting with
     * "Bi" match too. A % or _ in the input acts as a wildcard, and a null query throws
     * NullPointerException inside the try, which is logged and returns an empty list.
     */
    public ArrayList<SoundObject> getSoundCollectionFromQuery(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<SoundObject> sounds = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = db.query("main_table", new String[]{"name", "resourceID"},
                    "name LIKE ?", new String[]{query.toLowerCase() + "%"}, null, null, "name");
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    Integer id = cursor.getInt(cursor.getColumnIndex("resourceID"));
                    SoundObject sound = new SoundObject(name, id);
                    sounds.add(sound);
                }
            } else {
                Log.d(LOG_TAG, "Failed to convert data");
            }
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "Cursor is a NullPointer: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sounds;
    }

    /**
     * The favorites table has no unique constraint, so the verification check below is the only
     * thing that stops the same resourceID from being stored twice.
     */
    public void addFavorite(SoundObject item) {
        // Save the sound to the favorites table unless it is already there
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values;

        // The check and the insert both use the same writable handle.
        if (!verification(db, item)) {
            try {
                values = new ContentValues();
                values.put("name", item.getItemName());
                values.put("resourceID", item.getItemId());

                // A rejected insert is logged and does not reach the caller.
                db.insertOrThrow("favorites_table", null, values);
            } catch (SQLException e) {
                Log.e(LOG_TAG, "(FAVORITES) Failed to insert sound: " + e.getMessage());
            }
        }
    }

    /**
     * Deletes every favorites row with this sound's resourceID. The context parameter is used only
     * to decide whether to refresh the screen and is separate from the stored application context.
     */
    public void removeFavorite(Context context, SoundObject soundObject) {
        SQLiteDatabase db = this.getWritableDatabase();

        // getItemId is unboxed into an int here, so a null ID would throw before the delete runs.
        int result = db.delete("favorites_table", "resourceID=?",
                new String[]{Integer.toString(soundObject.getItemId())});
        // The list is refreshed only when a row was actually removed and the caller is a
        // FavoriteActivity. Other callers must refresh their own views.
        if ((result != 0) && context instanceof FavoriteActivity) {
            ((FavoriteActivity) context).refreshSoundList();
        }
    }

    /**
     * Same read pattern as getSoundCollection, applied to the favorites table and sorted by name.
     */
    public ArrayList<SoundObject> getFavorites() {
        // Retrieve the sounds from the database
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<SoundObject> sounds = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = db.query("favorites_table", new String[]{"name", "resourceID"}, null, null, null, null, "name");
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    Integer id = cursor.getInt(cursor.getColumnIndex("resourceID"));
                    SoundObject sound = new SoundObject(name, id);
                    sounds.add(sound);
                }
            } else {
                Log.d(LOG_TAG, "Failed to convert data");
            }
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "Cursor is a NullPointer: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sounds;
    }

    /**
     * A favorite whose name no longer appears in the main table keeps its old ID.
     */
    public void updateFavorites() {
        // Re-link favorites to the current resource IDs of the main table, matched by name
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor favoriteCursor = null;
        Cursor mainCursor = null;
        try {
            // Order does not matter here, because each favorite is handled on its own.
            favoriteCursor = db.query("favorites_table", new String[]{"name", "resourceID"}, null, null, null, null, null);
            if (favoriteCursor.getCount() != 0) {
                while (favoriteCursor.moveToNext()) {
                    String name = favoriteCursor.getString(favoriteCursor.getColumnIndex("name"));
                    String sql = "SELECT * FROM main_table WHERE name = ?";
                    // The previous iteration's main-table cursor is closed before a new query, so
                    // only one is open at a time.
                    if (mainCursor != null) {
                        mainCursor.close();
                    }
                    // Looks up the current main-table row for this favorite by exact name. If
                    // several rows share the name, only the first is used.
                    mainCursor = db.rawQuery(sql, new String[]{name});
                    if (mainCursor.getCount() != 0) {
                        mainCursor.moveToFirst();
                        // Writes only when the IDs differ. For example, a favorite stored with ID
                        // 100 whose main row now has ID 205 is updated to 205.
                        if (favoriteCursor.getInt(favoriteCursor.getColumnIndex("resourceID"))
                                != mainCursor.getInt(mainCursor.getColumnIndex("resourceID"))) {
                            ContentValues values = new ContentValues();
                            values.put("resourceID", mainCursor.getInt(mainCursor.getColumnIndex("resourceID")));
                            // The update matches on name, so every favorites row with that name
                            // gets the new ID.
                            db.update("favorites_table", values, "name=?", new String[]{name});
                        }
                    } else {
                        Log.d(LOG_TAG, "Cursor is empty or failed to convert data");
                        mainCursor.close();
                    }
                }
            } else {
                Log.d(LOG_TAG, "Cursor is empty or failed to convert data");
                favoriteCursor.close();
            }
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "Cursor is a NullPointer: " + e.getMessage());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to update favorites: " + e.getMessage());
        } finally {
            // Both cursors are closed here on every path, including the early closes in the empty
            // branches.
            if (favoriteCursor != null) {
                favoriteCursor.close();
            }
            if (mainCursor != null) {
                mainCursor.close();
            }
        }
    }

    /**
     * Leaves an empty main table and does not touch favorites. The caller must run
     * createSoundCollection to refill it and then updateFavorites to re-link stored favorites to
     * the new IDs.
     */
    public void appUpdate() {
        // Update the main table in the case that the app gets updated
        try {
            // The handle is obtained inside the try, so an SQLException thrown while opening the
            // database is also logged.
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DROP TABLE IF EXISTS main_table");
            db.execSQL(SQL_CREATE_MAIN_TABLE);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Failed to update the main table on app update: " + e.getMessage());
        }
    }
}
