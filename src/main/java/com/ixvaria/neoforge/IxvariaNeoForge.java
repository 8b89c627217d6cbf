package com.ixvaria.neoforge;

import com.ixvaria.IxvariaMod;
import com.ixvaria.neoforge.platform.NeoForgeContent;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/** NeoForge entry point. Shared content is declared in the common module. */
@Mod("ixvaria")
public class IxvariaNeoForge {

    public IxvariaNeoForge(IEventBus modBus) {
        // Common initialisation runs before the NeoForge content is attached to the mod bus.
        IxvariaMod.init();
        NeoForgeContent.attach(modBus);
    }
}
