package com.evdenor.xnapppresales.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.util4.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the device database as the sync service hands it out, from the schema and the named queries
 * that ship in the app's assets (database/device_schema.sql, database/core_sql.sql), at the path the app
 * opens (AppConstants.databasePath, where the sync puts the download). Tests then put in their own rows.
 */
public final class DeviceDb {

    private DeviceDb() {
    }

    public static SQLiteDatabase create(Context context) throws IOException {
        File file = new File(AppConstants.databasePath);
        file.getParentFile().mkdirs();
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String asset : new String[]{"database/device_schema.sql", "database/core_sql.sql"}) {
            for (String statement : statements(read(context, asset))) {
                db.execSQL(statement);
            }
        }
        return db;
    }

    /** The device database as a download leaves it: the schema, the named queries and a day's rows (database/day.sql). */
    public static SQLiteDatabase day(Context context) throws IOException {
        SQLiteDatabase db = create(context);
        try (InputStream in = DeviceDb.class.getResourceAsStream("/database/day.sql")) {
            for (String statement : statements(new String(in.readAllBytes(), StandardCharsets.UTF_8))) {
                db.execSQL(statement);
            }
        }
        return db;
    }

    /** The route's settings as the tenant's parameter rows name them: name, value, name, value, ... */
    public static void settings(SQLiteDatabase db, Object... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            db.execSQL("INSERT INTO RtRouteParameters (ParameterName, ParameterValue) VALUES (?, ?)", new Object[]{namesAndValues[i], namesAndValues[i + 1]});
        }
    }

    static String read(Context context, String asset) throws IOException {
        try (InputStream in = context.getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** The statements of an SQL script: split at each semicolon outside quotes, comment lines dropped. */
    static List<String> statements(String script) {
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (String line : script.split("\n")) {
            if (!quoted && line.trim().startsWith("--")) {
                continue;
            }
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '\'') {
                    quoted = !quoted;
                }
                if (c == ';' && !quoted) {
                    if (current.toString().trim().length() > 0) {
                        result.add(current.toString().trim());
                    }
                    current.setLength(0);
                } else {
                    current.append(c);
                }
            }
            current.append('\n');
        }
        if (current.toString().trim().length() > 0) {
            result.add(current.toString().trim());
        }
        return result;
    }
}
