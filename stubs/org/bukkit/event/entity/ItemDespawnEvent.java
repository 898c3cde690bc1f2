// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;

/** A dropped item is about to vanish of age; cancelled, it stays. */
public class ItemDespawnEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;

    public ItemDespawnEvent(Item despawnee) { super(despawnee); }

    @Override
    public Item getEntity() { return (Item) entity; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
