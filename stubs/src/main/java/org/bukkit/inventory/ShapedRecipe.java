// Stand-in for the Bukkit API (stubs/): a recipe with a shape of up to three rows of three.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
    private final ItemStack result;
    private String[] rows = new String[0];
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.result = result.clone();
    }

    @Override
    public ItemStack getResult() { return result.clone(); }

    public ShapedRecipe shape(String... rows) {
        this.rows = rows.clone();
        return this;
    }

    public String[] getShape() { return rows.clone(); }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, ingredient);
        return this;
    }

    /** Null for a space or a character with no ingredient. */
    public Material getIngredient(char key) { return ingredients.get(key); }
}
