/*
 * Makes sure the plugin data folder has data and messages subdirectories, checking each one and
 * creating it only when it is missing, with init as the entry point. DbHandler keeps its database
 * file inside data.
 */
package com.garmetec.robbing.utils;

import com.garmetec.robbing.Robbing;

import java.io.File;

public class DataHandler {
    public static void init() {
        if (!checkDataDir())
            createDataDir();
        if (!checkMessageDir())
            createMessageDir();
    }

    public static boolean checkDataDir() {
        File d = new File(Robbing.getPlugin(Robbing.class).getDataFolder().getAbsolutePath() + "/data");

        if (d.exists() && d.isDirectory())
            return true;
        return false;
    }

    public static void createDataDir() {
        File d = new File(Robbing.getPlugin(Robbing.class).getDataFolder().getAbsolutePath() + "/data");

        // mkdir creates one level only and its result is ignored, so if the parent folder is
        // missing the directory stays absent.
        d.mkdir();
    }

    public static boolean checkMessageDir() {
        File d = new File(Robbing.getPlugin(Robbing.class).getDataFolder().getAbsolutePath() + "/messages");

        if (d.exists() && d.isDirectory())
            return true;
        return false;
    }

    public static void createMessageDir() {
        File d = new File(Robbing.getPlugin(Robbing.class).getDataFolder().getAbsolutePath() + "/messages");

        d.mkdir();
    }
}
