// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager: plays nothing; it keeps each sound
// and prints it as "[NAME sound] id" for the client's player.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;

import standin.Output;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
        var player = Minecraft.getInstance().player;
        String name = player == null ? "client" : player.getGameProfile().getName();
        Output.line("[" + name + " sound] " + sound.getLocation());
    }

    /** Host side: every sound played so far. */
    public List<SoundInstance> played() {
        return List.copyOf(played);
    }
}
