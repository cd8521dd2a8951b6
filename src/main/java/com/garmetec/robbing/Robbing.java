/*
 * Bukkit plugin entry point that wires up the robbing features on startup and tears them down on
 * shutdown. onLoad registers a WorldGuard flag when that plugin is present, which happens before
 * enabling. onEnable builds the shared managers, reads the config, starts the data and database
 * handlers, and registers the listeners and command executors. It then starts metrics and prepares
 * the items. The managers, prefix and database connection sit in public static fields, so commands
 * and listeners elsewhere reach them through this class. onDisable closes the connection and
 * removes the handcuff health bars that onEnable put up.
 */
package com.garmetec.robbing;

import com.garmetec.robbing.commands.EmergencyCallCommand;
import com.garmetec.robbing.commands.RobbingCommand;
import com.garmetec.robbing.commands.RobbingTabCompleter;
import com.garmetec.robbing.commands.UncuffCommand;
import com.garmetec.robbing.dependencies.metrics.Metrics;
import com.garmetec.robbing.dependencies.worldguard.WorldGuardManager;
import com.garmetec.robbing.features.generic.listeners.CustomRecipesListener;
import com.garmetec.robbing.features.handcuffs.bloc.HandcuffsHealthBar;
import com.garmetec.robbing.features.handcuffs.listeners.BreakingHandcuffsListener;
import com.garmetec.robbing.features.handcuffs.listeners.FollowListener;
import com.garmetec.robbing.features.handcuffs.listeners.HandcuffCancelEventsListener;
import com.garmetec.robbing.features.handcuffs.listeners.HandcuffingListener;
import com.garmetec.robbing.features.safes.listeners.SafeCrack;
import com.garmetec.robbing.features.safes.listeners.SafeMenuListener;
import com.garmetec.robbing.features.safes.listeners.SafeUnbreakable;
import com.garmetec.robbing.features.steal.listeners.GrabThiefListener;
import com.garmetec.robbing.features.steal.listeners.LockpickingListener;
import com.garmetec.robbing.features.steal.listeners.StealListener;
import com.garmetec.robbing.features.steal.listeners.UpdateListener;
import com.garmetec.robbing.managers.ConfigManager;
import com.garmetec.robbing.managers.ItemManager;
import com.garmetec.robbing.managers.MessagesManager;
import com.garmetec.robbing.managers.SafeTypesManager;
import com.garmetec.robbing.utils.DataHandler;
import com.garmetec.robbing.utils.DbHandler;
import com.garmetec.robbing.utils.UpdateClean;

import java.sql.Connection;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class Robbing extends JavaPlugin implements Listener {
	/**
	 * Set first in onEnable so that everything run later during startup can call getInstance.
	 */
	public static Robbing instance;
	/**
	 * Default used only until onEnable replaces it with the prefix read from the config.
	 */
	public static String prefix = "§3[§6Robbing§3] §f";
	/**
	 * onDisable closes this only when it is not null, so a plugin that never opened a connection
	 * shuts down without error.
	 */
	public static Connection dbConnection = null;

	public static ConfigManager configManager;
	public static MessagesManager messageManager;
	public static SafeTypesManager safeTypesManager;

	@Override
	public void onEnable() {
		instance = this;

		// Writes the bundled config.yml to the data folder only when none exists, so readConfig
		// below always has a file to parse.
		saveDefaultConfig();

		safeTypesManager = new SafeTypesManager();

		configManager = new ConfigManager();
		configManager.readConfig();

		// Copied after readConfig so the prefix follows the config just read rather than the
		// hardcoded default.
		prefix = ConfigManager.general_prefix;

		DataHandler.init();
		messageManager = new MessagesManager();
		DbHandler.init();

		setListeners();

		getCommand("robbing").setTabCompleter(new RobbingTabCompleter());
		getCommand("robbing").setExecutor(new RobbingCommand());

		// The 911 executor is attached only when emergency calls are enabled in config; otherwise
		// this plugin sets no executor for that command.
		if(ConfigManager.emergency_call_enabled)
			getCommand("911").setExecutor(new EmergencyCallCommand());
		getCommand("uncuff").setExecutor(new UncuffCommand());

		int pluginId = 16499;
		Metrics metrics = new Metrics(this, pluginId);
		// Custom pie chart that reports whether the server runs with a whitelist, sent as the
		// string true or false.
		metrics.addCustomChart(new Metrics.SimplePie("whitelist", () -> Boolean.toString(this.getServer().hasWhitelist())));
		ItemManager.init();
		UpdateClean.clean();

		HandcuffsHealthBar.putAllHandcuffsHealthBar();
	}

	@Override
	public void onLoad(){
		// Done in onLoad rather than onEnable because WorldGuard accepts new flags only before it
		// is enabled.
		if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null)
			WorldGuardManager.registerStealFlag();
	}
	
	@Override
	public void onDisable() {
		// A failed close is only printed, so the handcuff health bars below are still removed.
		try {
			if (dbConnection != null)
				dbConnection.close();
		} catch (SQLException throwables) {
			throwables.printStackTrace();
		}
		HandcuffsHealthBar.removeAllHandcuffsHealthBar();
	}

	/**
	 * Each listener is a fresh instance registered against this plugin, so Bukkit drops them all
	 * when the plugin is disabled.
	 */
	private void setListeners(){
		getServer().getPluginManager().registerEvents(new UpdateListener(), this);
		getServer().getPluginManager().registerEvents(new CustomRecipesListener(), this);
		getServer().getPluginManager().registerEvents(new StealListener(), this);
		getServer().getPluginManager().registerEvents(new GrabThiefListener(), this);
		getServer().getPluginManager().registerEvents(new SafeCrack(), this);
		getServer().getPluginManager().registerEvents(new SafeUnbreakable(), this);
		getServer().getPluginManager().registerEvents(new LockpickingListener(), this);
		getServer().getPluginManager().registerEvents(new SafeMenuListener(), this);
		getServer().getPluginManager().registerEvents(new HandcuffingListener(), this);
		getServer().getPluginManager().registerEvents(new FollowListener(), this);
		getServer().getPluginManager().registerEvents(new BreakingHandcuffsListener(), this);
		getServer().getPluginManager().registerEvents(new HandcuffCancelEventsListener(), this);
	}

	public static Robbing getInstance() {
		return instance;
	}
	public static MessagesManager getMessageManager() {
		return messageManager;
	}
	public static SafeTypesManager getSafeTypesManager() { return safeTypesManager; }
	public static ConfigManager getConfigManager() { return configManager; }
}
