// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the vanilla blocks the mod and the
// console use, registered under "minecraft:<name>", and the members of the vanilla block tags the mod
// asks about.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().replaceable().noCollission().air()));
    /**
     * Stone here lacks the requiresCorrectToolForDrops property that Minecraft's stone has.
     */
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F)));
    /**
     * Grass is a plain Block here, so it neither spreads nor turns to dirt, unlike Minecraft's
     * GrassBlock.
     */
    public static final Block GRASS_BLOCK = register("grass_block",
            new Block(Properties.of().mapColor(MapColor.GRASS).strength(0.6F).sound(SoundType.GRASS)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().mapColor(MapColor.STONE).strength(2.0F, 6.0F)));
    public static final Block OAK_PLANKS = register("oak_planks",
            new Block(Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    /**
     * A plain Block with no axis property, unlike Minecraft's log, which is a RotatedPillarBlock.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().mapColor(MapColor.WOOD).strength(2.0F).sound(SoundType.WOOD)));
    /**
     * Sand does not fall here, unlike Minecraft's falling sand block.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().mapColor(MapColor.SAND).strength(0.5F).sound(SoundType.SAND)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).noOcclusion()));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F)));
    public static final Block GOLD_BLOCK = register("gold_block",
            new Block(Properties.of().mapColor(MapColor.GOLD).strength(3.0F, 6.0F).sound(SoundType.METAL)));
    public static final Block OBSIDIAN = register("obsidian",
            new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).strength(50.0F, 1200.0F).pushReaction(PushReaction.BLOCK)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER,
            Properties.of().mapColor(MapColor.WATER).replaceable().noCollission().strength(100.0F).pushReaction(PushReaction.DESTROY)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA,
            Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().strength(100.0F).pushReaction(PushReaction.DESTROY)));
    /**
     * Fire is a plain Block here, so it neither spreads, burns out nor hurts, unlike Minecraft's
     * FireBlock.
     */
    public static final Block FIRE = register("fire", new Block(Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission()
            .instabreak().sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)));
    /**
     * Soul fire likewise is a plain Block, unlike Minecraft's SoulFireBlock.
     */
    public static final Block SOUL_FIRE = register("soul_fire", new Block(Properties.of().mapColor(MapColor.FIRE).replaceable()
            .noCollission().instabreak().sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)));
    public static final Block FARMLAND = register("farmland", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block SOUL_SAND = register("soul_sand", new Block(Properties.of().mapColor(MapColor.COLOR_BROWN).strength(0.5F).sound(SoundType.SAND)));
    public static final Block WHEAT = register("wheat", new CropBlock(plant()));
    public static final Block CARROTS = register("carrots", new CropBlock(plant()));
    public static final Block POTATOES = register("potatoes", new CropBlock(plant()));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock(plant()));
    public static final Block NETHER_WART = register("nether_wart", new NetherWartBlock(plant().mapColor(MapColor.COLOR_RED)));
    public static final Block COCOA = register("cocoa", new CocoaBlock(Properties.of().mapColor(MapColor.PLANT).strength(0.2F, 3.0F)
            .sound(SoundType.WOOD).noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block CAVE_VINES = register("cave_vines", new CaveVinesBlock(plant()));
    /**
     * Sugar cane neither grows nor breaks without support here, unlike Minecraft's SugarCaneBlock.
     */
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(plant()));
    public static final Block BAMBOO = register("bamboo", new Block(Properties.of().mapColor(MapColor.PLANT).strength(1.0F)
            .sound(SoundType.WOOD).noOcclusion().pushReaction(PushReaction.DESTROY)));
    /**
     * Cactus neither grows nor hurts here, unlike Minecraft's CactusBlock.
     */
    public static final Block CACTUS = register("cactus", new Block(Properties.of().mapColor(MapColor.PLANT).strength(0.4F).sound(SoundType.WOOL)));
    public static final Block MELON = register("melon", new Block(Properties.of().mapColor(MapColor.COLOR_GREEN).strength(1.0F).sound(SoundType.WOOD)));
    public static final Block PUMPKIN = register("pumpkin", new Block(Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(1.0F).sound(SoundType.WOOD)));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().mapColor(MapColor.WOOD).strength(2.5F)
            .sound(SoundType.WOOD).noOcclusion()));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(Properties.of().mapColor(MapColor.WOOD).strength(3.0F)
            .sound(SoundType.WOOD).noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(Properties.of().mapColor(MapColor.WOOD).strength(3.0F)
            .sound(SoundType.WOOD).noOcclusion()));
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock(Properties.of().mapColor(MapColor.WOOD)
            .strength(2.0F, 3.0F).sound(SoundType.WOOD).noOcclusion()));
    public static final Block LEVER = register("lever", new LeverBlock(attached()));
    public static final Block STONE_BUTTON = register("stone_button", new ButtonBlock(attached()));
    public static final Block REPEATER = register("repeater", new RepeaterBlock(Properties.of().instabreak().sound(SoundType.STONE)
            .noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block NOTE_BLOCK = register("note_block", new NoteBlock(Properties.of().mapColor(MapColor.WOOD).strength(0.8F)
            .sound(SoundType.WOOD)));
    public static final Block DAYLIGHT_DETECTOR = register("daylight_detector", new DaylightDetectorBlock(Properties.of()
            .mapColor(MapColor.WOOD).strength(0.2F).sound(SoundType.WOOD).noOcclusion()));
    public static final Block RESPAWN_ANCHOR = register("respawn_anchor", new RespawnAnchorBlock(Properties.of()
            .mapColor(MapColor.COLOR_BLACK).strength(50.0F, 1200.0F).pushReaction(PushReaction.BLOCK)));
    public static final Block RED_BED = register("red_bed", new BedBlock(DyeColor.RED, Properties.of().mapColor(MapColor.COLOR_RED)
            .strength(0.2F).sound(SoundType.WOOD).noOcclusion().pushReaction(PushReaction.DESTROY)));
    /**
     * TNT is a plain Block here, so it cannot be primed, unlike Minecraft's TntBlock.
     */
    public static final Block TNT = register("tnt", new Block(Properties.of().mapColor(MapColor.FIRE).instabreak().sound(SoundType.GRASS)));
    /**
     * A plain Block with no facing or extended state that never pushes, unlike Minecraft's
     * PistonBaseBlock.
     */
    public static final Block PISTON = register("piston", new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F)));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.of().mapColor(MapColor.SNOW).strength(0.25F)
            .noOcclusion()));
    public static final Block WHITE_BANNER = banner("white_banner", DyeColor.WHITE);
    public static final Block ORANGE_BANNER = banner("orange_banner", DyeColor.ORANGE);
    public static final Block MAGENTA_BANNER = banner("magenta_banner", DyeColor.MAGENTA);
    public static final Block LIGHT_BLUE_BANNER = banner("light_blue_banner", DyeColor.LIGHT_BLUE);
    public static final Block YELLOW_BANNER = banner("yellow_banner", DyeColor.YELLOW);
    public static final Block LIME_BANNER = banner("lime_banner", DyeColor.LIME);
    public static final Block PINK_BANNER = banner("pink_banner", DyeColor.PINK);
    public static final Block GRAY_BANNER = banner("gray_banner", DyeColor.GRAY);
    public static final Block LIGHT_GRAY_BANNER = banner("light_gray_banner", DyeColor.LIGHT_GRAY);
    public static final Block CYAN_BANNER = banner("cyan_banner", DyeColor.CYAN);
    public static final Block PURPLE_BANNER = banner("purple_banner", DyeColor.PURPLE);
    public static final Block BLUE_BANNER = banner("blue_banner", DyeColor.BLUE);
    public static final Block BROWN_BANNER = banner("brown_banner", DyeColor.BROWN);
    public static final Block GREEN_BANNER = banner("green_banner", DyeColor.GREEN);
    public static final Block RED_BANNER = banner("red_banner", DyeColor.RED);
    public static final Block BLACK_BANNER = banner("black_banner", DyeColor.BLACK);

    static {
        // Minecraft's crops tag also holds other crops such as beetroots, while here it has only
        // these three.
        tag(BlockTags.CROPS, WHEAT, CARROTS, POTATOES);
        tag(BlockTags.FIRE, FIRE, SOUL_FIRE);
    }

    private Blocks() {}

    private static Properties plant() {
        return Properties.of().mapColor(MapColor.PLANT).noCollission().instabreak().sound(SoundType.CROP)
                .pushReaction(PushReaction.DESTROY);
    }

    private static Properties attached() {
        return Properties.of().noCollission().strength(0.5F).sound(SoundType.STONE).pushReaction(PushReaction.DESTROY);
    }

    private static Block banner(String name, DyeColor color) {
        return register(name, new BannerBlock(color, Properties.of().mapColor(MapColor.WOOD).noCollission().strength(1.0F)
                .sound(SoundType.WOOD).pushReaction(PushReaction.DESTROY)));
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("minecraft", name), block);
    }

    private static void tag(TagKey<Block> tag, Block... members) {
        ((MappedRegistry<Block>) BuiltInRegistries.BLOCK).bindTag(tag, List.of(members));
    }
}
