// Stand-in for FML's net.neoforged.fml.common.EventBusSubscriber: the loader (standin.Loader) registers
// the static @SubscribeEvent methods of a class carrying it, on the sides listed in value().
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    /** The sides on which the class is registered. */
    Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };

    /** The mod whose loading registers the class. */
    String modid() default "";

    /**
     * Deprecated as in NeoForge 21.1: by default (BOTH) each method goes to the bus its event belongs to,
     * mod-bus events (IModBusEvent) to the mod's bus and the rest to NeoForge.EVENT_BUS.
     */
    @Deprecated
    Bus bus() default Bus.BOTH;

    enum Bus {
        /** NeoForge.EVENT_BUS. */
        GAME,
        /** The mod's own bus. */
        MOD,
        /** Each method to the bus of its event type. */
        BOTH
    }
}
