/*
 * Registers every custom payload with NeoForge when the payload registration event fires. Thirteen
 * client-bound types are each bound to a client-side handler that unpacks the record's fields into
 * client state classes. One server-bound type, the menu action, is routed to MenuActionHandler.
 * Optional fields are turned into nullable arguments with orElse(null) before being handed on.
 * Each payload's TYPE and STREAM_CODEC come from its own record, so wire format and handler stay
 * paired here.
 */
package com.ixvaria.network;

import com.ixvaria.client.ClientAdminLogs;
import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientNations;
import com.ixvaria.client.ClientPlotSelection;
import com.ixvaria.client.ClientRentals;
import com.ixvaria.client.ClientServerLogo;
import com.ixvaria.client.ClientServerSettings;
import com.ixvaria.client.ClientVictory;
import com.ixvaria.client.ClientWarps;
import com.ixvaria.client.TerritoryBannerState;
import com.ixvaria.client.WorldKey;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "ixvaria")
public final class IxvariaPayloads {
    private IxvariaPayloads() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // NeoForge compares this version string between client and server. Any change to a
        // payload's wire format below needs a new string, or mismatched builds would still
        // connect.
        PayloadRegistrar registrar = event.registrar("18");

        registrar.playToClient(CountriesPayload.TYPE, CountriesPayload.STREAM_CODEC,
                (payload, ctx) -> ClientNations.setCountries(payload.countries()));
        registrar.playToClient(ClaimsPayload.TYPE, ClaimsPayload.STREAM_CODEC,
                (payload, ctx) -> ClientNations.applyClaims(payload.full(), payload.claims()));
        registrar.playToClient(MenuPayload.TYPE, MenuPayload.STREAM_CODEC,
                (payload, ctx) -> ClientMenuState.apply(payload));
        registrar.playToClient(FeedbackPayload.TYPE, FeedbackPayload.STREAM_CODEC,
                (payload, ctx) -> ClientMenuState.feedback(payload.message(), payload.error()));
        // An empty country Optional becomes null here, which is how the unclaimed case reaches
        // TerritoryBannerState.
        registrar.playToClient(TerritoryEnterPayload.TYPE, TerritoryEnterPayload.STREAM_CODEC,
                (payload, ctx) -> TerritoryBannerState.show(payload.country().orElse(null), payload.message()));
        registrar.playToClient(ServerSettingsPayload.TYPE, ServerSettingsPayload.STREAM_CODEC,
                (payload, ctx) -> ClientServerSettings.apply(payload.admin(), payload.values(),
                        payload.currencyName(), payload.info()));
        registrar.playToClient(ServerLogoPayload.TYPE, ServerLogoPayload.STREAM_CODEC,
                (payload, ctx) -> ClientServerLogo.apply(payload.png()));
        registrar.playToClient(VictoryPayload.TYPE, VictoryPayload.STREAM_CODEC,
                (payload, ctx) -> ClientVictory.show(payload.victory(), payload.side(), payload.enemyName()));
        // Either selection corner may be absent, so each is passed as null when its Optional is
        // empty.
        registrar.playToClient(SelectionPayload.TYPE, SelectionPayload.STREAM_CODEC,
                (payload, ctx) -> ClientPlotSelection.apply(payload.dimension(),
                        payload.first().orElse(null), payload.second().orElse(null)));
        registrar.playToClient(AdminLogsPayload.TYPE, AdminLogsPayload.STREAM_CODEC,
                (payload, ctx) -> ClientAdminLogs.apply(payload.lines()));
        registrar.playToClient(RentalsPayload.TYPE, RentalsPayload.STREAM_CODEC,
                (payload, ctx) -> ClientRentals.apply(payload.rentals()));
        registrar.playToClient(WarpsPayload.TYPE, WarpsPayload.STREAM_CODEC,
                (payload, ctx) -> ClientWarps.apply(payload.warps()));
        registrar.playToClient(WorldIdPayload.TYPE, WorldIdPayload.STREAM_CODEC,
                (payload, ctx) -> WorldKey.setServerId(payload.id()));

        // The cast holds because play-to-server handlers run for a connected server player.
        registrar.playToServer(MenuActionPayload.TYPE, MenuActionPayload.STREAM_CODEC,
                (payload, ctx) -> MenuActionHandler.handle((ServerPlayer) ctx.player(), payload));
    }
}
