package com.belvero.trumpsoundboard;

import java.lang.reflect.Field;

/**
 * Every test runs on a new application with its own data folder, so the DatabaseHandler singleton
 * of the test before is closed and forgotten.
 */
final class Stores {
    private Stores() {
    }

    static void forgetInstance() throws ReflectiveOperationException {
        Field field = DatabaseHandler.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseHandler instance = (DatabaseHandler) field.get(null);
        if (instance != null) {
            instance.close();
        }
        field.set(null, null);
    }
}
