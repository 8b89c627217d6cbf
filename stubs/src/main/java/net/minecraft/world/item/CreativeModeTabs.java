// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTabs: the vanilla tab the mod adds
// to, registered under its key.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB, ResourceLocation.fromNamespaceAndPath("minecraft", "tools_and_utilities"));

    static {
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, TOOLS_AND_UTILITIES, CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.tools"))
                .icon(() -> new ItemStack(Items.DIAMOND))
                .displayItems((parameters, output) -> {
                    // Only these ten items fill the tab here, unlike Minecraft's tools tab, which
                    // lists many more, such as the tools themselves.
                    output.accept(Items.WATER_BUCKET);
                    output.accept(Items.LAVA_BUCKET);
                    output.accept(Items.POWDER_SNOW_BUCKET);
                    output.accept(Items.MILK_BUCKET);
                    output.accept(Items.BUCKET);
                    output.accept(Items.FLINT_AND_STEEL);
                    output.accept(Items.FIRE_CHARGE);
                    output.accept(Items.OAK_BOAT);
                    output.accept(Items.MINECART);
                    output.accept(Items.ENDER_PEARL);
                })
                .build());
    }

    private CreativeModeTabs() {}
}
