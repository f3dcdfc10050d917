/*
 * Wraps Android SQLite access: once openDatabase has filled db, the methods run inserts, updates,
 * deletes, raw cursors and single-value queries on it, and most retry up to two more times after
 * an SQLException and echo the statement to the DB log. Named SQL text is kept in the RtCoreSql
 * table, looked up by name, and has its placeholders replaced by plain text substitution before it
 * runs. The three Object fields change role with the constructor: a database and its open helper,
 * a LifecycleRegistry and Handler used by postAtFront, or a LocationManager and listener. Most
 * methods at the end just forward to the core methods under other names.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.LifecycleService;

import app.location.LocationListenerImpl;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public final class DatabaseManager
{
    /**
     * Holds the SQLiteDatabase after openDatabase, the LifecycleRegistry in the LifecycleService
     * constructor, or the LocationManager in the location constructor; each method casts it to the
     * type it needs, so calling a method meant for another mode throws ClassCastException.
     */
    public Object db;
    /**
     * Holds the DbOpenHelper, the Handler, or the LocationListenerImpl, depending on which
     * constructor ran.
     */
    public Object helper;
    /**
     * The activity in the two activity constructors; in the LifecycleService mode it holds the
     * most recent LifecycleDispatch, starting as null.
     */
    public Object context;

    /**
     * Only builds the open helper; db stays null until openDatabase is called, so that call must
     * come before any query, insert or transaction method.
     */
    public DatabaseManager(VelmetixBaseActivity context) {
        this.context = context;
        helper = new DbOpenHelper(context, AppConstants.databasePath, null, 1, 0);
    }

    /**
     * If a database file already exists it is backed up first, so a first run with no file has
     * nothing to copy. The database is then opened for writing, with one more attempt if the first
     * open throws.
     */
    public void openDatabase() {
        try {
            File f = new File(AppConstants.databasePath);

            // The log call passes Log.INFO while the calls below pass 4, which is the same level
            // value.
            if (!f.exists())
                AppHelper.writeLog(Log.INFO, "DB file not exists, Blank DB detected. Creating new database", "VelmetixPreSalesDBAdapter");
            else
                AppUtils.backupDatabase((VelmetixBaseActivity) this.context, "", AppConstants.databasePath, AppConstants.databaseFile);

            AppHelper.writeLog(4, "Open DB file path: " + AppConstants.databasePath, "VelmetixPreSalesDBAdapter");


            // If both attempts throw, the exception is only logged and db keeps its earlier value,
            // which is null on a new instance.
            try {
                //Make sure to make the DB writable
                db = ((DbOpenHelper)(helper)).getWritableDatabase();
                AppHelper.writeLog(4, "DB Open Success", "VelmetixPreSalesDBAdapter");
            } catch (Exception e) {
                AppHelper.writeLog(4, "Exception" + e, "VelmetixPreSalesDBAdapter");

                try {
                    db = ((DbOpenHelper) helper).getWritableDatabase();
                    AppHelper.writeLog(4, "DB Open Success", "VelmetixPreSalesDBAdapter");
                } catch (Exception ex) {
                    AppHelper.writeLog(4, "Exception: " + ex, "VelmetixPreSalesDBAdapter");
                }

            }
            AppUtils.deleteFile(AppConstants.databaseFile);
            AppHelper.writeLog(4, "DB opened", "VelmetixPreSalesDBAdapter");
        } catch (SQLiteException e) {
            AppHelper.writeLog(4, "Exception in DB open " + e, "VelmetixPreSalesDBAdapter");
        }
    }

    /**
     * Sets up the lifecycle mode used by postAtFront; the no-argument Handler is bound to the
     * Looper of the thread that runs this constructor. context is left null, so the first
     * postAtFront finds no pending dispatch.
     */
    public DatabaseManager(LifecycleService lifecycleservice) {
        db = new androidx.lifecycle.LifecycleRegistry(lifecycleservice);
        helper = new Handler();
    }


    /**
     * Returns the number of rows SQLiteDatabase.update changed, or 0 if every attempt fails.
     * whereArgs is null, so the where clause must already contain its values; a null clause
     * updates every row of the table.
     */
    public int updateData(String tableName, String whereClause, ContentValues cv) {
        int rowEffect = 0;
        try{
            rowEffect=((SQLiteDatabase) db).update(tableName, cv, whereClause, null);
            // The logged text is rebuilt from cv by buildStatement, with the "SET " ending that
            // buildStatement uses to spot the first column.
            AppHelper.logDbMessage("executeNonQuery -> " + DatabaseManager.buildStatement(cv, whereClause, "UPDATE", "Update " + tableName + " SET "));

            AppHelper.writeLogWithLevel(Log.INFO, "updateData -" + tableName, DatabaseManager.class.getSimpleName(), "DB");
        }catch(Exception ex){
            AppHelper.writeLog(Log.INFO,"Exception in updateData "+ex, "VelmetixPreSalesDBAdapter");
            int retryAttempt = 0;
            boolean success = false;
            // Retries run at most twice after the first failure, so there are three tries in
            // total; only SQLException is caught here, so any other exception thrown during a
            // retry leaves the method.
            while (!success && retryAttempt < 2) {
                try {
                    rowEffect=((SQLiteDatabase) db).update(tableName, cv, whereClause, null);
                    AppHelper.logDbMessage("executeNonQuery -> " + DatabaseManager.buildStatement(cv, whereClause, "UPDATE", "Update " + tableName + " SET "));
                    success = true;
                }catch(SQLException e){
                    AppHelper.writeLog(Log.INFO,"Exception in updateData "+ex, "VelmetixPreSalesDBAdapter");
                    retryAttempt++;
                }
            }
        }
        return rowEffect;
    }
    /**
     * Returns the new row id, or -1 if the insert does not succeed. SQLiteDatabase.insert reports
     * a failed insert by returning -1 rather than throwing, so such a failure comes back as -1
     * without going through the retry path.
     */
    public long insertData(ContentValues cv, String tableName) {
        long rowId = -1;
        try{
            rowId=((SQLiteDatabase) db).insert(tableName, null, cv);
            // Rows of the outgoing message table are left out of the DB message log; this check
            // matches the table name exactly, ignoring case.
            if (!tableName.equalsIgnoreCase("RTOUTGOINGMSG")) {
                AppHelper.logDbMessage("executeNonQuery -> " + DatabaseManager.buildStatement(cv,null, "INSERT", "INSERT INTO " + tableName));
            }
        }catch(Exception ex){
            AppHelper.writeLog(4,"Exception in insertData "+ex, "VelmetixPreSalesDBAdapter");
            int retryAttempt = 0;
            boolean success = false;
            while (!success && retryAttempt < 2) {
                try {
                    rowId=((SQLiteDatabase) db).insert(tableName, null, cv);
                    if (!tableName.equalsIgnoreCase("RTOUTGOINGMSG")) {
                        AppHelper.logDbMessage("executeNonQuery -> " + DatabaseManager.buildStatement(cv,null, "INSERT", "INSERT INTO " + tableName));
                    }
                    success = true;
                }catch(SQLException e){
                    AppHelper.writeLog(4,"Exception in insertData "+ex, "VelmetixPreSalesDBAdapter");
                    retryAttempt++;
                }
            }
        }
        return rowId;
    }
    /**
     * insertOrThrow does throw on failure, but this method catches it and retries; after the last
     * failed retry it returns normally, so the caller gets no sign that the row is missing.
     */
    public void insertDataOrThrow(ContentValues cv, String tableName) {
        try{
            ((SQLiteDatabase) db).insertOrThrow(tableName, null, cv);
            if(!tableName.equalsIgnoreCase("RTOUTGOINGMSG")) {
                AppHelper.writeLogWithLevel(Log.INFO, "insertData -" + tableName, DatabaseManager.class.getSimpleName(), "DB");
            }

            AppHelper.writeLogWithLevel(Log.INFO, "insertData -" + tableName, DatabaseManager.class.getSimpleName(), "DB");
        }catch(Exception ex){
            AppHelper.writeLog(4,"Exception in insertData "+ex, "VelmetixPreSalesDBAdapter");
            int retryAttempt = 0;
            boolean success = false;
            while (!success && retryAttempt < 2) {
                try {
                    ((SQLiteDatabase) db).insertOrThrow(tableName, null, cv);
                    if (!tableName.equalsIgnoreCase("RTOUTGOINGMSG")) {
                        AppHelper.writeLogWithLevel(Log.INFO, "insertData -" + tableName, DatabaseManager.class.getSimpleName(), "DB");
                    }
                    success = true;
                }catch(SQLException e){
                    AppHelper.writeLog(4,"Exception in insertData "+ex, "VelmetixPreSalesDBAdapter");
                    retryAttempt++;
                }
            }
        }
    }
    /**
     * Returns an open cursor that the caller must close, or null if every attempt throws. The
     * first attempt only catches SQLiteException; the SQL is run as given with no bind arguments.
     */
    public Cursor getRecordsWithRawQuery(String sql)  {
        Cursor cursor = null;


        try{
            cursor = ((SQLiteDatabase) db).rawQuery(sql, null);
        }catch(SQLiteException ex1){
            AppHelper.writeLog(Log.INFO,"Exception in getRecordsWithRawQuery "+ex1.getMessage()+sql, "VelmetixPreSalesDBAdapter");
            int retryAttempt = 0;
            boolean success = false;
            while (!success && retryAttempt < 2) {
                try {
                    cursor = ((SQLiteDatabase) db).rawQuery(sql, null);
                    success = true;
                }catch(SQLException ex){
                    AppHelper.writeLog(Log.INFO,"Exception in getRecordsWithRawQuery "+ex1.getMessage()+sql, "VelmetixPreSalesDBAdapter");
                    retryAttempt++;
                }
            }
        }
        return cursor;
    }

    /**
     * Counts rows in the RtCstGeoCode table that match whereClause; the table name is fixed and
     * tbl is passed as the single column to select, so it must name a column of that table.
     */
    public int getRecordCount(String tbl, String whereClause) {
        Object objectResult = null;
        Cursor result = null;
        try{
            // For example tbl "CustomerId" with clause "RouteId = 3" runs SELECT CustomerId FROM
            // RtCstGeoCode WHERE RouteId = 3, and the cursor's row count is the result.
            result=((SQLiteDatabase) db).query(("RtCstGeoCode"), (new String[] {
                    tbl}), whereClause, null, null, null, null);
            objectResult=result;

        }catch(Exception ex){
            objectResult=ex;
            AppHelper.writeLog(Log.INFO,"Exception in getRecordCount "+objectResult, "VelmetixPreSalesDBAdapter");
            int retryAttempt = 0;
            boolean success = false;
            while (!success && retryAttempt < 2) {
                try {
                    result=((SQLiteDatabase) db).query(("RtCstGeoCode"), (new String[] {
                            tbl}), whereClause, null, null, null, null);
                    success = true;
                }catch(SQLException e){
                    AppHelper.writeLog(Log.INFO,"Exception in getRecordCount "+objectResult, "VelmetixPreSalesDBAdapter");
                    retryAttempt++;
                }
            }
        }
        // The cursor is closed here, after its count is read, so no cursor is left open once the
        // count has been taken.
        int count = result.getCount();
        result.close();
        return count;
    }

    /**
     * The where clause is pasted into the statement as raw SQL text, so any values in it must be
     * quoted by the caller; the argument order is clause first, table second.
     */
    public void deleteRecordsWhere(String whereClause, String tableName)
    {
        try {
            ((SQLiteDatabase)this.db).execSQL("DELETE FROM " + tableName + " WHERE " + whereClause);

            // Unlike insertData, this check upper-cases the name and tests containment, so any
            // table name containing RTOUTGOINGMSG is left out of the DB message log.
            if (!tableName.toUpperCase().contains("RTOUTGOINGMSG")) {
                AppHelper.logDbMessage("executeNonQuery -> DELETE FROM " + tableName + " WHERE " + whereClause);
            }

            AppHelper.writeLogWithLevel(Log.INFO, "deleteRecords - DELETE -" + tableName + " Where -" + whereClause, DatabaseManager.class.getSimpleName(), "DB");
        }
        catch (SQLException ex)
        {
            AppHelper.logException("SQLException deleteRecords : " + tableName + " WHERE " + whereClause, ex, "VelmetixPreSalesDBAdapter");

            int retryAttempt = 0;
            for (boolean success = false; (!success) && (retryAttempt < 2); )
            {
                try
                {
                    ((SQLiteDatabase)this.db).execSQL("DELETE FROM " + tableName + " WHERE " + whereClause);

                    if (!tableName.toUpperCase().contains("RTOUTGOINGMSG")) {
                        AppHelper.logDbMessage("executeNonQuery -> DELETE FROM " + tableName + " WHERE " + whereClause);
                    }

                    success = true;
                }
                catch (SQLException e)
                {
                    AppHelper.logException("SQLException deleteRecords : " + tableName + " WHERE " + whereClause, ex, "VelmetixPreSalesDBAdapter");
                    retryAttempt++;
                }
            }
        }
    }

    /**
     * Removes every row of the table with a DELETE statement that has no where clause; the table
     * itself stays.
     */
    public void deleteRecords(String tableName)
    {
        try
        {
            ((SQLiteDatabase)this.db).execSQL("DELETE FROM " + tableName);

            if (!tableName.toUpperCase().contains("RTOUTGOINGMSG")) {
                AppHelper.logDbMessage("executeNonQuery -> DELETE FROM " + tableName);
            }

            AppHelper.writeLogWithLevel(Log.INFO, "deleteRecords - DELETE -" + tableName, DatabaseManager.class.getSimpleName(), "DB");
        }
        catch (SQLException ex)
        {
            AppHelper.logException("SQLException deleteRecords : " + tableName, ex, "VelmetixPreSalesDBAdapter");

            int retryAttempt = 0;
            for (boolean success = false; (!success) && (retryAttempt < 2); )
            {
                try
                {
                    ((SQLiteDatabase)this.db).execSQL("DELETE FROM " + tableName);

                    if (!tableName.toUpperCase().contains("RTOUTGOINGMSG")) {
                        AppHelper.logDbMessage("executeNonQuery -> DELETE FROM " + tableName);
                    }

                    success = true;
                }
                catch (SQLException e)
                {
                    AppHelper.logException("SQLException deleteRecords : " + tableName, ex, "VelmetixPreSalesDBAdapter");
                    retryAttempt++;
                }
            }
        }
    }

    /**
     * Reads the stored SQL text for a name from RtCoreSql and returns "" if it is missing or the
     * lookup fails.
     */
    public String getQuery(String queryName)
    {
        String coreQuery = "";
        try
        {
            // LIKE makes % and _ in the name act as wildcards, and SQLite's LIKE ignores ASCII
            // case by default; if several rows match, simpleQueryForString takes the first row it
            // gets.
            String sql = "SELECT QuerySql FROM RtCoreSql WHERE QueryName LIKE '" + queryName + "'";
            // No matching row makes simpleQueryForString throw SQLiteDoneException, a kind of
            // SQLException, so executeScalarString retries twice and then gives "".
            coreQuery = executeScalarString(sql);
        }
        catch (Exception ex)
        {
            AppHelper.logException("getQuery \n", ex, "VelmetixPreSalesDBAdapter");
        }
        return coreQuery;
    }

    public String getQueryWithParams(String queryName, HashMap params)
    {
        String coreQuery = "";
        try
        {
            String sql = "SELECT QuerySql FROM RtCoreSql WHERE QueryName LIKE '" + queryName + "'";
            coreQuery = executeScalarString(sql);
            // Substitution is skipped when the text is empty or no parameters are given, so the
            // stored text comes back unchanged in those cases.
            if ((!coreQuery.equals("")) && (params.size() > 0)) {
                for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) params.entrySet()) {
                    // No quoteReplacement is applied here, so a $ or \ in a value is read as part
                    // of the replacement pattern by replaceAll.
                    coreQuery = coreQuery.replaceAll((String)entry.getKey(), (String)entry.getValue());
                }
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("getQuery \n" + coreQuery, ex, "VelmetixPreSalesDBAdapter");
        }
        return coreQuery;
    }

    /**
     * Returns the first column of the first row as text, or "" if the statement cannot be compiled
     * or returns no row after the retries.
     */
    public String executeScalarString(String sql)
    {
        String result = "";
        try
        {
            SQLiteStatement statement = ((SQLiteDatabase)this.db).compileStatement(sql);
            // The inner finally closes the compiled statement even when the query throws, so a
            // failed attempt leaves no statement open before the retry compiles a new one.
            try {
                result = statement.simpleQueryForString();
            } finally {
                statement.close();
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("executeScalarString \n" + sql, ex, "VelmetixPreSalesDBAdapter");

            int retryAttempt = 0;
            for (boolean success = false; (!success) && (retryAttempt < 2); )
            {
                try
                {
                    SQLiteStatement statement = ((SQLiteDatabase)this.db).compileStatement(sql);
                    try {
                        result = statement.simpleQueryForString();
                    } finally {
                        statement.close();
                    }
                    success = true;
                }
                catch (SQLException e)
                {
                    AppHelper.logException("executeScalarString \n" + sql, ex, "VelmetixPreSalesDBAdapter");
                    retryAttempt++;
                }
            }
        }
        return result;
    }

    /**
     * Runs one statement that returns no rows. Failures are retried twice and then dropped, so the
     * caller is not told when a statement never ran.
     */
    public void executeNonQuery(String sql)
    {
        try
        {
            ((SQLiteDatabase)this.db).execSQL(sql);

            if (!sql.toUpperCase().contains("RTOUTGOINGMSG")) {
                AppHelper.logDbMessage("executeNonQuery -> " + sql);
            }
        }
        catch (SQLException ex)
        {
            // ALTER statements are expected to fail when the column already exists
            if (!sql.contains("ALTER")) {
                AppHelper.logException("excuteNonQuery - " + sql, ex, "VelmetixPreSalesDBAdapter");
            }
            int retryAttempt = 0;
            for (boolean success = false; (!success) && (retryAttempt < 2); )
            {
                try
                {
                    ((SQLiteDatabase)this.db).execSQL(sql);
                    if (!sql.toUpperCase().contains("RTOUTGOINGMSG")) {
                        AppHelper.logDbMessage("executeNonQuery -> " + sql);
                    }

                    success = true;
                }
                catch (SQLException e)
                {
                    if (!sql.contains("ALTER"))
                    {
                        AppHelper.logException("excuteNonQuery - " + sql, ex, "VelmetixPreSalesDBAdapter");
                    }
                    retryAttempt++;
                }
            }
        }
    }

    /**
     * Returns the first column of the first row as a long, or 0 when every attempt fails; a query
     * that finds no row also ends as 0, so 0 cannot tell an empty result from a real zero.
     */
    public long executeScalarLong(String sql)
    {
        long result = 0L;
        try
        {
            SQLiteStatement statement = ((SQLiteDatabase)this.db).compileStatement(sql);
            try {
                result = statement.simpleQueryForLong();
            } finally {
                statement.close();
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("executeScalarLong \n" + sql, ex, "VelmetixPreSalesDBAdapter");

            int retryAttempt = 0;
            for (boolean success = false; (!success) && (retryAttempt < 2); )
            {
                try
                {
                    SQLiteStatement statement = ((SQLiteDatabase)this.db).compileStatement(sql);
                    try {
                        result = statement.simpleQueryForLong();
                    } finally {
                        statement.close();
                    }
                    success = true;
                }
                catch (SQLException e)
                {
                    AppHelper.logException("executeScalarLong \n" + sql, ex, "VelmetixPreSalesDBAdapter");
                    retryAttempt++;
                }
            }
        }
        return result;
    }

    /**
     * Has no retry. The long result is narrowed to int, which keeps only its low 32 bits:
     * 4294967297 becomes 1. Any failure is logged and gives 0.
     */
    public int executeScalarInt(String sql) {
        int result = 0;
        try {
            SQLiteStatement statement = ((SQLiteDatabase) this.db).compileStatement(sql);
            result =(int) statement.simpleQueryForLong();

            statement.close();
        } catch (Exception ex) {
            AppHelper.logException("executeScalarLong", ex, "VelmetixPreSalesDBAdapter");
        }
        return result;
    }

    /**
     * Runs SQL after replacing each key, read as a regular expression, with its value, in the
     * map's insertion order. An empty SQL string runs nothing, but it is still written to the DB
     * log.
     */
    public void executeSqlWithParams(String sql,LinkedHashMap params)
    {
        String paramValues = "";
        try
        {
            if (!sql.equals(""))
            {
                if (params.size() > 0)
                {
                    Iterator it = params.entrySet().iterator();
                    while (it.hasNext())
                    {
                        Map.Entry pair = (Map.Entry)it.next();
                        // quoteReplacement makes the value literal, so a $ or \ in it is copied as
                        // is instead of being read as a group reference.
                        sql = sql.replaceAll((String)pair.getKey(), Matcher.quoteReplacement((String)pair.getValue()));
                        // paramValues gathers the values with a leading comma each, for example
                        // ",5,ABC", only for the log lines below.
                        paramValues = paramValues + "," + (String)pair.getValue();
                    }
                }
                ((SQLiteDatabase)this.db).execSQL(sql);
            }
            AppHelper.logDbMessage("executeNonQuery -> " + sql);
        }
        catch (Exception ex)
        {
            AppHelper.logException("executeInsertOrUpdate - " + sql + " - " + paramValues, ex, "VelmetixPreSalesDBAdapter");
            int retryAttempt = 0;
            for (boolean success = false; (!success) && (retryAttempt < 2); )
            {
                try
                {
                    if (!sql.equals(""))
                    {
                        if (params.size() > 0)
                        {
                            Iterator it = params.entrySet().iterator();
                            while (it.hasNext())
                            {
                                Map.Entry pair = (Map.Entry)it.next();
                                // Retries start from sql as it was last assigned and pass the
                                // value without quoteReplacement, so a $ or \ in a value is
                                // handled differently here than on the first attempt.
                                sql = sql.replaceAll((String)pair.getKey(), (String)pair.getValue());
                                paramValues = paramValues + "," + (String)pair.getValue();
                            }
                        }
                        ((SQLiteDatabase)this.db).execSQL(sql);
                    }
                    AppHelper.logDbMessage("executeNonQuery -> " + sql);

                    success = true;
                }
                catch (SQLException e)
                {
                    AppHelper.logException("executeInsertOrUpdate - " + sql + " - " + paramValues, ex, "VelmetixPreSalesDBAdapter");
                    retryAttempt++;
                }
            }
        }
    }
    /**
     * Same text substitution as executeSqlWithParams, without quoteReplacement on either attempt;
     * here an empty SQL string is neither run nor logged on the first attempt.
     */
    public void executeInsertOrUpdateWithQuery(String sql, LinkedHashMap params)
    {
        String paramValues = "";
        try
        {
            if (!sql.isEmpty())
            {
                if (params.size() > 0)
                {
                    for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) params.entrySet())
                    {
                        sql = sql.replaceAll((String)entry.getKey(), (String)entry.getValue());
                        paramValues = paramValues + "," + (String)entry.getValue();
                    }
                }
                ((SQLiteDatabase)this.db).execSQL(sql);

                AppHelper.logDbMessage("executeNonQuery -> " + sql);
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("executeInsertOrUpdateWithQuery - " + sql + " - " + paramValues, ex, "VelmetixPreSalesDBAdapter");
            int retryAttempt = 0;
            for (boolean success = false; (!success) && (retryAttempt < 2); )
            {
                try
                {
                    if (!sql.isEmpty())
                    {
                        if (params.size() > 0)
                        {
                            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) params.entrySet())
                            {
                                sql = sql.replaceAll((String)entry.getKey(), (String)entry.getValue());
                                paramValues = paramValues + "," + (String)entry.getValue();
                            }
                        }
                        ((SQLiteDatabase)this.db).execSQL(sql);
                    }
                    AppHelper.logDbMessage("executeNonQuery -> " + sql);

                    success = true;
                }
                catch (SQLException e)
                {
                    AppHelper.logException("executeInsertOrUpdate - " + sql + " - " + paramValues, ex, "VelmetixPreSalesDBAdapter");
                    retryAttempt++;
                }
            }
        }
    }

    /**
     * Runs a query stored in RtCoreSql by name after substituting its parameters. A query name
     * that is not found gives "", so nothing runs. A null params map also skips the run, while an
     * empty map runs the stored text unchanged.
     */
    public void executeInsertOrUpdate(String queryName, LinkedHashMap params)
    {
        String paramValues = "";


        String sql = "";
        try

        {
            sql = executeScalarString("SELECT QuerySql FROM RtCoreSql WHERE QueryName LIKE '" + queryName + "'");
            if ((!sql.equals("")) && (params != null))
            {
                if (params.size() > 0)
                {
                    Iterator it = params.entrySet().iterator();
                    while (it.hasNext())
                    {
                        Map.Entry pair = (Map.Entry)it.next();
                        sql = sql.replaceAll((String)pair.getKey(), Matcher.quoteReplacement((String)pair.getValue()));
                        paramValues = paramValues + "," + (String)pair.getValue();
                    }
                }
                ((SQLiteDatabase)this.db).execSQL(sql);
            }
            // For this query the log keeps only part of the values. paramValues starts with a
            // comma, so values a,b,c,d,e give ",a,b,c,d,e", whose split is ["", a, b, c, d, e];
            // indexes 2 to 5 keep b,c,d,e and drop the first value. At least five values are
            // needed, and a comma inside a value shifts the indexes.
            if (queryName.equals("clsReportLog_InsertPrintLog"))
            { String[] paramParts = paramValues.split(",");
                paramValues = paramParts[2] + "," + paramParts[3] + "," + paramParts[4] + "," + paramParts[5];

                AppHelper.writeLogWithLevel(Log.INFO, "VelmetixPreSalesDBAdapter-executeInsertOrUpdate : " + queryName + " - " + paramValues, DatabaseManager.class.getSimpleName(), "DB");
            }
            else
            {
                // Other queries log the full SQL text after substitution.
                AppHelper.logDbMessage("executeNonQuery -> " + sql);
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("executeInsertOrUpdate - " + queryName + " - " + paramValues, ex, "VelmetixPreSalesDBAdapter");

            // retries reuse the statement already loaded above
            int retryAttempt = 0;
            for (boolean success = false; (!success) && (retryAttempt < 2); )
            {
                try
                {
                    if ((!sql.equals("")) && (params != null))
                    {
                        if (params.size() > 0)
                        {
                            Iterator it = params.entrySet().iterator();
                            while (it.hasNext())
                            {
                                Map.Entry pair = (Map.Entry)it.next();
                                sql = sql.replaceAll((String)pair.getKey(), Matcher.quoteReplacement((String)pair.getValue()));
                                paramValues = paramValues + "," + (String)pair.getValue();
                            }
                        }
                        ((SQLiteDatabase)this.db).execSQL(sql);
                    }
                    if (queryName.equals("clsReportLog_InsertPrintLog"))
                    { String[] paramParts = paramValues.split(",");
                        paramValues = paramParts[2] + "," + paramParts[3] + "," + paramParts[4] + "," + paramParts[5];


                        AppHelper.writeLogWithLevel(Log.INFO, "VelmetixPreSalesDBAdapter-executeInsertOrUpdate : " + queryName + " - " + paramValues, DatabaseManager.class.getSimpleName(), "DB");
                    }
                    else
                    {
                        AppHelper.logDbMessage("executeNonQuery -> " + sql);
                    }
                    success = true;
                }
                catch (SQLException e)
                {
                    AppHelper.logException("executeInsertOrUpdate - " + queryName + " - " + paramValues, ex, "VelmetixPreSalesDBAdapter");
                    retryAttempt++;
                }
            }
        }
    }

    /**
     * Starts a transaction on db; as with SQLiteDatabase, work is only committed if
     * setTransactionSuccessful is called before the matching endTransaction. Begin failures are
     * logged and retried, not passed back to the caller.
     */
    public void beginTransaction2()
    {
        try
        {
            ((SQLiteDatabase)this.db).beginTransaction();
        }
        catch (Exception ex)
        {
            AppHelper.logException("beginTransaction", ex, "VelmetixPreSalesDBAdapter");

            int retryAttempt = 0;
            for (boolean success = false; (!success) && (retryAttempt < 2); )
            {
                try
                {
                    ((SQLiteDatabase)this.db).beginTransaction();
                    success = true;
                }
                catch (SQLException e)
                {
                    AppHelper.logException("beginTransaction", ex, "VelmetixPreSalesDBAdapter");
                    retryAttempt++;
                }
            }
        }
    }

    /**
     * Marks the current transaction for commit; SQLiteDatabase throws if no transaction is open on
     * the calling thread, and that error is only logged here.
     */
    public void setTransactionSuccessful2()
    {
        try
        {
            ((SQLiteDatabase)this.db).setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            AppHelper.logException("setTransactionSuccess", ex, "VelmetixPreSalesDBAdapter");

            int retryAttempt = 0;
            for (boolean success = false; (!success) && (retryAttempt < 2); )
            {
                try
                {
                    ((SQLiteDatabase)this.db).setTransactionSuccessful();
                    success = true;
                }
                catch (SQLException e)
                {
                    AppHelper.logException("setTransactionSuccess", ex, "VelmetixPreSalesDBAdapter");
                    retryAttempt++;
                }
            }
        }
    }

    /**
     * Ends the current transaction, which commits if it was marked successful and rolls back
     * otherwise.
     */
    public void endTransaction2()
    {
        try
        {
            ((SQLiteDatabase)this.db).endTransaction();
        }
        catch (Exception ex)
        {
            AppHelper.logException("endTransaction", ex, "VelmetixPreSalesDBAdapter");

            int retryAttempt = 0;
            for (boolean success = false; (!success) && (retryAttempt < 2); )
            {
                try
                {
                    ((SQLiteDatabase)this.db).endTransaction();
                    success = true;
                }
                catch (SQLException e)
                {
                    AppHelper.logException("endTransaction", ex, "VelmetixPreSalesDBAdapter");
                    retryAttempt++;
                }
            }
        }
    }

    /**
     * Closes through the open helper rather than through db directly; a failure is logged and not
     * rethrown.
     */
    public void close2()
    {
        try
        {
            ((DbOpenHelper)helper).close();
            AppHelper.writeLog(Log.INFO, "closed","VelmetixPreSalesDBAdapter");
        }
        catch (Exception ex)
        {
            AppHelper.logException("close", ex, "VelmetixPreSalesDBAdapter");
        }
    }

    // runs the pending dispatch first, then posts the new one ahead of everything else
    public void postAtFront(androidx.lifecycle.Lifecycle.Event runable)
    {
        // In the LifecycleService mode context holds only the previous dispatch or null, so this
        // cast succeeds; in the activity modes it would throw ClassCastException.
        LifecycleDispatch cathandler = (LifecycleDispatch) this.context;
        if(cathandler !=null){
            // postAtFrontOfQueue puts each new message ahead of any older one still waiting, so
            // running the pending dispatch here keeps events reaching the registry in the order
            // they were posted.
            cathandler.run();
        }
        cathandler = new LifecycleDispatch((androidx.lifecycle.LifecycleRegistry) this.db,  runable);
        // The new dispatch is stored before it is posted, so the next call can find it and run it
        // if the handler has not yet done so.
        this.context = cathandler;
        ((Handler) this.helper).postAtFrontOfQueue(cathandler);
    }

    // Hands one lifecycle event to the registry, once: run() may come from the handler and from
    // the next postAtFront.
    static final class LifecycleDispatch implements Runnable {
        /**
         * The registry taken from db in the LifecycleService constructor.
         */
        private final androidx.lifecycle.LifecycleRegistry registry;
        private final androidx.lifecycle.Lifecycle.Event event;
        /**
         * False until the first run; after that every later run does nothing, so the event is
         * handled at most once.
         */
        private boolean dispatched;

        LifecycleDispatch(androidx.lifecycle.LifecycleRegistry registry, androidx.lifecycle.Lifecycle.Event event) {
            this.registry = registry;
            this.event = event;
        }

        @Override
        public void run() {
            if (!dispatched) {
                registry.handleLifecycleEvent(event);
                dispatched = true;
            }
        }
    }

    /**
     * Starts location updates: the listener begins with zero position, accuracy and time, gets the
     * activity and an OutgoingMsgBuilder, and is stored in helper, while the LocationManager goes
     * in db.
     */
    public DatabaseManager(VelmetixBaseActivity context, boolean flag)
    {
        try
        {
            this.context = context;
            LocationListenerImpl locallistener = new LocationListenerImpl();
            locallistener.latitude = 0.0D;
            locallistener.longitude = 0.0D;
            locallistener.accuracy = 0.0D;
            locallistener.time = 0L;
            locallistener.context = context;
            locallistener.outgoingMsgBuilder = new OutgoingMsgBuilder(context);
            this.helper = locallistener;

            if (this.db == null) {
                this.db = ((android.location.LocationManager)context.getSystemService(Context.LOCATION_SERVICE));
            }
            // The network provider is asked for updates only when flag is true; the gps provider
            // is asked in every case. A zero interval and zero distance ask for updates as often
            // as each provider sends them.
            if (flag == true) {
                ((android.location.LocationManager)this.db).requestLocationUpdates("network", 0L, 0.0F, (android.location.LocationListener)this.helper);
            }
            ((android.location.LocationManager)this.db).requestLocationUpdates("gps", 0L, 0.0F, (android.location.LocationListener)this.helper);
            return;
        }
        catch (Exception ex)
        {
            // Any failure, such as missing location permission or a provider that is not present,
            // ends here and shows a message to the user instead of throwing.
            MessageBuilder.create((VelmetixBaseActivity)this.context, 1, 0x2, "GPS Services not available").show();
        }
    }

    // Builds the SQL text of an insert or update from content values, for logging
    public static String buildStatement(ContentValues cv, String whereClause, String sqlOperation, String sql)
    {
        // ContentValues does not promise an order, so columns may appear in any order in the built
        // text.
        Set<Map.Entry<String, Object>> set = cv.valueSet();
        String columns = "";
        String values = "";

        for (Map.Entry<String, Object> mapEntry : set)
        {
            String columnName = mapEntry.getKey().toString();
            Object value = mapEntry.getValue();

            // For INSERT every value is wrapped in single quotes, so a null value becomes the text
            // 'null'.
            if (sqlOperation.equals("INSERT"))
            {
                if (!columns.equals("")) {
                    columns = columns + ",";
                }
                columns = androidx.appcompat.app.m0_2.t(columns, columnName);
                if (values.equals("")) {
                    values = values + "'" + value + "'";
                } else {
                    values = values + "," + "'" + value + "'";
                }
            }
            else if (sqlOperation.equals("UPDATE"))
            {
                // The "SET " ending marks the first column: for example "Update T SET " with Qty=5
                // becomes "Update T SET Qty = 5", and a later Name=x adds ",Name = x".
                if (sql.endsWith("SET "))
                {
                    // Values are written unquoted, except ProgramVersion in RtSessionControl and
                    // DefaultDelDate, FiscalDate and JourneyDate in RtRouteControl, which get
                    // single quotes. The ProgramVersion rule only applies when it is the first
                    // column written.
                    if ((!sql.contains("RtSessionControl")) || (!columnName.equals("ProgramVersion")))
                    {
                        if ((!sql.contains("RtRouteControl")) || ((!columnName.equals("DefaultDelDate")) && (!columnName.equals("FiscalDate")) && (!columnName.equals("JourneyDate")))) {
                            // A null value is concatenated as the text null.
                            sql = sql + columnName + " = " + (value == null ? null : value.toString());
                        }
                        else {
                            sql = sql + columnName + " = '" + (value == null ? null : value.toString()) + "'";
                        }
                    }
                    else {
                        sql = sql + columnName + " = '" + (value == null ? null : value.toString()) + "'";
                    }
                }
                else if ((!sql.contains("RtRouteControl")) || ((!columnName.equals("DefaultDelDate")) && (!columnName.equals("FiscalDate")) && (!columnName.equals("JourneyDate")))) {
                    sql = sql + "," + columnName + " = " + (value == null ? null : value.toString());
                }
                else {
                    sql = sql + "," + columnName + " = '" + (value == null ? null : value.toString()) + "'";
                }
            }
        }
        // For example "INSERT INTO T" becomes "INSERT INTO T(" + columns + ") Values ('5','x')".
        if (sqlOperation.equals("INSERT")) {
            sql = sql + "(" + columns + ") Values (" + values + ")";
        }
        // The where clause is added only for UPDATE and only when it is not null; INSERT ignores
        // any clause passed in.
        if ((!sqlOperation.equals("UPDATE")) || (whereClause == null)) {
            return sql;
        }
        return sql + " WHERE " + whereClause;
    }

    // The same operations under the names the callers use.

    public Cursor executeQuery(String sql) { return getRecordsWithRawQuery(sql); }
    public Cursor rawQuery(String sql) { return getRecordsWithRawQuery(sql); }
    public Cursor query(String sql) { return getRecordsWithRawQuery(sql); }
    public Cursor runQuery(String sql) { return getRecordsWithRawQuery(sql); }
    public Cursor selectQuery(String sql) { return getRecordsWithRawQuery(sql); }
    public Cursor getCursor(String sql) { return getRecordsWithRawQuery(sql); }
    /**
     * These return the long scalar, 0 on failure.
     */
    public long executeScalar(String sql) { return executeScalarLong(sql); }
    public long getLongValue(String sql) { return executeScalarLong(sql); }
    public long queryLong(String sql) { return executeScalarLong(sql); }
    public long queryForLong(String sql) { return executeScalarLong(sql); }
    public long getNumericValue(String sql) { return executeScalarLong(sql); }
    public long queryCount(String sql) { return executeScalarLong(sql); }
    public long getScalar(String sql) { return executeScalarLong(sql); }
    public long countRows(String sql) { return executeScalarLong(sql); }
    public long getCount(String sql) { return executeScalarLong(sql); }
    public long getLongResult(String sql) { return executeScalarLong(sql); }
    public long getLong(String sql) { return executeScalarLong(sql); }
    public long getScalarLong(String sql) { return executeScalarLong(sql); }
    public long parseValue(String sql) { return executeScalarLong(sql); }
    /**
     * Narrowed to int, with no retry.
     */
    public int queryInt(String sql) { return executeScalarInt(sql); }
    public int getIntValue(String sql) { return executeScalarInt(sql); }
    /**
     * These return the text scalar, "" on failure.
     */
    public String getScalarValue(String sql) { return executeScalarString(sql); }
    public String getStringValue(String sql) { return executeScalarString(sql); }
    public String queryScalar(String sql) { return executeScalarString(sql); }
    public String scalar(String sql) { return executeScalarString(sql); }
    public String scalarString(String sql) { return executeScalarString(sql); }
    public String queryString(String sql) { return executeScalarString(sql); }
    public String getValue(String sql) { return executeScalarString(sql); }
    public String getStringResult(String sql) { return executeScalarString(sql); }
    public String getSingleValue(String sql) { return executeScalarString(sql); }
    public String getScalarString(String sql) { return executeScalarString(sql); }
    public String executeScalarText(String sql) { return executeScalarString(sql); }
    public String queryDescription(String sql) { return executeScalarString(sql); }
    /**
     * Each of these runs one statement through executeNonQuery, with its retries and logging.
     */
    public void execute(String sql) { executeNonQuery(sql); }
    public void executeSql(String sql) { executeNonQuery(sql); }
    public void execSql(String sql) { executeNonQuery(sql); }
    public void execSQL(String sql) { executeNonQuery(sql); }
    public void executeSQL(String sql) { executeNonQuery(sql); }
    public void executeUpdate(String sql) { executeNonQuery(sql); }
    /**
     * Despite its name, this one runs sql as a statement through executeNonQuery and writes no log
     * of its own.
     */
    public void logInfo(String sql) { executeNonQuery(sql); }
    /**
     * The map is copied into a LinkedHashMap in the source map's iteration order, which sets the
     * order of substitution; a null map makes the LinkedHashMap constructor throw
     * NullPointerException before any query is looked up.
     */
    public void execute(String queryName, Map params) { executeInsertOrUpdate(queryName, new LinkedHashMap(params)); }
    public void executeQuery(String queryName, Map params) { executeInsertOrUpdate(queryName, new LinkedHashMap(params)); }
    public void executeNamedQuery(String queryName, Map params) { executeInsertOrUpdate(queryName, new LinkedHashMap(params)); }
    public void executeProcedure(String queryName, Map params) { executeInsertOrUpdate(queryName, new LinkedHashMap(params)); }
    public void runProcedure(String queryName, Map params) { executeInsertOrUpdate(queryName, new LinkedHashMap(params)); }
    public void executeStatement(String queryName, Map params) { executeInsertOrUpdate(queryName, new LinkedHashMap(params)); }
    public void executeQueryWithParams(String queryName, Map params) { executeInsertOrUpdate(queryName, new LinkedHashMap(params)); }
    public void execProcedure(String queryName, Map params) { executeInsertOrUpdate(queryName, new LinkedHashMap(params)); }
    public void executeWithParams(String queryName, Map params) { executeInsertOrUpdate(queryName, new LinkedHashMap(params)); }
    public void executeStoredQuery(String queryName, Map params) { executeInsertOrUpdate(queryName, new LinkedHashMap(params)); }
    public void executeCommand(String queryName, Map params) { executeInsertOrUpdate(queryName, new LinkedHashMap(params)); }
    public void execSqlByName(String queryName, Map params) { executeInsertOrUpdate(queryName, new LinkedHashMap(params)); }
    public void executeUpdate(String queryName, Map params) { executeInsertOrUpdate(queryName, new LinkedHashMap(params)); }
    public void setParameters(String queryName, Map params) { executeInsertOrUpdate(queryName, new LinkedHashMap(params)); }
    /**
     * An empty map means the stored SQL runs with no substitution.
     */
    public void executeStatement(String queryName) { executeInsertOrUpdate(queryName, new LinkedHashMap()); }
    /**
     * These return the stored SQL text for the name without running it.
     */
    public String getQueryText(String queryName) { return getQuery(queryName); }
    public String getQueryName(String queryName) { return getQuery(queryName); }
    public String getSqlText(String queryName) { return getQuery(queryName); }
    public String getSqlByKey(String queryName) { return getQuery(queryName); }
    public String getSql(String queryName) { return getQuery(queryName); }
    public String queryProcedureName(String queryName) { return getQuery(queryName); }
    public String getStringSetting(String queryName) { return getQuery(queryName); }
    public String getNamedQuery(String queryName) { return getQuery(queryName); }
    public String getProcedureSql(String queryName) { return getQuery(queryName); }
    public String getSqlByName(String queryName) { return getQuery(queryName); }
    /**
     * These return the stored text with parameters substituted, without running it.
     */
    public String buildQuery(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String getNamedQuery(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String loadQuery(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String getSqlByName(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String getProcedureSql(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String getStoredQuery(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String getSqlWithParams(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String getSqlByKeyWithParams(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String getSQLQuery(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String getQueryWithParameters(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String getQueryTextWithParams(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String getQueryByKey(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String getProcedureResult(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String getFormattedQuery(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String resolveProcedure(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String callProcedureString(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String callProcedure(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String buildProcedureQuery(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public String queryProcedure(String queryName, Map params) { return getQueryWithParams(queryName, new LinkedHashMap(params)); }
    public long insert(ContentValues cv, String tableName) { return insertData(cv, tableName); }
    public long insertRow(ContentValues cv, String tableName) { return insertData(cv, tableName); }
    public long insertRecord(ContentValues cv, String tableName) { return insertData(cv, tableName); }
    /**
     * nullColumnHack is ignored; insertData always passes null, so inserting an empty cv fails and
     * returns -1.
     */
    public long insert(String tableName, String nullColumnHack, ContentValues cv) { return insertData(cv, tableName); }
    /**
     * whereClause must contain its values inline, since no where arguments are passed.
     */
    public int update(String tableName, String whereClause, ContentValues cv) { return updateData(tableName, whereClause, cv); }
    public int updateRecord(String tableName, String whereClause, ContentValues cv) { return updateData(tableName, whereClause, cv); }
    public int updateRecords(String tableName, String whereClause, ContentValues cv) { return updateData(tableName, whereClause, cv); }
    /**
     * Arguments come in the order clause, then table, the same order deleteRecordsWhere uses.
     */
    public void delete(String whereClause, String tableName) { deleteRecordsWhere(whereClause, tableName); }
    public void deleteRows(String whereClause, String tableName) { deleteRecordsWhere(whereClause, tableName); }
    public void clearTable(String tableName) { deleteRecords(tableName); }
    /**
     * Each forwards to the retrying transaction wrapper above; failures are logged, not thrown.
     */
    public void beginTransaction() { beginTransaction2(); }
    public void setTransactionSuccessful() { setTransactionSuccessful2(); }
    public void endTransaction() { endTransaction2(); }
    public void close() { close2(); }
    public void closeDatabase() { close2(); }

    // A named query's scalar result, as text ("" when the query is not found or fails).
    public String executeScalar(String queryName, Map params) {
        // An empty result means the query was not found or substitution failed, and in that case
        // no scalar query is run.
        String sql = getQueryWithParams(queryName, new LinkedHashMap(params));
        return sql.equals("") ? "" : executeScalarString(sql);
    }

    /**
     * The text scalar is parsed as a number, so "" from a failed query gives 0. Text that is not a
     * number makes parseDouble throw NumberFormatException, which is not caught here.
     */
    public double executeScalarDouble(String sql) {
        return parseNumber(executeScalarString(sql));
    }
    public double getDoubleValue(String sql) { return executeScalarDouble(sql); }
    public double queryDouble(String sql) { return executeScalarDouble(sql); }

    public double parseNumber(String value) {
        // Spaces are trimmed before parsing, so " 12.5 " gives 12.5, and null or blank text gives
        // 0.
        return value == null || value.trim().equals("") ? 0 : Double.parseDouble(value.trim());
    }
}
