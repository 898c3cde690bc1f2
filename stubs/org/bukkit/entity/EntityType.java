// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.entity;

/** Entity kinds and the class each is made as; kinds without their own class are plain LivingEntities. */
public enum EntityType {
    PLAYER(Player.class), ZOMBIE(Zombie.class), HUSK(Husk.class), SKELETON(Skeleton.class), STRAY(Stray.class),
    HORSE(Horse.class), BAT(LivingEntity.class), SHULKER(LivingEntity.class), ENDER_DRAGON(LivingEntity.class),
    DROPPED_ITEM(Item.class), ARROW(Arrow.class), TRIDENT(Trident.class), FIREBALL(Fireball.class),
    SNOWBALL(Snowball.class), SHULKER_BULLET(ShulkerBullet.class), AREA_EFFECT_CLOUD(AreaEffectCloud.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) { this.entityClass = entityClass; }

    public Class<? extends Entity> getEntityClass() { return entityClass; }
}
