/*
 * Funnels every client menu action into one MenuActionPayload sent to the server; the short
 * overloads fill unused fields with an empty string, no target and zero.
 */
package com.ixvaria.client.gui;

import com.ixvaria.network.MenuAction;
import com.ixvaria.network.MenuActionPayload;

import java.util.Optional;
import java.util.UUID;

import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/** Single place that sends {@link MenuActionPayload}s to the server. */
public final class ClientActions {
    private ClientActions() {
    }

    public static void send(MenuAction action) {
        send(action, "", null, 0L);
    }

    public static void send(MenuAction action, String text) {
        send(action, text, null, 0L);
    }

    public static void send(MenuAction action, UUID target) {
        send(action, "", target, 0L);
    }

    public static void send(MenuAction action, long value) {
        send(action, "", null, value);
    }

    public static void send(MenuAction action, String text, @Nullable UUID target, long value) {
        // A null target becomes an empty Optional, so the payload never holds null.
        PacketDistributor.sendToServer(new MenuActionPayload(action, text, Optional.ofNullable(target), value));
    }
}
