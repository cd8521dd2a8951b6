/*
 * Keeps safe types in SafeTypes.yml in the plugin data folder, one top-level section per type with
 * safe_display_name, global_cooldown, content and custom_commands_on_crack. Nothing is cached:
 * every method reloads the file, then reads or sets one path under the type, and the writing
 * methods save at once, so the file on disk is the only state they share. The constructor creates
 * the file from the bundled resource when it is missing, so it is meant to run before the other
 * methods.
 */
package com.garmetec.robbing.managers;

import com.garmetec.robbing.Robbing;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class SafeTypesManager {
    /**
     * Copies the packaged default only when no file exists, so a file already on disk, with any
     * edits in it, is kept.
     */
    public SafeTypesManager() {
        File f = new File(Robbing.getInstance().getDataFolder().getAbsolutePath(), "SafeTypes.yml");

        if (!f.exists())
            Robbing.getInstance().saveResource("SafeTypes.yml", false);
    }

    /**
     * Writes these three keys under name, overwriting them for an existing type but keeping its
     * command list; a new type has no list, so getCustomCommands starts empty for it.
     */
    public void addSafeType(String name, String displayName, Inventory inv) {
        File f = new File(Robbing.getInstance().getDataFolder().getAbsolutePath(), "SafeTypes.yml");
        FileConfiguration c = YamlConfiguration.loadConfiguration(f);

        c.set(name + ".safe_display_name", displayName);
        c.set(name + ".global_cooldown", 0);
        c.set(name + ".content", inv.getContents());

        try {
            c.save(f);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void removeSafeType(String type) {
        File f = new File(Robbing.getInstance().getDataFolder().getAbsolutePath(), "SafeTypes.yml");
        FileConfiguration c = YamlConfiguration.loadConfiguration(f);

        // Setting the top-level key to null drops the whole section at once, including content and
        // commands.
        c.set(type, null);

        try {
            c.save(f);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void editDisplayName(String type, String displayName) {
        File f = new File(Robbing.getInstance().getDataFolder().getAbsolutePath(), "SafeTypes.yml");
        FileConfiguration c = YamlConfiguration.loadConfiguration(f);

        c.set(type + ".safe_display_name", displayName);

        try {
            c.save(f);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void editCoolDown(String type, int newCoolDown) {
        File f = new File(Robbing.getInstance().getDataFolder().getAbsolutePath(), "SafeTypes.yml");
        FileConfiguration c = YamlConfiguration.loadConfiguration(f);

        c.set(type + ".global_cooldown", newCoolDown);

        try {
            c.save(f);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the list through getCustomCommands, which loads the file separately, appends the
     * command and writes the whole list back; duplicate commands are kept.
     */
    public void addCustomCommands(String type, String command) {
        List<String> allCommands = getCustomCommands(type);
        allCommands.add(command);

        File f = new File(Robbing.getInstance().getDataFolder().getAbsolutePath(), "SafeTypes.yml");
        FileConfiguration c = YamlConfiguration.loadConfiguration(f);

        c.set(type + ".custom_commands_on_crack", allCommands);

        try {
            c.save(f);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * id is 1-based: id 1 removes index 0. An id of 0 or beyond the list size makes remove throw,
     * so false is returned and nothing is saved.
     */
    public boolean removeCustomCommands(String type, int id) {
        List<String> allCommands = getCustomCommands(type);
        try {
            allCommands.remove(id - 1);
        } catch (IndexOutOfBoundsException ex) {
            return false;
        }

        File f = new File(Robbing.getInstance().getDataFolder().getAbsolutePath(), "SafeTypes.yml");
        FileConfiguration c = YamlConfiguration.loadConfiguration(f);

        c.set(type + ".custom_commands_on_crack", allCommands);

        try {
            c.save(f);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return true;
    }

    public void fillInventory(Inventory inv, String type) {
        File f = new File(Robbing.getInstance().getDataFolder().getAbsolutePath(), "SafeTypes.yml");
        FileConfiguration c = YamlConfiguration.loadConfiguration(f);

        // Content saved as an array is read back here as a List; a type with no content entry gets
        // null from get and this line throws.
        ItemStack[] content = ((List<ItemStack>) c.get(type + ".content")).toArray(new ItemStack[0]);

        inv.setContents(content);
    }

    public void editContent(Inventory inv, String type) {
        File f = new File(Robbing.getInstance().getDataFolder().getAbsolutePath(), "SafeTypes.yml");
        FileConfiguration c = YamlConfiguration.loadConfiguration(f);

        // Only the content key changes; display name, cooldown and commands stay as stored.
        c.set(type + ".content", inv.getContents());

        try {
            c.save(f);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public List<String> getSafeTypes() {
        File f = new File(Robbing.getInstance().getDataFolder().getAbsolutePath(), "SafeTypes.yml");
        FileConfiguration c = YamlConfiguration.loadConfiguration(f);

        // Only first-level keys are taken, so each entry is a type name rather than one of its
        // nested settings.
        return new ArrayList<>(c.getKeys(false));
    }

    public String getDisplayName(String type) {
        File f = new File(Robbing.getInstance().getDataFolder().getAbsolutePath(), "SafeTypes.yml");
        FileConfiguration c = YamlConfiguration.loadConfiguration(f);

        // A missing type or display name yields null.
        return c.getString(type + ".safe_display_name");
    }

    public int getGlobalCoolDown(String type) {
        File f = new File(Robbing.getInstance().getDataFolder().getAbsolutePath(), "SafeTypes.yml");
        FileConfiguration c = YamlConfiguration.loadConfiguration(f);

        // A missing type or cooldown reads as 0, the same value addSafeType writes.
        return c.getInt(type + ".global_cooldown");
    }

    public List<String> getCustomCommands(String type) {
        File f = new File(Robbing.getInstance().getDataFolder().getAbsolutePath(), "SafeTypes.yml");
        FileConfiguration c = YamlConfiguration.loadConfiguration(f);

        // A missing list reads as empty, so a type's first command can still be appended.
        return c.getStringList(type + ".custom_commands_on_crack");
    }
}
