// Stand-in for Minecraft's net.minecraft.client.resources.DefaultPlayerSkin: the built-in skins; a player
// without a skin of its own gets one chosen by its UUID.
package net.minecraft.client.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};
    private static final List<PlayerSkin> SKINS = new ArrayList<>();

    static {
        for (PlayerSkin.Model model : PlayerSkin.Model.values()) {
            String folder = model == PlayerSkin.Model.SLIM ? "slim" : "wide";
            for (String name : NAMES) {
                SKINS.add(new PlayerSkin(ResourceLocation.withDefaultNamespace(
                        "textures/entity/player/" + folder + "/" + name + ".png"), model));
            }
        }
    }

    private DefaultPlayerSkin() {
    }

    public static PlayerSkin get(UUID id) {
        return SKINS.get(Math.floorMod(id.hashCode(), SKINS.size()));
    }
}
