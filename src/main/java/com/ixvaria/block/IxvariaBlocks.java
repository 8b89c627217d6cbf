/*
 * Declares the mod's blocks, items, block-entity types and creative tab as deferred entries under
 * the "ixvaria" namespace, which are created only when the registry events fire. Holders refer to
 * each other lazily: block items and block-entity types call get() on their blocks inside
 * suppliers, and the tab resolves the flag item when it is built. register must be called with the
 * mod event bus so all four registers attach and the plot wand joins the vanilla tools tab.
 */
package com.ixvaria.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block, item, block-entity and creative-tab registries.
 */
public final class IxvariaBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ixvaria");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixvaria");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ixvaria");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "ixvaria");

    /**
     * noOcclusion marks the block as non-occluding, so faces of adjacent blocks are still drawn
     * next to it.
     */
    public static final DeferredBlock<FlagBlock> FLAG = BLOCKS.register("flag", () -> new FlagBlock(
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(1.0f)
                    .sound(SoundType.WOOD)
                    .noOcclusion()));

    /**
     * The item takes the block's registry name "flag" and stacks to at most 16.
     */
    public static final DeferredItem<BlockItem> FLAG_ITEM =
            ITEMS.registerSimpleBlockItem(FLAG, new Item.Properties().stacksTo(16));

    /** Area selection tool: one corner on attack, the other on use. */
    public static final DeferredItem<PlotWandItem> PLOT_WAND =
            ITEMS.registerItem("plot_wand", PlotWandItem::new, new Item.Properties().stacksTo(1));

    /**
     * The supplier runs during registration, after BLOCKS has created the flag, so FLAG.get() is
     * valid there; build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FlagBlockEntity>> FLAG_ENTITY =
            BLOCK_ENTITIES.register("flag", () -> BlockEntityType.Builder.of(FlagBlockEntity::new, FLAG.get())
                    .build(null));

    /** The country treasury; TreasuryService decides who may place, open and loot it. */
    public static final DeferredBlock<TreasuryBlock> TREASURY = BLOCKS.register("treasury", () -> new TreasuryBlock(
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.GOLD)
                    .strength(3.0f)
                    .sound(SoundType.METAL)));

    /**
     * A stack size of one means a player carries each treasury item in its own slot.
     */
    public static final DeferredItem<BlockItem> TREASURY_ITEM =
            ITEMS.registerSimpleBlockItem(TREASURY, new Item.Properties().stacksTo(1));

    /**
     * This is built the same way as FLAG_ENTITY, binding TreasuryBlockEntity to the treasury block
     * only.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TreasuryBlockEntity>> TREASURY_ENTITY =
            BLOCK_ENTITIES.register("treasury", () -> BlockEntityType.Builder.of(TreasuryBlockEntity::new, TREASURY.get())
                    .build(null));

    /**
     * Only the flag item is listed in this tab, and it is also the icon; the plot wand is placed
     * in the vanilla tools tab by addToTabs instead.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("ixvaria", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ixvaria"))
                    .icon(() -> new ItemStack(FLAG_ITEM.get()))
                    .displayItems((parameters, output) -> output.accept(FLAG_ITEM.get()))
                    .build());

    private IxvariaBlocks() {
    }

    /**
     * Each deferred register must be attached to the mod bus before the registry events fire, or
     * none of its entries are created.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        TABS.register(modBus);
        modBus.addListener(IxvariaBlocks::addToTabs);
    }

    /**
     * This runs once for every creative tab being built; the key check adds the wand only to Tools
     * & Utilities.
     */
    private static void addToTabs(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(PLOT_WAND.get());
        }
    }
}
