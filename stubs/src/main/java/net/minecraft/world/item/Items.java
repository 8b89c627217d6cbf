// Stand-in for Minecraft's net.minecraft.world.item.Items: the vanilla items the mod names and the
// common ones the console hands out, registered under "minecraft:<name>".
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STONE = registerBlock("stone", Blocks.STONE);
    public static final Item GRASS_BLOCK = registerBlock("grass_block", Blocks.GRASS_BLOCK);
    public static final Item DIRT = registerBlock("dirt", Blocks.DIRT);
    public static final Item COBBLESTONE = registerBlock("cobblestone", Blocks.COBBLESTONE);
    public static final Item OAK_PLANKS = registerBlock("oak_planks", Blocks.OAK_PLANKS);
    public static final Item OAK_LOG = registerBlock("oak_log", Blocks.OAK_LOG);
    public static final Item SAND = registerBlock("sand", Blocks.SAND);
    public static final Item GLASS = registerBlock("glass", Blocks.GLASS);
    public static final Item BEDROCK = registerBlock("bedrock", Blocks.BEDROCK);
    public static final Item GOLD_BLOCK = registerBlock("gold_block", Blocks.GOLD_BLOCK);
    public static final Item OBSIDIAN = registerBlock("obsidian", Blocks.OBSIDIAN);
    public static final Item FARMLAND = registerBlock("farmland", Blocks.FARMLAND);
    public static final Item SOUL_SAND = registerBlock("soul_sand", Blocks.SOUL_SAND);
    public static final Item WHEAT_SEEDS = registerNamedBlock("wheat_seeds", Blocks.WHEAT);
    public static final Item CARROT = registerNamedBlock("carrot", Blocks.CARROTS);
    public static final Item POTATO = registerNamedBlock("potato", Blocks.POTATOES);
    public static final Item SWEET_BERRIES = registerNamedBlock("sweet_berries", Blocks.SWEET_BERRY_BUSH);
    public static final Item GLOW_BERRIES = registerNamedBlock("glow_berries", Blocks.CAVE_VINES);
    public static final Item COCOA_BEANS = registerNamedBlock("cocoa_beans", Blocks.COCOA);
    public static final Item NETHER_WART = registerBlock("nether_wart", Blocks.NETHER_WART);
    public static final Item SUGAR_CANE = registerBlock("sugar_cane", Blocks.SUGAR_CANE);
    public static final Item BAMBOO = registerBlock("bamboo", Blocks.BAMBOO);
    public static final Item CACTUS = registerBlock("cactus", Blocks.CACTUS);
    public static final Item MELON = registerBlock("melon", Blocks.MELON);
    public static final Item PUMPKIN = registerBlock("pumpkin", Blocks.PUMPKIN);
    public static final Item CHEST = registerBlock("chest", Blocks.CHEST);
    /**
     * A plain BlockItem here, so only the one block is placed, unlike Minecraft's door item, which
     * places the upper half too.
     */
    public static final Item OAK_DOOR = registerBlock("oak_door", Blocks.OAK_DOOR);
    public static final Item OAK_TRAPDOOR = registerBlock("oak_trapdoor", Blocks.OAK_TRAPDOOR);
    public static final Item OAK_FENCE_GATE = registerBlock("oak_fence_gate", Blocks.OAK_FENCE_GATE);
    public static final Item LEVER = registerBlock("lever", Blocks.LEVER);
    public static final Item STONE_BUTTON = registerBlock("stone_button", Blocks.STONE_BUTTON);
    public static final Item REPEATER = registerBlock("repeater", Blocks.REPEATER);
    public static final Item NOTE_BLOCK = registerBlock("note_block", Blocks.NOTE_BLOCK);
    public static final Item DAYLIGHT_DETECTOR = registerBlock("daylight_detector", Blocks.DAYLIGHT_DETECTOR);
    public static final Item RESPAWN_ANCHOR = registerBlock("respawn_anchor", Blocks.RESPAWN_ANCHOR);
    /**
     * A plain BlockItem here, unlike Minecraft's bed item, which also places the head half.
     */
    public static final Item RED_BED = registerBlock("red_bed", Blocks.RED_BED, new Item.Properties().stacksTo(1));
    public static final Item TNT = registerBlock("tnt", Blocks.TNT);
    public static final Item PISTON = registerBlock("piston", Blocks.PISTON);
    /**
     * Banners are plain BlockItems here, unlike Minecraft's banner items, which place the wall
     * banner when a side face is clicked.
     */
    public static final Item WHITE_BANNER = registerBlock("white_banner", Blocks.WHITE_BANNER, new Item.Properties().stacksTo(16));
    public static final Item ORANGE_BANNER = registerBlock("orange_banner", Blocks.ORANGE_BANNER, new Item.Properties().stacksTo(16));
    public static final Item MAGENTA_BANNER = registerBlock("magenta_banner", Blocks.MAGENTA_BANNER, new Item.Properties().stacksTo(16));
    public static final Item LIGHT_BLUE_BANNER = registerBlock("light_blue_banner", Blocks.LIGHT_BLUE_BANNER, new Item.Properties().stacksTo(16));
    public static final Item YELLOW_BANNER = registerBlock("yellow_banner", Blocks.YELLOW_BANNER, new Item.Properties().stacksTo(16));
    public static final Item LIME_BANNER = registerBlock("lime_banner", Blocks.LIME_BANNER, new Item.Properties().stacksTo(16));
    public static final Item PINK_BANNER = registerBlock("pink_banner", Blocks.PINK_BANNER, new Item.Properties().stacksTo(16));
    public static final Item GRAY_BANNER = registerBlock("gray_banner", Blocks.GRAY_BANNER, new Item.Properties().stacksTo(16));
    public static final Item LIGHT_GRAY_BANNER = registerBlock("light_gray_banner", Blocks.LIGHT_GRAY_BANNER, new Item.Properties().stacksTo(16));
    public static final Item CYAN_BANNER = registerBlock("cyan_banner", Blocks.CYAN_BANNER, new Item.Properties().stacksTo(16));
    public static final Item PURPLE_BANNER = registerBlock("purple_banner", Blocks.PURPLE_BANNER, new Item.Properties().stacksTo(16));
    public static final Item BLUE_BANNER = registerBlock("blue_banner", Blocks.BLUE_BANNER, new Item.Properties().stacksTo(16));
    public static final Item BROWN_BANNER = registerBlock("brown_banner", Blocks.BROWN_BANNER, new Item.Properties().stacksTo(16));
    public static final Item GREEN_BANNER = registerBlock("green_banner", Blocks.GREEN_BANNER, new Item.Properties().stacksTo(16));
    public static final Item RED_BANNER = registerBlock("red_banner", Blocks.RED_BANNER, new Item.Properties().stacksTo(16));
    public static final Item BLACK_BANNER = registerBlock("black_banner", Blocks.BLACK_BANNER, new Item.Properties().stacksTo(16));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties()));
    /**
     * Apple, bread and the crops carry no food properties here, so none of them can be eaten,
     * unlike in Minecraft.
     */
    public static final Item APPLE = register("apple", new Item(new Item.Properties()));
    /**
     * A plain Item here, so using it throws no pearl, unlike Minecraft's ender pearl item.
     */
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1)));
    public static final Item LAVA_BUCKET = register("lava_bucket", new BucketItem(Fluids.LAVA, new Item.Properties().stacksTo(1)));
    public static final Item POWDER_SNOW_BUCKET = register("powder_snow_bucket",
            new SolidBucketItem(Blocks.POWDER_SNOW, new Item.Properties().stacksTo(1)));
    public static final Item MILK_BUCKET = register("milk_bucket", new MilkBucketItem(new Item.Properties().stacksTo(1)));
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new FlintAndSteelItem(new Item.Properties().stacksTo(1)));
    public static final Item FIRE_CHARGE = register("fire_charge", new FireChargeItem(new Item.Properties()));
    public static final Item OAK_BOAT = register("oak_boat", new BoatItem(new Item.Properties().stacksTo(1)));
    public static final Item MINECART = register("minecart", new MinecartItem(new Item.Properties().stacksTo(1)));

    private Items() {}

    private static Item registerBlock(String name, Block block) {
        return registerBlock(name, block, new Item.Properties());
    }

    private static Item registerBlock(String name, Block block, Item.Properties properties) {
        return register(name, new BlockItem(block, properties));
    }

    private static Item registerNamedBlock(String name, Block block) {
        return register(name, new ItemNameBlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("minecraft", name), item);
    }
}
