/*
 * Runs an admin workflow for creating, editing and removing safe types through chest menus and
 * chat prompts. A click on a button slot in a SafeMenuHolder or SafeEditTypeHolder inventory adds
 * the player to one of the static queues and closes the menu. The player's next chat message is
 * then consumed by the matching AsyncPlayerChatEvent handler, which checks it, calls the safe
 * types manager and clears the entry. Safe contents are edited in 54-slot inventories whose holder
 * carries the type, and closing them stores the items. Inventories requested from chat are opened
 * in a main-thread task, and many changes are followed by a readSafes call on the config manager.
 */
package com.garmetec.robbing.features.safes.listeners;

import com.garmetec.robbing.Robbing;
import com.garmetec.robbing.features.safes.bloc.SafeCreateContentHolder;
import com.garmetec.robbing.features.safes.bloc.SafeEditContentHandler;
import com.garmetec.robbing.features.safes.bloc.SafeEditTypeHolder;
import com.garmetec.robbing.features.safes.bloc.SafeMenu;
import com.garmetec.robbing.features.safes.bloc.SafeMenuHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;

public class SafeMenuListener implements Listener {
	/**
	 * Queues are static, so every instance of this listener shares them, and thread-safe, as the
	 * chat handlers run off the main thread. Entries are keyed by the Player object.
	 */
	public static List<Player> addSafeQueue = Collections.synchronizedList(new ArrayList<>());
	public static List<Player> chooseEditSafeQueue = Collections.synchronizedList(new ArrayList<>());
	public static List<Player> removeSafeQueue = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Each map holds a player who is waiting to type a value, mapped to the safe type picked in
	 * the edit menu. A player can sit in more than one map, and editSafeType then serves the first
	 * match.
	 */
	public static Map<Player, String> editTypeDisplayNameQueue = new ConcurrentHashMap<>();
	public static Map<Player, String> editTypeGlobalCooldownQueue = new ConcurrentHashMap<>();
	public static Map<Player, String> addTypeCustomCommandsQueue = new ConcurrentHashMap<>();
	public static Map<Player, String> removeTypeCustomCommandsQueue = new ConcurrentHashMap<>();
	
	
	@EventHandler
	public void menuTriggers(InventoryClickEvent e)
	{		
		// Only the main safe menu is handled here. The holder class tells which custom menu an
		// inventory is.
		if(!(e.getInventory().getHolder() instanceof SafeMenuHolder))
			return;
		
		// The event is cancelled before the clicked-inventory check, so no items can be taken from
		// or moved into the menu from either side, shift-clicks from the player's own inventory
		// included.
		e.setCancelled(true);
		// The player's own inventory holds no buttons.
		if(e.getClickedInventory() != e.getInventory())
			return;
		// Slots 11, 13 and 15 are the add, edit and remove buttons. Each one prints its prompt,
		// queues the player for the next chat message and closes the menu.
		if(e.getSlot() == 11)
		{
			e.getWhoClicked().sendMessage(Robbing.prefix+"§fType the safe type in that way:");
            e.getWhoClicked().sendMessage(Robbing.prefix+ "§e<type_name> <display_name>.");
            e.getWhoClicked().sendMessage(Robbing.prefix+"§fType cancel to exit.");
		     addSafeQueue.add((Player) e.getWhoClicked());
             e.getWhoClicked().closeInventory();
		}
		if(e.getSlot() == 13)
		{
		e.getWhoClicked().sendMessage(Robbing.prefix+"§fType the safe_type that you want to edit.");
        e.getWhoClicked().sendMessage(Robbing.prefix+"§fSafe type list:");
        for(String curSafeType : Robbing.getSafeTypesManager().getSafeTypes())
        	e.getWhoClicked().sendMessage("§e"+curSafeType);
        e.getWhoClicked().sendMessage(Robbing.prefix+"§fType cancel to exit.");
        chooseEditSafeQueue.add((Player) e.getWhoClicked());
        e.getWhoClicked().closeInventory();
		}
		if(e.getSlot() == 15)
		{
        e.getWhoClicked().sendMessage(Robbing.prefix+"§fType the safe_type to remove.");
        e.getWhoClicked().sendMessage(Robbing.prefix+"§fSafe type list:");
        for(String curSafeType : Robbing.getSafeTypesManager().getSafeTypes())
        	e.getWhoClicked().sendMessage("§e"+curSafeType);
        e.getWhoClicked().sendMessage(Robbing.prefix+"§fType cancel to exit.");
        removeSafeQueue.add((Player) e.getWhoClicked());
        e.getWhoClicked().closeInventory();
        }
		
		// Runs for every click that gets past the two guards, whether or not the slot is a button.
		Robbing.getConfigManager().readSafes();
	}
	
	@EventHandler
	public void removeSafeType(AsyncPlayerChatEvent e)
	{
		// Only players who pressed the remove button get past this check. Everything they type,
		// invalid input included, is kept out of chat.
		if(!removeSafeQueue.contains(e.getPlayer()))
			return;		
        e.setCancelled(true);
		if(e.getMessage().equals("cancel"))
		{
			removeSafeQueue.remove(e.getPlayer());
			e.getPlayer().sendMessage(Robbing.prefix+"§eOperation cancelled.");
			return;
        }
		// For an unknown name the player stays queued, so the next message is another attempt.
		// Only a listed name or "cancel" ends the prompt.
		if(!Robbing.getSafeTypesManager().getSafeTypes().contains(e.getMessage()))
		{
			e.getPlayer().sendMessage(Robbing.prefix+"§cInvalid safe type.");
            return;
		}
		removeSafeQueue.remove(e.getPlayer());
	    Robbing.getSafeTypesManager().removeSafeType(e.getMessage());
	    e.getPlayer().sendMessage(Robbing.prefix+"§2Safe type removed.");
	    Robbing.getConfigManager().readSafes();
	}

	@EventHandler
	public void chooseEditSafeType(AsyncPlayerChatEvent e)
	{
		if(!chooseEditSafeQueue.contains(e.getPlayer()))
			return;		
        e.setCancelled(true);
		if(e.getMessage().equals("cancel"))
		{
			chooseEditSafeQueue.remove(e.getPlayer());
			e.getPlayer().sendMessage(Robbing.prefix+"§eOperation cancelled.");
			return;
        }
		// The message is split on spaces, so "gold safe" gives two parts and is rejected with a
		// usage hint while the player stays queued.
		String[] args = e.getMessage().split(" ");
		if(args.length != 1)
		{
            e.getPlayer().sendMessage(Robbing.prefix+"§e<type_to_edit>");
            return;
		}
		if(!Robbing.getSafeTypesManager().getSafeTypes().contains(args[0]))
		{
			e.getPlayer().sendMessage(Robbing.prefix+"§cThe safe type §e"+args[0]+" §cnot exist exist");
            return;
		}
		// The player is dequeued before the menu task runs, so later messages pass through instead
		// of being read as another choice.
		chooseEditSafeQueue.remove(e.getPlayer());
		SafeMenu sf = new SafeMenu();
		// Chat events are async; inventories must be opened on the main thread
		Bukkit.getScheduler().runTask(Robbing.getInstance(), () ->			
		{
		sf.openEditMenu(e.getPlayer(), args[0]);
		});
	}
	
	@EventHandler
	public void editSafeTriggers(InventoryClickEvent e){
		if(!(e.getInventory().getHolder() instanceof SafeEditTypeHolder))
			return;
		
		// The edited type travels with the inventory through its holder, so no per-player state is
		// needed between opening the edit menu and clicking in it.
		String type = ((SafeEditTypeHolder)e.getInventory().getHolder()).getType();
		e.setCancelled(true);
		if(e.getClickedInventory() != e.getInventory())
			return;
		// Slots 11 to 14 each file the player under one of the four maps, with the type as value,
		// and close the menu. The return keeps one click from reaching the later slot checks.
		if(e.getSlot() == 11)
		{
		e.getWhoClicked().sendMessage(Robbing.prefix + "§fType the new display name for type§e "+type);
        e.getWhoClicked().sendMessage(Robbing.prefix + "§fType cancel to exit.");
        editTypeDisplayNameQueue.put((Player) e.getWhoClicked(), type);
        e.getWhoClicked().closeInventory();
        return;
		}
		if(e.getSlot() == 12)
		{
		e.getWhoClicked().sendMessage(Robbing.prefix + "§fType the new global cooldown for type§e "+type);
        e.getWhoClicked().sendMessage(Robbing.prefix + "§fType cancel to exit.");
        editTypeGlobalCooldownQueue.put((Player) e.getWhoClicked(), type);
        e.getWhoClicked().closeInventory();	
        return;
		}
		if(e.getSlot() == 13)
		{		
		e.getWhoClicked().sendMessage(Robbing.prefix + "§fType the new custom command for type§e "+type);
        e.getWhoClicked().sendMessage(Robbing.prefix + "§fType cancel to exit.");
        addTypeCustomCommandsQueue.put((Player) e.getWhoClicked(), type);
        e.getWhoClicked().closeInventory();
        return;
		}
		if(e.getSlot() == 14)
		{
		e.getWhoClicked().sendMessage(Robbing.prefix + "§fType the custom command id to remove");
		// The listing counts from 1, so three commands show as [1], [2] and [3]. The number the
		// player types back is passed unchanged to removeCustomCommands.
		int i = 1;
		for(String curCommand : Robbing.getSafeTypesManager().getCustomCommands(type))
        {		
			e.getWhoClicked().sendMessage("§f["+"§e"+i+"§f] "+curCommand);
			i++;
		}
		e.getWhoClicked().sendMessage(Robbing.prefix + "§fType cancel to exit.");
        removeTypeCustomCommandsQueue.put((Player) e.getWhoClicked(), type);
        e.getWhoClicked().closeInventory();  
        return;
		}
		if(e.getSlot() == 15)
		{
		// The new holder carries the type, so editSafeContent can save to that type when this
		// inventory closes. Closing the edit menu first fires a close event for a
		// SafeEditTypeHolder, which no handler here acts on.
		Inventory newContentInventory = Bukkit.createInventory(new SafeEditContentHandler(this, type), 54, "Edit safe content");
        e.getWhoClicked().closeInventory();
        Robbing.getSafeTypesManager().fillInventory(newContentInventory, type);
        e.getWhoClicked().openInventory(newContentInventory);
		}
	}
		
	
	@EventHandler
	public void editSafeContent(InventoryCloseEvent e)
	{
		// Fires however the content editor is closed, so whatever sits in its 54 slots at that
		// moment is written back to the type.
		if(!(e.getInventory().getHolder() instanceof SafeEditContentHandler))
			return;
		
		String type = ((SafeEditContentHandler)e.getInventory().getHolder()).getType();
		Robbing.getSafeTypesManager().editContent(e.getInventory(), type);
		e.getPlayer().sendMessage(Robbing.prefix+"§2Content updated.");
		Robbing.getConfigManager().readSafes();
	}
	
	@EventHandler
	public void editSafeType(AsyncPlayerChatEvent e)
	{		
		// Fast exit when this player is editing no type.
		if(!editTypeDisplayNameQueue.containsKey(e.getPlayer()) && !editTypeGlobalCooldownQueue.containsKey(e.getPlayer()) &&
				!addTypeCustomCommandsQueue.containsKey(e.getPlayer()) && !removeTypeCustomCommandsQueue.containsKey(e.getPlayer()))
			return;
		
		// "cancel" ends every edit prompt at once by clearing the player from all four maps.
		if(e.getMessage().equals("cancel"))
		{
			e.setCancelled(true);

		editTypeDisplayNameQueue.remove(e.getPlayer());
		editTypeGlobalCooldownQueue.remove(e.getPlayer());
		addTypeCustomCommandsQueue.remove(e.getPlayer());
		removeTypeCustomCommandsQueue.remove(e.getPlayer());
		e.getPlayer().sendMessage(Robbing.prefix+"§eOperation cancelled.");
		return;
		}
		
		// A player in several maps has one message consumed by the first match in this order:
		// display name, cooldown, add command, remove command. The other prompts stay pending.
		if(editTypeDisplayNameQueue.containsKey(e.getPlayer()))
		{
			e.setCancelled(true);
			// The whole message, spaces included, becomes the display name.
			Robbing.getSafeTypesManager().editDisplayName(editTypeDisplayNameQueue.get(e.getPlayer()),e.getMessage());
			editTypeDisplayNameQueue.remove(e.getPlayer());			
			e.getPlayer().sendMessage(Robbing.prefix+"§2Display name updated.");
			Robbing.getConfigManager().readSafes();
		}
		else if(editTypeGlobalCooldownQueue.containsKey(e.getPlayer()))
		{
			e.setCancelled(true);
			// Non-numeric input such as "10s" throws before the map entry is removed, so the
			// player stays queued and can try again. Values outside int range, such as
			// "3000000000", fail the same way.
			try{
			Robbing.getSafeTypesManager().editCoolDown(editTypeGlobalCooldownQueue.get(e.getPlayer()),Integer.parseInt(e.getMessage()));
			}
			catch(NumberFormatException ex)
			{
				e.getPlayer().sendMessage(Robbing.prefix+"§cGlobal cooldown must be integer.");
				return;
			}
			e.getPlayer().sendMessage(Robbing.prefix+"§2Global cooldown updated.");
			editTypeGlobalCooldownQueue.remove(e.getPlayer());
		}
		else if(addTypeCustomCommandsQueue.containsKey(e.getPlayer()))
		{
			e.setCancelled(true);
			// The message is stored as the command text without any parsing.
			Robbing.getSafeTypesManager().addCustomCommands(addTypeCustomCommandsQueue.get(e.getPlayer()),e.getMessage());
			e.getPlayer().sendMessage(Robbing.prefix+"§2Custom command added.");
			addTypeCustomCommandsQueue.remove(e.getPlayer());
		}
		else if(removeTypeCustomCommandsQueue.containsKey(e.getPlayer()))
		{
			e.setCancelled(true);
			boolean res;
			try{
			// A false result from the manager and a non-integer message both leave the player
			// queued for another try.
			res = Robbing.getSafeTypesManager().removeCustomCommands(removeTypeCustomCommandsQueue.get(e.getPlayer()),Integer.parseInt(e.getMessage()));
			}
			catch(NumberFormatException ex)
			{
				e.getPlayer().sendMessage(Robbing.prefix+"§cIndex must be integer.");
				return;
			}
			if(!res)
			{
				e.getPlayer().sendMessage(Robbing.prefix+"§cInvalid index.");
				return;
			}
			e.getPlayer().sendMessage(Robbing.prefix+"§2Custom command removed.");
			removeTypeCustomCommandsQueue.remove(e.getPlayer());
			Robbing.getConfigManager().readSafes();
		}
	}
	

	
	
	@EventHandler
	public void addSafeType(AsyncPlayerChatEvent e)
	{
		if(!addSafeQueue.contains(e.getPlayer()))
			return;
		
		e.setCancelled(true);
		if(e.getMessage().equals("cancel"))
		{
			addSafeQueue.remove(e.getPlayer());
			e.getPlayer().sendMessage(Robbing.prefix+"§eOperation cancelled.");
			return;
		}
		// Exactly two words are accepted: the type name and a one-word display name. "gold
		// Gold_Safe" passes, while "gold Gold Safe" splits into three parts and gets the usage
		// hint.
		String[] args = e.getMessage().split(" ");
		if(args.length != 2)
		{
			e.getPlayer().sendMessage(Robbing.prefix+"§e<new_safe_type> <display_name>");
			return;
		}
		
		// The player stays in addSafeQueue here and after the editor opens. saveNewSafeType
		// removes them when the editor closes.
		if(Robbing.getSafeTypesManager().getSafeTypes().contains(args[0]))
		{
			e.getPlayer().sendMessage(Robbing.prefix+"§4The safe type §e"+args[0]+" §4already exist");
			return;
		}
		
		// Name and display name are stored on the holder so saveNewSafeType can read them on
		// close. Only the openInventory call is moved into a main-thread task.
		final Inventory contents = Bukkit.createInventory(new SafeCreateContentHolder(this, args[0],args[1]), 54, "Safe Content editor");
		Bukkit.getScheduler().runTask(Robbing.getInstance(), () ->
        {
            e.getPlayer().openInventory(contents);
        });
		
	}
	
	@EventHandler
	public void saveNewSafeType(InventoryCloseEvent e)
	{
		// Closing the editor commits the new type with whatever items it holds, even none. There
		// is no separate save button.
		if(!(e.getInventory().getHolder() instanceof SafeCreateContentHolder))
			return;
		
		SafeCreateContentHolder holder = (SafeCreateContentHolder) e.getInventory().getHolder();
		
		Robbing.getSafeTypesManager().addSafeType(holder.getName(), holder.getDisplayName(), e.getInventory());
		e.getPlayer().sendMessage(Robbing.prefix + "§2Safe type §3"+holder.getName()+" §2succesfully created!");
		// Ends the add prompt, so later chat from this player passes through normally.
		addSafeQueue.remove(e.getPlayer());
		Robbing.getConfigManager().readSafes();
	}
	
	
	

}
