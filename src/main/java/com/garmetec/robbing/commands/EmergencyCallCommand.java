/*
 * Handles /911 in this order: it checks that the sender is a player with robbing.911, that a
 * message was given and that the caller's cooldown is over, and only then sends the call. The
 * static cooldown map is read before sending and written only after a call went out, so a refused
 * attempt never restarts the wait.
 */
package com.garmetec.robbing.commands;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.managers.ConfigManager;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /911 <message> sends the configured call to every online player with robbing.911.receive.
 */
public class EmergencyCallCommand implements CommandExecutor {
	/**
	 * Keyed by the caller. The value is the epoch millisecond of his last call.
	 */
	public static Map<Player, Long> emergencyCallCd = new HashMap<>();

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Returning false makes Bukkit show the command's usage to a console or command-block
		// sender.
		if(!(sender instanceof Player))
			return false;

		Player p = (Player) sender;

		if(!p.hasPermission("robbing.911")) {
			p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("general", "no_permission_command"));
			return true;
		}

		if(args == null || args.length == 0){
			p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("general","command_wrong_usage").replace("{usage}", "/911 <message>"));
			return true;
		}

		if(emergencyCallCd.containsKey(p)) {
			// Remaining seconds, truncated, as the handcuffing cooldown counts them.
			long waitingTime = ConfigManager.emergency_call_cooldown - ((Instant.now().toEpochMilli()-emergencyCallCd.get(p))/1000);
			// Entries whose time has run out stay in the map until the caller's next call
			// overwrites them. For example, with a 60 s cooldown and a last call 45.9 s ago, the
			// wait is 60 - 45 = 15.
			if(waitingTime > 0) {
				p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("general", "cooldown").replace("{time}", Long.toString(waitingTime)));
				return true;
			}
		}

		// The arguments are joined with single spaces, so "/911 help at bank" fills {message} with
		// "help at bank".
		String call = ConfigManager.emergency_call_message.replace("{player}", p.getDisplayName()).replace("{message}", String.join(" ", args));
		for(Player cur : Bukkit.getOnlinePlayers()) {
			if(cur.hasPermission("robbing.911.receive"))
				cur.sendMessage(call);
		}
		emergencyCallCd.put(p, Instant.now().toEpochMilli());
		p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("emergencycall", "sent"));
		return true;
	}
}
