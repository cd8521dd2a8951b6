/*
 * Tab completion for /robbing. The first word completes against the subcommand names. Later words
 * complete safe types for createsafe, or player names and then item names for give. Results are
 * filtered by the typed prefix and returned sorted.
 */
package com.garmetec.robbing.commands;

import com.garmetec.robbing.Robbing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class RobbingTabCompleter implements TabCompleter{

	private final static List<String> COMMANDS = new ArrayList<>(Arrays.asList("reload","createsafe","deletesafe","give","safetype"));
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		List<String> completions = new ArrayList<>();

		// An exact subcommand match takes this branch even before a space is typed, so "give" with
		// one argument gets no suggestions, while a partial like "gi" falls to the else branch and
		// completes.
		if(COMMANDS.contains(args[0])){
			switch (args[0]){
				case "createsafe":
					if(args.length == 2){
						StringUtil.copyPartialMatches(args[1], Robbing.getSafeTypesManager().getSafeTypes(), completions);
					}
					break;
				case "give":
					if(args.length == 2) {
						// Online players are turned into names so copyPartialMatches can match
						// them as strings.
						List<Player> playerObjList = new ArrayList<>(Robbing.getInstance().getServer().getOnlinePlayers());
						List<String> playerList = new ArrayList<>();
						for(Player curPlayer : playerObjList){
							playerList.add(curPlayer.getName());
						}
						StringUtil.copyPartialMatches(args[1], playerList, completions);
					}
					if(args.length == 3) {
						StringUtil.copyPartialMatches(args[2], new ArrayList<>(Arrays.asList("cuffs","lockpick")), completions);
					}
					break;
				default: break;
			}
		}
		else {
			// A second word after an unknown first word gets no suggestions.
			if(args.length >= 2)
				return new ArrayList<>();
			StringUtil.copyPartialMatches(args[0], COMMANDS, completions);
		}

		Collections.sort(completions);
		return completions;
	}
}
