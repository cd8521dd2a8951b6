// Stand-in server (stubs/): a one-world host for one plug-in, driven by console lines (see the README).
// Every message a player receives is printed "[Name] text" without colour codes.
package standin;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.entity.PlayerLeashEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class StandInServer implements Server {
    final PrintStream out;
    private final File folder;
    final StandInWorld world = new StandInWorld();
    final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final StandInScheduler scheduler = new StandInScheduler(this);
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<ShapedRecipe> recipes = new ArrayList<>();
    private final ConsoleCommandSender console = new Console();
    private JavaPlugin plugin;

    /** folder holds plugins/, where each plug-in has its data folder. */
    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        // WorldGuard counts as loaded here without any jar, where a real server has only the
        // plug-ins found in plugins/.
        JavaPlugin worldGuard = new WorldGuardPlugin();
        String description = "name: WorldGuard\nversion: stand-in\nmain: " + WorldGuardPlugin.class.getName();
        worldGuard.init(this, new PluginDescriptionFile(new ByteArrayInputStream(description.getBytes(StandardCharsets.UTF_8))),
                new File(folder, "plugins/WorldGuard"), logger("WorldGuard"));
        pluginManager.plugins.put("WorldGuard", worldGuard);
    }

    /** Reads plugin.yml through the loader, makes the main class, registers its commands and calls onLoad. */
    public void load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        String name = description.getName();
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + name), logger(name));
        pluginManager.plugins.put(name, plugin);
        description.getCommands().forEach((label, properties) -> {
            PluginCommand command = new PluginCommand(plugin);
            command.setUsage(String.valueOf(properties.getOrDefault("usage", "/" + label)));
            Object aliases = properties.getOrDefault("aliases", List.of());
            command.setAliases(aliases instanceof List ? ((List<?>) aliases).stream().map(String::valueOf).toList() : List.of(aliases.toString()));
            // Labels and aliases share one map, so a later one silently takes an earlier name, and
            // no "plugin:label" form is registered as on Bukkit.
            commands.put(label.toLowerCase(), command);
            command.getAliases().forEach(alias -> commands.put(alias.toLowerCase(), command));
        });
        out.println("[" + name + "] Loading " + name + " v" + description.getVersion());
        plugin.onLoad();
    }

    public void enable() {
        out.println("[" + plugin.getDescription().getName() + "] Enabling");
        plugin.setEnabled(true);
        scheduler.runDue();
    }

    public void disable() {
        out.println("[" + plugin.getDescription().getName() + "] Disabling");
        plugin.setEnabled(false);
        pluginManager.unregisterAll();
        scheduler.cancelAll();
    }

    /** Runs one console line, then the work that is due; false after "stop". */
    public boolean line(String line) {
        String[] a = line.trim().split(" +");
        try {
            switch (a[0]) {
                case "" -> { }
                case "stop" -> {
                    return false;
                }
                case "join" -> join(a);
                case "op" -> player(a[1]).op = true;
                case "perm" -> player(a[1]).permissions.add(a[2]);
                case "block" -> out.println("block " + at(a, 1) + ": " + at(a, 1).getBlock().getType());
                case "entities" -> {
                    int n = 1;
                    for (Entity e : world.entities)
                        out.println("#" + n++ + " " + ((StandInEntity) e).describe());
                }
                case "region" -> WorldGuard.getInstance().getPlatform().getRegionContainer()
                        .define(ints(a, 2), ints(a, 5), a[8], StateFlag.State.valueOf(a[9].toUpperCase()));
                case "console" -> dispatchCommand(console, line.trim().substring("console".length()).trim());
                case "wait" -> scheduler.waitFor(Double.parseDouble(a[1]));
                default -> act(player(a[0]), a, line.trim().substring(a[0].length()).trim());
            }
        } catch (RuntimeException e) {
            out.println("bad line: " + line + " (" + e + ")");
        }
        // Due tasks run only here and during wait; between lines no ticks pass, unlike a server's
        // steady twenty a second.
        scheduler.runDue();
        return true;
    }

    private void join(String[] a) {
        StandInPlayer player = new StandInPlayer(this, a[1], a.length >= 5 ? at(a, 2) : new Location(world, 0, 64, 0));
        players.put(a[1].toLowerCase(), player);
        world.entities.add(player);
        // The event's join message is never shown, where Bukkit broadcasts it.
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /** A player's line, rest being all after his name. */
    private void act(StandInPlayer p, String[] a, String rest) {
        switch (a[1]) {
            case "chat" -> {
                String text = rest.substring("chat".length()).trim();
                // Called on the console thread, where Bukkit fires it off the main thread; the
                // original text goes to every player, so listener changes to message or recipients
                // are not used.
                if (allowed(p, "chat", new AsyncPlayerChatEvent(p, text)))
                    players.values().forEach(to -> to.sendMessage("<" + p.getName() + "> " + text));
            }
            case "look" -> p.target = at(a, 2);
            case "move" -> {
                Location to = at(a, 2);
                // The player goes to the parsed spot even if a listener changed the event's
                // destination, which Bukkit would honour.
                if (allowed(p, "move", new PlayerMoveEvent(p, p.getLocation(), to)))
                    p.teleport(to);
            }
            // No toggle event is called for sneak or fly, unlike Bukkit.
            case "sneak" -> p.sneaking = a[2].equals("on");
            case "fly" -> p.flying = a[2].equals("on");
            case "glide" -> {
                if (allowed(p, "glide", new EntityToggleGlideEvent(p, a[2].equals("on"))))
                    p.setGliding(a[2].equals("on"));
            }
            case "give" -> p.getInventory().addItem(new ItemStack(Material.valueOf(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1));
            case "rightclick" -> allowed(p, "rightclick", switch (a[2]) {
                case "block" -> new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, at(a, 3).getBlock(), EquipmentSlot.HAND);
                case "entity" -> new PlayerInteractEntityEvent(p, entity(a[3]), EquipmentSlot.HAND);
                default -> new PlayerInteractEntityEvent(p, player(a[2]), EquipmentSlot.HAND);
            });
            case "leftclick" -> allowed(p, "leftclick", new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR, null, EquipmentSlot.HAND));
            case "hit" -> {
                Entity target = a[2].equals("entity") ? entity(a[3]) : player(a[2]);
                // An uncancelled hit removes a non-player entity at once and leaves players
                // untouched, where Bukkit deals damage.
                if (allowed(p, "hit", new EntityDamageByEntityEvent(p, target)) && !(target instanceof Player))
                    target.remove();
            }
            case "leash" -> allowed(p, "leash", new PlayerLeashEntityEvent(player(a[2]), p));
            case "break" -> {
                Block block = at(a, 2).getBlock();
                // Nothing drops from the broken block, unlike Bukkit.
                if (allowed(p, "break", new BlockBreakEvent(block, p)))
                    block.setType(Material.AIR);
            }
            case "place" -> {
                Block block = at(a, 2).getBlock();
                // The material comes from the line, not the hand, and nothing is taken from the
                // inventory; Bukkit calls this event after the block is placed.
                if (allowed(p, "place", new BlockPlaceEvent(block, p)))
                    block.setType(Material.valueOf(a[5]));
            }
            case "drop" -> {
                // The whole stack in slot 0 just vanishes, where Bukkit drops items into the world
                // as an item entity.
                if (allowed(p, "drop", new PlayerDropItemEvent(p)))
                    p.getInventory().setItem(0, null);
            }
            case "shoot" -> allowed(p, "shoot", new EntityShootBowEvent(p));
            case "click" -> click(p, Integer.parseInt(a[2]), null);
            case "put" -> click(p, Integer.parseInt(a[2]), new ItemStack(Material.valueOf(a[3]), a.length > 4 ? Integer.parseInt(a[4]) : 1));
            case "close" -> p.closeInventory();
            case "craft" -> craft(p, a);
            case "view" -> print(p, "view", p.open);
            case "inv" -> print(p, "inventory", p.getInventory());
            case "effects" -> p.printEffects();
            case "tab" -> tab(p, a);
            default -> {
                if (!rest.startsWith("/"))
                    throw new IllegalArgumentException("no such action");
                if (allowed(p, "command", new PlayerCommandPreprocessEvent(p, rest)))
                    dispatchCommand(p, rest.substring(1));
            }
        }
    }

    /** Calls the event; says so and answers false when a listener cancelled it. */
    private boolean allowed(StandInPlayer p, String action, Event event) {
        pluginManager.callEvent(event);
        if (!((Cancellable) event).isCancelled())
            return true;
        out.println("[" + p.getName() + "] " + action + " cancelled");
        return false;
    }

    /** A click on a raw slot of the open view: the upper inventory first, then the player's own. Uncancelled, it moves
     * the stack across (shift-click), or with put, places that stack in the slot. */
    private void click(StandInPlayer p, int raw, ItemStack put) {
        Inventory own = p.getInventory();
        Inventory top = p.open != null ? p.open : own;
        boolean inTop = raw < top.getSize();
        Inventory clicked = inTop ? top : own;
        int slot = inTop ? raw : raw - top.getSize();
        if (!allowed(p, put != null ? "put" : "click", new InventoryClickEvent(p, top, clicked, slot)))
            return;
        if (put != null) {
            // The stack replaces whatever lies in the slot with no cursor involved, where a Bukkit
            // click swaps or merges with the cursor stack.
            clicked.setItem(slot, put);
            return;
        }
        ItemStack item = clicked.getItem(slot);
        if (item == null || top == own)
            return;
        clicked.setItem(slot, null);
        (inTop ? own : top).addItem(item).values().forEach(left -> clicked.setItem(slot, left));
    }

    private void craft(StandInPlayer p, String[] a) {
        ItemStack[] grid = new ItemStack[9];
        for (int i = 0; i < 9; i++) {
            String cell = a[2 + i];
            grid[i] = cell.equals("-") ? null : cell.equals("hand") ? p.getInventory().getItemInMainHand().clone() : new ItemStack(Material.valueOf(cell));
        }
        StandInInventory.Crafting crafting = new StandInInventory.Crafting(grid);
        recipes.stream().filter(r -> matches(r, crafting.getMatrix())).findFirst().ifPresent(r -> crafting.setResult(r.getResult()));
        pluginManager.callEvent(new PrepareItemCraftEvent(crafting));
        out.println("[" + p.getName() + "] craft: " + (crafting.getResult() == null ? "nothing" : strip(crafting.getResult().toString())));
    }

    /** Whether the shape, moved anywhere in the 3x3 grid, meets the grid's materials exactly. */
    private static boolean matches(ShapedRecipe recipe, ItemStack[] grid) {
        // A mirrored shape does not match here, though Bukkit matches shaped recipes mirrored as
        // well.
        String[] rows = recipe.getShape();
        int width = Arrays.stream(rows).mapToInt(String::length).max().orElse(0);
        for (int dy = 0; dy + rows.length <= 3; dy++)
            for (int dx = 0; dx + width <= 3; dx++) {
                boolean fits = true;
                for (int i = 0; i < 9 && fits; i++) {
                    int r = i / 3 - dy;
                    int c = i % 3 - dx;
                    Material wanted = r >= 0 && r < rows.length && c >= 0 && c < rows[r].length() ? recipe.getIngredient(rows[r].charAt(c)) : null;
                    fits = wanted == (grid[i] == null ? null : grid[i].getType());
                }
                if (fits)
                    return true;
            }
        return false;
    }

    private void tab(StandInPlayer p, String[] a) {
        PluginCommand command = commands.get(a[2].toLowerCase());
        String[] args = a.length > 3 ? Arrays.stream(a, 3, a.length).map(s -> s.equals("\"\"") ? "" : s).toArray(String[]::new) : new String[] {""};
        // With no completer this prints nothing, where Bukkit offers the online players' names.
        List<String> completions = command == null || command.getTabCompleter() == null ? List.of()
                : command.getTabCompleter().onTabComplete(p, command, a[2], args);
        out.println("[" + p.getName() + "] tab: " + String.join(", ", completions));
    }

    void print(StandInPlayer p, String what, Inventory inventory) {
        if (inventory == null) {
            out.println("[" + p.getName() + "] no open inventory");
            return;
        }
        out.println("[" + p.getName() + "] " + what + " \"" + strip(((StandInInventory) inventory).title) + "\"");
        for (int i = 0; i < inventory.getSize(); i++)
            if (inventory.getItem(i) != null)
                out.println("  " + i + ": " + strip(inventory.getItem(i).toString()));
    }

    static String strip(String text) {
        return text.replaceAll("§.", "");
    }

    private StandInPlayer player(String name) {
        StandInPlayer p = players.get(name.toLowerCase());
        if (p == null)
            throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private Entity entity(String number) {
        return world.entities.get(Integer.parseInt(number) - 1);
    }

    private Location at(String[] a, int from) {
        return new Location(world, Double.parseDouble(a[from]), Double.parseDouble(a[from + 1]), Double.parseDouble(a[from + 2]));
    }

    private static int[] ints(String[] a, int from) {
        return Arrays.stream(a, from, from + 3).mapToInt(Integer::parseInt).toArray();
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                out.println("[" + name + "] " + r.getLevel() + ": " + r.getMessage());
                if (r.getThrown() != null)
                    r.getThrown().printStackTrace(out);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    @Override
    public PluginManager getPluginManager() { return pluginManager; }

    @Override
    public BukkitScheduler getScheduler() { return scheduler; }

    @Override
    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }

    /**
     * Exact name only, ignoring case, where Bukkit also accepts a prefix and returns the closest
     * match.
     */
    @Override
    public Player getPlayer(String name) { return players.get(name.toLowerCase()); }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }

    @Override
    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new StandInInventory(holder, size, title);
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style) { return new StandInBossBar(this, title); }

    /**
     * Always false, so the server always reports offline mode.
     */
    @Override
    public boolean getOnlineMode() { return false; }

    @Override
    public String getVersion() { return "stand-in"; }

    @Override
    public String getName() { return "StandIn"; }

    @Override
    public boolean hasWhitelist() { return false; }

    /**
     * Only shaped recipes are taken; another kind fails the cast, where Bukkit also accepts
     * shapeless and furnace recipes.
     */
    @Override
    public boolean addRecipe(Recipe recipe) { return recipes.add((ShapedRecipe) recipe); }

    @Override
    public ConsoleCommandSender getConsoleSender() { return console; }

    @Override
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    /** Runs a plug-in's command; prints a command no plug-in owns. Without an executor, or on false, the usage shows. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            out.println("[" + sender.getName() + "] /" + commandLine + " (no plug-in owns it)");
            return false;
        }
        CommandExecutor executor = command.getExecutor();
        try {
            // The permission from plugin.yml is not checked, where Bukkit refuses a sender without
            // it before the executor runs.
            if (executor == null || !executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
                sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace(out);
        }
        return true;
    }

    private final class Console implements ConsoleCommandSender {
        @Override
        public void sendMessage(String message) { out.println("[console] " + strip(message)); }

        @Override
        public boolean hasPermission(String name) { return true; }

        @Override
        public String getName() { return "console"; }
    }
}
