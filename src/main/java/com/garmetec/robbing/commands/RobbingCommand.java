/*
 * Executor for /robbing that dispatches on the first argument. It can reload the config, create or
 * delete a safe at the block the player looks at, open the safe type menu, or give lockpicks and
 * cuffs; any other word prints help. Only players are handled. Each subcommand checks its own
 * robbing permission before acting, and each branch for a player returns true, so Bukkit never
 * shows the usage text to them.
 */
package com.garmetec.robbing.commands;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.features.safes.bloc.SafeMenu;
import com.garmetec.robbing.features.safes.builders.Safe;
import com.garmetec.robbing.managers.ItemManager;
import com.garmetec.robbing.managers.MessagesManager;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RobbingCommand implements CommandExecutor {
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Console and command block senders get false, which makes Bukkit show the usage from
		// plugin.yml.
		if(!(sender instanceof Player))
			return false;
		
		Player p = (Player) sender;

		// No arguments falls through to the help output
		if(args == null || args.length == 0)
			args = new String[]{"null"};

		// Matching is case-sensitive, so for example "Reload" lands in the help branch.
		switch (args[0]) {
			case "reload":
				if (!p.hasPermission("robbing.reload")) {
					p.sendMessage(Robbing.prefix + "§eYou do not have permission to perform this command");
					return true;
				}
				// Order matters: the Bukkit config is first reloaded from disk, then readConfig
				// parses it, and then the messages manager is rebuilt after both.
				Robbing.getInstance().reloadConfig();
				Robbing.getConfigManager().readConfig();
				Robbing.messageManager = new MessagesManager();
				p.sendMessage(Robbing.prefix + "§2config successfully reloaded");
				return true;
			case "createsafe":
				if(!p.hasPermission("robbing.createsafe")){
					p.sendMessage(Robbing.prefix + "§eYou do not have permission to perform this command");
					return true;
				}

				// Target is the first non-air block within 5 blocks; a null transparent set means
				// only air is looked through.
				Location target1 = p.getTargetBlock(null, 5).getLocation();

				// Exactly one safe type word must follow, as in /rb createsafe <type>; a missing
				// or extra word is rejected.
				if (args.length != 2) {
					p.sendMessage(Robbing.prefix + "you have to specify a safe type");
					return true;
				}

				if (!Safe.getTypesList().contains(args[1])) {
					p.sendMessage(Robbing.prefix + "invalid safe type");
					return true;
				}

				// checkSpace decides whether the aimed block has room; on failure the player is
				// told to aim at the centre of a free 3x3x2 area.
				if (Safe.checkSpace(target1)) {
					Safe.createSafe(target1, args[1]);
					p.sendMessage(Robbing.prefix + "Safe successfully created!");
				}
				else
					p.sendMessage(Robbing.prefix + "§eNot enough space for a safe here, you need a 3x3x2 of free space and aim the center");
				return true;
			case "deletesafe":
				if (!p.hasPermission("robbing.deletesafe")) {
					p.sendMessage(Robbing.prefix + "§eYou do not have permission to perform this command");
					return true;
				}
				Location target2 = p.getTargetBlock(null, 5).getLocation();

				// deleteSafe reports through its boolean whether the aimed block belonged to a
				// safe.
				if (Safe.deleteSafe(target2))
					p.sendMessage(Robbing.prefix + "Safe successfully deleted!");
				else
					p.sendMessage(Robbing.prefix + "You're not pointing a valid safe!");
				return true;
			case "safetype":
				if (!p.hasPermission("robbing.safetype")) {
					p.sendMessage(Robbing.prefix + "§eYou do not have permission to perform this command");
					return true;
				}

				SafeMenu sf = new SafeMenu();
				sf.openMenu(p);
				return true;
			case "give":
				if (!p.hasPermission("robbing.give")) {
					p.sendMessage(Robbing.prefix + "§eYou do not have permission to perform this command");
					return true;
				}

				// Two forms are accepted: /rb give <item> gives the item to the sender, and /rb
				// give <player> <item> gives it to the named online player.
				if (args.length != 2 && args.length != 3){
					p.sendMessage(Robbing.prefix + "Correct syntax: /rb give <player> <item>");
					p.sendMessage("Available items:§2 lockpick, cuffs.");
					return true;
				}

				// With a single argument the word is read as the item name, not as a player name.
				if (args.length == 2) {
					switch (args[1]) {
						case "lockpick":
							p.getInventory().addItem(ItemManager.lockpick);
							p.sendMessage(Robbing.prefix + "Gave lockpick");
							return true;
						case "cuffs":
							p.getInventory().addItem(ItemManager.cuffs);
							p.sendMessage(Robbing.prefix + "Gave cuffs");
							return true;
						default:
							p.sendMessage(Robbing.prefix + "Correct syntax: /rb give <player> <item>");
							p.sendMessage("Available items:§2 lockpick, cuffs.");
							return true;
					}
				}

				// Resolves an online player from the name; null when none matches, which is
				// reported back to the sender.
				Player givingPlayer = Robbing.getInstance().getServer().getPlayer(args[1]);
				if(givingPlayer == null) {
					p.sendMessage(Robbing.prefix + "player §4"+args[1]+" §fnot found.");
					return true;
				}

				// The item goes into the target's inventory, while the confirmation goes to the
				// sender.
				switch (args[2]) {
					case "lockpick":
						givingPlayer.getInventory().addItem(ItemManager.lockpick);
						p.sendMessage(Robbing.prefix + "Gave lockpick to §2"+args[1]);
						return true;
					case "cuffs":
						givingPlayer.getInventory().addItem(ItemManager.cuffs);
						p.sendMessage(Robbing.prefix + "Gave cuffs to §2"+args[1]);
						return true;
					default:
						p.sendMessage(Robbing.prefix + "you have to specify an existing item:");
						p.sendMessage("Available items:§2 lockpick, cuffs.");
						return true;
				}
			default:
				// Help needs robbing.help; the version shown comes from the plugin description in
				// plugin.yml.
				if (!p.hasPermission("robbing.help")) {
					p.sendMessage(Robbing.prefix + "§eYou do not have permission to perform this command");
					return true;
				}
				p.sendMessage(" ");
				p.sendMessage(Robbing.prefix + "§2Robbing version " + Robbing.getInstance().getDescription().getVersion());
				p.sendMessage("/rb - Show version and command list.\n" + "/rb reload - Reload the config.\n" + "/rb create safe- create a new safe to crack.\n" + "/rb deletesafe- delete safe that you are pointing.\n" + "/rb give - give a robbing item.\n" + "/rb safetype - open tha safe menu where manage safes.");
				break;
		}

		return true;
	}
}
