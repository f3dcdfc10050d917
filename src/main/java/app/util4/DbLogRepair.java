/*
 * Replays database writes recorded in an encrypted per-route log file by rebuilding each logged
 * statement and passing the batch to RepairDbAdapter. The constructor opens the database and sets
 * the shared static log path. repairDatabase reads the decrypted lines through readTextFile and
 * keeps raw SQL from executeNonQuery entries. For executeInsertOrUpdate entries it fetches the
 * stored statement template and fills its parameters from the logged values.
 * getParametersFromQuery extracts the template's parameter names in order and leaves their count
 * in _paramCount, which repairDatabase reads right after the call, so the two must run in that
 * order.
 */
package app.util4;

import android.content.Context;
import android.util.Log;

import app.data.RepairDbAdapter;
import app.print.StringHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DbLogRepair {
    public Context _context;
    public RepairDbAdapter _database;
    /**
     * Number of names the last getParametersFromQuery call actually stored, which can be smaller
     * than the length of the array it returned; it is overwritten on every call.
     */
    public int _paramCount = 0;
    /**
     * Static, so readTextFile in any instance opens the path most recently assigned by a
     * constructor.
     */
    public static String _logPath = "";

    public DbLogRepair(Context context) {
        try {
            _context = context;
            _database = new RepairDbAdapter(_context);
            _database.openDatabase();
            // The route key's string form is embedded in the file name, giving
            // appDirectory/Logs/DBLog_<key>.txt.
            _logPath = AppConstants.appDirectory + "/Logs/DBLog_" + String.valueOf(_database.getRouteKey()) + ".txt";
        } catch (Exception ex) {
            // A failure here is only logged, leaving _database possibly unopened or null and
            // _logPath unchanged.
            AppHelper.logError("Repair", ex, "Repair");
        }
    }

    /**
     * Returns the result of database.executeQueries on the rebuilt statements, or -1 when the log
     * is missing or empty or when any step throws; statements keep their log order, so they run in
     * the order they were logged.
     */
    public final int repairDatabase() {
        RepairDbAdapter database = _database;
        // Maps each placeholder text to its replacement value for the current entry; it is cleared
        // for each entry and iterated in insertion order.
        Map<String, String> replaceQureies = new LinkedHashMap<>();

        try {
            String logDate;
            AppHelper.writeLogWithLevel(Log.DEBUG, "ConfigAdvancedSettingsV1 - Start Repairing:", DbLogRepair.class.getSimpleName(), "NAV");
            String[] queries = readTextFile();

            // readTextFile returns null when the file does not exist.
            if (queries == null || queries.length <= 0) {
                AppHelper.writeLogWithLevel(Log.WARN, "executeQueries - DbLog file does not exist", DbLogRepair.class.getSimpleName(), "REPAIR");
                return -1;
            }

            String queryDate = "";
            // Sized for one statement per log line; slots past newQueriesCount stay null when
            // lines are skipped.
            String[] newQueries = new String[queries.length];
            int newQueriesCount = 0;

            for (String query : queries) {
                // The text after the first "->" already is the SQL, with two trailing characters
                // dropped; a matching line with no "->" throws and ends the whole repair in the
                // catch below.
                if (query.contains("executeNonQuery")) {
                    queryDate = query.split("->")[1];
                    queryDate = queryDate.substring(0, queryDate.length() - 2);
                    if (!queryDate.isEmpty()) {
                        newQueries[newQueriesCount++] = queryDate;
                    }
                } else if (query.contains("executeInsertOrUpdate")) {
                    String[] dateTimeParams = query.split("->");
                    // The entry starts with a dd/MM/yyyy timestamp, rebuilt as yyyy-MM-dd plus the
                    // eight characters after position 10; it replaces DATETIME('NOW', 'LOCALTIME')
                    // so replayed rows carry the logged time rather than the replay time.
                    logDate = dateTimeParams[0].substring(0, 10);
                    logDate = AppUtils.convertDateFormat(logDate, "dd/MM/yyyy", "yyyy-MM-dd");
                    logDate = logDate + " " + dateTimeParams[0].substring(11, 19);
                    // After the arrow comes a comma list: the first item names the stored template
                    // once one leading and three trailing characters are trimmed, and the rest are
                    // the bound values in parameter order.
                    String[] tableNames = dateTimeParams[1].split(",");
                    String tableName = tableNames[0];
                    tableName = tableName.substring(1, tableName.length() - 3);
                    // Print-log entries are not replayed.
                    if (!tableName.contains("clsReportLog_InsertPrintLog")) {
                        String tableQuery = database.getQuery(tableName);
                        // Must follow getQuery directly, because the loop below reads _paramCount,
                        // which this call sets.
                        String[] _params = getParametersFromQuery(tableQuery);
                        int paramIndex = 1;
                        int replaceParamIndex = 0;
                        replaceQureies.clear();

                        // Index 0 is the template name, so values start at 1 while
                        // replaceParamIndex walks the parameter names in step.
                        while (paramIndex < tableNames.length) {
                            String tableParam;
                            // The last value carries the statement terminator, stripped here in
                            // one of three spacings; any other ending leaves an empty value.
                            if (paramIndex == tableNames.length - 1) {
                                tableParam = "";
                                if (tableNames[paramIndex].endsWith(" ; ")) {
                                    tableParam = tableNames[paramIndex].substring(0, tableNames[paramIndex].length() - 3);
                                } else if (tableNames[paramIndex].endsWith("; ")) {
                                    tableParam = tableNames[paramIndex].substring(0, tableNames[paramIndex].length() - 2);
                                } else if (tableNames[paramIndex].endsWith(";")) {
                                    tableParam = tableNames[paramIndex].substring(0, tableNames[paramIndex].length() - 1);
                                }
                            } else if (_params[replaceParamIndex] != null && _params[replaceParamIndex].equals("DATETIME('NOW', 'LOCALTIME')")) {
                                // The log line carries no value for this parameter unless the counts match
                                if (tableNames.length - 2 != _paramCount) {
                                    --paramIndex;
                                }

                                // The log timestamp is the only value quoted here; all other
                                // values are inserted verbatim, so their quotes must already be in
                                // the log text.
                                tableParam = "'" + logDate + "'";
                            } else {
                                tableParam = tableNames[paramIndex];
                            }

                            // The DATETIME marker is matched as it is written in the template,
                            // while named parameters are matched as ?name.
                            if (_params[replaceParamIndex] != null && _params[replaceParamIndex].equals("DATETIME('NOW', 'LOCALTIME')")) {
                                replaceQureies.put(_params[replaceParamIndex], tableParam);
                            } else {
                                replaceQureies.put("?" + _params[replaceParamIndex], tableParam);
                            }

                            ++replaceParamIndex;
                            ++paramIndex;
                        }

                        // Example: template "INSERT INTO T (A,B) VALUES (?A, ?B)" parses to names
                        // A and B, and logged values 5 and 'x'; map ?A to 5 and ?B to 'x', giving
                        // VALUES (5, 'x'); the lookahead keeps ?A from touching ?AB.
                        if (!replaceQureies.isEmpty()) {
                            if (replaceQureies.size() > 0) {
                                for (Map.Entry<String, String> entry : replaceQureies.entrySet()) {
                                    // Every literal occurrence not followed by a word character
                                    // is swapped. Keys are applied in parameter order because
                                    // the map is a LinkedHashMap.
                                    queryDate = tableQuery.replaceAll(Pattern.quote(((String) entry.getKey()).toString()) + "(?!\\w)", Matcher.quoteReplacement(((String) entry.getValue()).toString()));
                                    tableQuery = queryDate;
                                }
                            }
                        } else {
                            // With no values after the template name, the template is replayed as
                            // stored.
                            queryDate = tableQuery;
                        }

                        if (!queryDate.isEmpty()) {
                            newQueries[newQueriesCount++] = queryDate;
                        }
                    }
                }
            }

            if (queries.length > 0) {
                return database.executeQueries(newQueries);
            }
            AppHelper.writeLogWithLevel(Log.WARN, "executeQueries", DbLogRepair.class.getSimpleName(), "REPAIR");
        } catch (Exception ex) {
            AppHelper.logError("executeQueries", ex, "Repair");
            AppHelper.writeLogWithLevel(Log.WARN, "executeQueries", DbLogRepair.class.getSimpleName(), "REPAIR");
        }

        // Reached only after an exception, since every path through the try returns.
        if (database != null) {
            database.close3();
        }
        return -1;
    }

    /**
     * Returns the template's parameter names in placeholder order, parsed by whether INSERT,
     * UPDATE or DELETE appears in upper, lower or capitalised form. The array has one slot per
     * split piece, so trailing entries can be null, and the filled count goes to _paramCount. A
     * template with none of these words gives null; on an exception the names found so far are
     * returned.
     */
    public final String[] getParametersFromQuery(String query) {
        String[] parameters = null;
        int paramCount = 0;
        _paramCount = 0;

        try {
            int startIndex;
            String strindVariable;
            String[] strindValues;
            if (query.contains("INSERT") || query.contains("insert") || query.contains("Insert")) {
                // Only text from the first '?' on is parsed; if there is none, or it is the first
                // character, the piece list is a single empty string and no names result.
                startIndex = query.indexOf("?");
                strindVariable = "";
                if (startIndex > 0) {
                    strindVariable = query.substring(startIndex, query.length());
                }

                strindValues = strindVariable.split(",");
                parameters = new String[strindValues.length];
                paramCount = 0;

                for (String value : strindValues) {
                    // && binds tighter than ||, so any piece containing DATETIME is kept even
                    // without a '?'; a DATETIME call is split at its inner comma, and its second
                    // half has neither, so the call yields one entry.
                    if (!value.isEmpty() && value.contains("?") || value.contains("DATETIME")) {
                        // Strip the placeholder mark together with up to two leading spaces and an
                        // optional opening quote.
                        if (value.startsWith("?")) {
                            value = value.substring(1, value.length());
                        } else if (value.startsWith(" ?")) {
                            value = value.substring(2, value.length());
                        } else if (value.startsWith("  ?")) {
                            value = value.substring(3, value.length());
                        } else if (value.startsWith("'?")) {
                            value = value.substring(2, value.length());
                        } else if (value.startsWith(" '?")) {
                            value = value.substring(3, value.length());
                        } else if (value.startsWith("  '?")) {
                            value = value.substring(4, value.length());
                        }

                        // A piece that is just a lone quote is ignored.
                        if (!value.startsWith("'") || value.length() != 1) {
                            if (value.contains("DATETIME(")) {
                                // Any DATETIME( form is normalised to the exact marker
                                // repairDatabase compares against.
                                value = "DATETIME('NOW', 'LOCALTIME')";
                            } else if (value.contains("(") || value.contains(",")) {
                                // Pieces come from a split on commas and hold none, so this branch
                                // empties any piece with an opening parenthesis and it is dropped.
                                startIndex = value.indexOf(",");
                                if (startIndex > 0) {
                                    value = value.substring(0, startIndex);
                                } else {
                                    value = "";
                                }
                            } else if (value.contains("'")) {
                                // A quoted name loses its opening quote; a quote elsewhere without
                                // a recognised closing form empties the piece.
                                if (value.startsWith("'")) {
                                    value = value.substring(1, value.length());
                                } else if (!value.endsWith(",'") && !value.endsWith("')") && !value.endsWith("'")) {
                                    value = "";
                                }
                            }

                            if (!value.isEmpty()) {
                                // Trim whichever trailing punctuation closes the name, checked in
                                // this order, so " ?B)" ends as B; the marker is exempt from the
                                // ')' rules so it stays whole.
                                if (value.endsWith(",  ")) {
                                    parameters[paramCount] = value.substring(0, value.length() - 3);
                                } else if (value.endsWith(", ")) {
                                    parameters[paramCount] = value.substring(0, value.length() - 2);
                                } else if ((value.endsWith(",'") || value.endsWith("')")) && !value.equals("DATETIME('NOW', 'LOCALTIME')")) {
                                    parameters[paramCount] = value.substring(0, value.length() - 2);
                                } else if (value.endsWith("'")) {
                                    parameters[paramCount] = value.substring(0, value.length() - 1);
                                } else if (value.endsWith(" ")) {
                                    parameters[paramCount] = value.substring(0, value.length() - 1);
                                } else if (value.endsWith("' )")) {
                                    parameters[paramCount] = value.substring(0, value.length() - 3);
                                } else if (value.endsWith(" )")) {
                                    parameters[paramCount] = value.substring(0, value.length() - 2);
                                } else if (value.endsWith(")") && !value.equals("DATETIME('NOW', 'LOCALTIME')")) {
                                    parameters[paramCount] = value.substring(0, value.length() - 1);
                                } else if (value.endsWith(",")) {
                                    parameters[paramCount] = value.substring(0, value.length() - 1);
                                } else {
                                    parameters[paramCount] = value;
                                }

                                ++paramCount;
                            }
                        }
                    }
                }
            } else if (query.contains("UPDATE")
                    || query.contains("update")
                    || query.contains("Update")) {
                startIndex = query.indexOf("?");
                strindVariable = "";
                if (startIndex > 0) {
                    strindVariable = query.substring(startIndex, query.length());
                }

                // Splitting on '=' leaves pieces that each begin with a name followed by the next
                // column; "UPDATE T SET A=?A, B=?B WHERE Id=?Id" gives "?A, B", "?B WHERE Id" and
                // "?Id", whose first words are A, B and Id.
                strindValues = strindVariable.split("=");
                parameters = new String[strindValues.length];
                paramCount = 0;

                for (String value : strindValues) {
                    if (!value.isEmpty()) {
                        if (value.startsWith("?")) {
                            value = value.substring(1, value.length());
                        }

                        String[] result = null;
                        if (value.contains(",")) {
                            result = value.split(",");
                        } else {
                            result = value.split(" ");
                        }

                        // A leading separator leaves an empty first token, so the next token is
                        // the name.
                        if (result[0].equals("") || result[0].equals(" ")) {
                            result[0] = result[1];
                        }

                        if (result[0].endsWith("'")) {
                            result[0] = result[0].substring(0, result[0].length() - 1);
                        }

                        if (result[0].startsWith("?")) {
                            result[0] = result[0].substring(1, result[0].length());
                        }

                        parameters[paramCount] = result[0];
                        ++paramCount;
                    }
                }
            } else if (query.contains("DELETE") || query.contains("delete") || query.contains("Delete")) {
                startIndex = query.indexOf("?");
                strindVariable = "";
                if (startIndex > 0) {
                    strindVariable = query.substring(startIndex, query.length());
                }

                // "DELETE FROM T WHERE Id=?Id AND C='?C'" cut at the first '?' and split on '?'
                // gives an empty piece, which is skipped, then "Id AND C='" and "C'", whose names
                // are Id and C.
                strindValues = strindVariable.split("\\?");
                parameters = new String[strindValues.length];
                paramCount = 0;

                for (String value : strindValues) {
                    if (!value.isEmpty()) {
                        if (value.startsWith("?")) {
                            value = value.substring(1, value.length());
                        }

                        // Each piece starts with its parameter name, up to a space, "=" or quote.
                        parameters[paramCount] = value.split("[ =']")[0];
                        ++paramCount;
                    }
                }
            }

            // A warning entry is written on every call, success or not.
            AppHelper.writeLogWithLevel(Log.WARN, "getParametersFromQuery", DbLogRepair.class.getSimpleName(), "REPAIR");
        } catch (Exception ex) {
            AppHelper.writeLogWithLevel(Log.WARN, StringHelper.appendExceptionMessage(ex, new StringBuilder("getParametersFromQuery - ")), DbLogRepair.class.getSimpleName(), "REPAIR");
        }

        // Set even after an exception, so it matches the names actually stored.
        _paramCount = paramCount;
        return parameters;
    }

    /**
     * Decrypts the log file one line at a time and returns the results as an array, one entry per
     * line; returns null when the file is missing or reading fails, while an existing empty file
     * gives one empty string.
     */
    public final String[] readTextFile() {
        StringBuilder text = new StringBuilder();
        String[] vTxtFileData = null;

        try {
            File vTxtFile = new File(_logPath);
            if (!vTxtFile.exists()) {
                return vTxtFileData;
            }

            FileInputStream vTxtFileRead = null;

            try {
                vTxtFileRead = new FileInputStream(vTxtFile);
            } catch (FileNotFoundException ignored) {
            }

            InputStreamReader vTxtFileReadStream = new InputStreamReader(vTxtFileRead);
            BufferedReader vTxtFileBuffReadStream = new BufferedReader(vTxtFileReadStream);
            String strTmp = null;

            try {
                strTmp = vTxtFileBuffReadStream.readLine();
            } catch (IOException ignored) {
            }

            while (strTmp != null) {
                // Each stored line is decrypted on its own, so the file holds one encrypted entry
                // per line.
                strTmp = AppHelper.decryptValue(_context, strTmp);
                text.append(strTmp);
                text.append("\n");

                try {
                    strTmp = vTxtFileBuffReadStream.readLine();
                } catch (IOException ignored) {
                }
            }

            try {
                // Closing the reader also closes the underlying FileInputStream.
                vTxtFileReadStream.close();
            } catch (IOException ignored) {
            }

            vTxtFileData = text.toString().split("\n");
        } catch (Exception ex) {
            AppHelper.logError("readTextFile", ex, "Repair");
        }

        return vTxtFileData;
    }
}
