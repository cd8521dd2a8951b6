/*
 * Opens the plugin's SQLite database at data/Robbing.db and makes sure its tables exist. init
 * loads the driver, stores the connection in the shared static Robbing.dbConnection, turns
 * autocommit off, then creates the safeData, cuffed and safeDataCooldown tables, each method
 * committing its own statement. Errors are printed to the console rather than thrown, so a failed
 * connect does not stop the create calls from running. tableExists lets other code probe for a
 * table, such as the legacy one UpdateClean removes.
 */
package com.garmetec.robbing.utils;

import com.garmetec.robbing.Robbing;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DbHandler {
    /**
     * Computed once when the class loads, from the plugin's data folder at that moment.
     */
    public static String dbPath = Robbing.getPlugin(Robbing.class).getDataFolder().getAbsolutePath() + "/data/Robbing.db";

    public static void init() {
        try {
            Class.forName("org.sqlite.JDBC");
            Robbing.dbConnection = DriverManager.getConnection("jdbc:sqlite:" + dbPath);
            // With autocommit off nothing is persisted until commit is called, which is why each
            // create method commits after its statement.
            Robbing.dbConnection.setAutoCommit(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        createSafeTableIfNotExist();
        createCuffedTableIfNotExist();
        createSafeCooldownTableIfNotExist();
    }

    public static void createSafeTableIfNotExist() {
        Statement stmt = null;
        try {
            stmt = Robbing.dbConnection.createStatement();
            // IF NOT EXISTS makes this a no-op on later starts, so existing rows survive; the
            // column names match those UpdateClean reads from the legacy safes table, where the
            // block columns hold location strings and the rest hold entity UUIDs.
            String sql = "CREATE TABLE IF NOT EXISTS safeData " +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " type CHAR(100) NOT NULL, " +
                    " ironblock CHAR(100) NOT NULL, " +
                    " irontrapdoor CHAR(100) NOT NULL, " +
                    " itemframe1 CHAR(100) NOT NULL, " +
                    " itemframe2 CHAR(100) NOT NULL, " +
                    " itemframe3 CHAR(100) NOT NULL, " +
                    " itemframe4 CHAR(100) NOT NULL, " +
                    " armorstand CHAR(100) NOT NULL" +
                    ")";
            stmt.executeUpdate(sql);
            Robbing.dbConnection.commit();
            stmt.close();
        } catch (Exception e) {
            System.err.println(e.getClass().getName() + ": " + e.getMessage());

        }
    }

    public static void createSafeCooldownTableIfNotExist() {
        Statement stmt = null;
        try {
            stmt = Robbing.dbConnection.createStatement();
            String sql = "CREATE TABLE IF NOT EXISTS safeDataCooldown " +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " safe INTEGER NOT NULL, " +
                    " time INTEGER NOT NULL" +
                    ")";
            stmt.executeUpdate(sql);
            Robbing.dbConnection.commit();
            stmt.close();
        } catch (Exception e) {
            System.err.println(e.getClass().getName() + ": " + e.getMessage());

        }
    }

    public static void createCuffedTableIfNotExist() {
        Statement stmt = null;
        try {
            stmt = Robbing.dbConnection.createStatement();
            String sql = "CREATE TABLE IF NOT EXISTS cuffed " +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " player CHAR(100) NOT NULL" +
                    ")";
            stmt.executeUpdate(sql);
            Robbing.dbConnection.commit();
            stmt.close();
        } catch (Exception e) {
            System.err.println(e.getClass().getName() + ": " + e.getMessage());

        }
    }

    public static boolean tableExists(String tableName) {
        DatabaseMetaData md;
        int rowCount = 0;

        try {
            md = Robbing.dbConnection.getMetaData();
            // getTables treats the name as a pattern, so underscores and percent signs act as
            // wildcards; any matching row counts as the table existing.
            ResultSet rs = md.getTables(null, null, tableName, null);

            while (rs.next())
                rowCount++;
            rs.close();

        } catch (SQLException ex) {
            System.err.println(ex);
            // A metadata failure is treated the same as the table being absent.
            return false;
        }

        if (rowCount > 0)
            return true;
        return false;
    }

}
