/*
 * Executor for /uncuff <player> that releases a handcuffed online player, sending messages from
 * the messages manager to both sides. The sender must be a player with robbing.uncuff and give
 * exactly one argument; otherwise the command stops with a message or with false.
 */
package com.garmetec.robbing.commands;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.features.handcuffs.bloc.Handcuffs;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UncuffCommand implements CommandExecutor {
	public static Map<Player, Long> emergencyCallCd = new HashMap<>();
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(!(sender instanceof Player))
			return false;

		Player p = (Player) sender;

		if(!p.hasPermission("robbing.uncuff")) {
			p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("general", "no_permission_command"));
			return true;
		}
		
		if(args==null || args.length != 1){
			p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("general","command_wrong_usage").replace("{usage}", "/uncuff <player>"));
			return true;
		}

		Player handcuffed = Bukkit.getPlayer(args[0]);
		// An unknown or offline name ends the command silently, with no message to the sender.
		if(handcuffed == null)
			return true;

		// A player not in handcuffs is reported to the sender and left unchanged.
		if(!Handcuffs.isHandcuffed(handcuffed)){
			p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing","not_handcuffed"));
			return true;
		}

		Handcuffs.setHandcuffed(false, handcuffed);
		// In the released player's message {player} becomes the sender's display name, and in the
		// sender's message {target} becomes the released player's.
		handcuffed.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing","uncuffed").replace("{player}", p.getDisplayName()));
		p.sendMessage(Robbing.prefix + Robbing.getMessageManager().getMessage("handcuffing","uncuff").replace("{target}", handcuffed.getDisplayName()));
		
		return true;
	}

}
