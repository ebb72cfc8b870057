// Stand-in for Minecraft's Blocks: only the blocks SkyWorlds names, and the oak's and the portal's own.
package net.minecraft.world.level.block;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = new Block("air");
    public static final Block SMOOTH_STONE = new Block("smooth_stone");
    public static final Block STONE_BRICKS = new Block("stone_bricks");
    public static final Block CHISELED_STONE_BRICKS = new Block("chiseled_stone_bricks");
    public static final Block POLISHED_ANDESITE = new Block("polished_andesite");
    public static final Block DIRT = new Block("dirt");
    public static final Block OAK_SAPLING = new Block("oak_sapling");
    public static final Block OAK_LOG = new Block("oak_log");
    public static final Block OAK_LEAVES = new Block("oak_leaves");
    public static final Block WATER = new LiquidBlock("water");
    public static final Block LAVA = new LiquidBlock("lava");
    public static final Block SPRUCE_SIGN = new StandingSignBlock("spruce_sign");
    /**
     * A plain Block here, so placing it makes no block entity, unlike the game's chest.
     */
    public static final Block CHEST = new Block("chest");
    public static final Block OAK_DOOR = new DoorBlock("oak_door");
    public static final Block OBSIDIAN = new Block("obsidian");
    public static final Block NETHER_PORTAL = new NetherPortalBlock("nether_portal");
}
