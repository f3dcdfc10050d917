/*
 * Checks the device database that DeviceDb builds from the app's assets. The first test scans
 * every .java and .kt file under src/main/java for quoted names such as
 * "clsCommon_getVanStockByItemNumber", looks each one up in RtCoreSql and prepares its SQL after
 * filling in placeholders. The second inserts one RtRouteInventory row and runs a single named
 * query to check the van stock arithmetic.
 */
package com.evdenor.xnapppresales.database;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The device database that the server hands out: every named query that the code asks for is there and runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceDatabaseTest {

    @Test
    public void everyNamedQueryOfTheCodeIsThereAndPreparesAgainstTheSchema() throws Exception {
        SQLiteDatabase db = DeviceDb.create(RuntimeEnvironment.getApplication());
        Set<String> asked = new TreeSet<>();
        // Group 1 is the name without its quotes; the TreeSet drops duplicates and keeps the
        // failure lists in sorted order.
        Pattern name = Pattern.compile("\"(cls[A-Za-z0-9]+_[A-Za-z0-9_]+)\"");
        try (Stream<java.nio.file.Path> files = Files.walk(new File("src/main/java").toPath())) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) files::iterator) {
                if (p.toString().endsWith(".java") || p.toString().endsWith(".kt")) {
                    Matcher m = name.matcher(new String(Files.readAllBytes(p), "UTF-8"));
                    while (m.find()) {
                        asked.add(m.group(1));
                    }
                }
            }
        }
        List<String> missing = new ArrayList<>();
        List<String> broken = new ArrayList<>();
        for (String query : asked) {
            // In SQLite, LIKE matches ASCII letters case-insensitively, and each '_' in the name
            // matches any single character; the first matching row is used.
            try (Cursor c = db.rawQuery("SELECT QuerySql FROM RtCoreSql WHERE QueryName LIKE ?", new String[]{query})) {
                if (!c.moveToFirst()) {
                    missing.add(query);
                    continue;
                }
                String sql = c.getString(0);
                // (?is) makes the check case-insensitive and lets '.' span newlines, so multi-line
                // fragments are skipped too.
                if (sql.matches("(?is)\\s*(AND|OR)\\b.*")) {
                    continue; // a filter that its caller appends to another query
                }
                // the callers replace each ?Name by its value: a column name where a column stands,
                // a number for every other value here
                sql = sql.replaceAll("\\.\\?[A-Za-z_][A-Za-z0-9_]*", ".ItemNumber")
                        .replaceAll("(?i)(SET\\s+|,\\s*)\\?[A-Za-z_][A-Za-z0-9_]*(\\s*=)", "$1ItemNumber$2")
                        .replaceAll("\\?[A-Za-z_][A-Za-z0-9_]*", "1");
                // For example "t.?Col" becomes "t.ItemNumber", "SET ?Qty =" becomes "SET
                // ItemNumber =", and "RouteKey = ?RouteKey" becomes "RouteKey = 1".
                try {
                    // Preparing without running still rejects syntax errors and unknown tables or
                    // columns.
                    db.compileStatement(sql).close();
                } catch (Exception e) {
                    broken.add(query + ": " + e.getMessage());
                }
            }
        }
        // Guards against a scan that finds nothing, which would leave both lists empty and let the
        // test pass.
        assertTrue("the code asks for named queries", asked.size() > 200);
        assertEquals("named queries missing from RtCoreSql", new ArrayList<String>(), missing);
        assertEquals("named queries that do not prepare", new ArrayList<String>(), broken);
    }

    @Test
    public void vanStockIsLoadPlusMovementsLessSalesAndSpoils() throws Exception {
        SQLiteDatabase db = DeviceDb.create(RuntimeEnvironment.getApplication());
        db.execSQL("INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ItemNumber, PrevStockQty, LoadQty, LoadAddQty,"
                + " LoadCutQty, TransferIn, TransferOut, ReturnQty, SaleQty, VanSpoilsQty)"
                + " VALUES (7, 3, 'A100', 2, 50, 5, 1, 4, 3, 2, 20, 1)");
        String sql;
        try (Cursor c = db.rawQuery("SELECT QuerySql FROM RtCoreSql WHERE QueryName LIKE ?",
                new String[]{"clsCommon_getVanStockByItemNumber"})) {
            assertTrue(c.moveToFirst());
            sql = c.getString(0);
        }
        // Fills the three placeholders with the keys of the row inserted above.
        sql = sql.replaceAll("\\?RouteKey", "7").replaceAll("\\?InventoryKey", "3").replaceAll("\\?ItemNumber", "A100");
        try (Cursor c = db.rawQuery(sql, null)) {
            assertTrue(c.moveToFirst());
            // 2 + 50 + 5 - 1 + 4 - 3 + 2 - 20 - 1 = 38: the load, additions, transfers in and
            // returns are added; cuts, transfers out, sales and spoils are taken away.
            assertEquals(2 + 50 + 5 - 1 + 4 - 3 + 2 - 20 - 1, c.getInt(0));
        }
    }
}
