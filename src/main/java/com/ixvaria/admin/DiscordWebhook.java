package com.ixvaria.admin;

import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.slf4j.Logger;

/** Posts server activity lines to the Discord webhook in the DISCORD_WEBHOOK setting. */
public final class DiscordWebhook {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Duration TIMEOUT = Duration.ofSeconds(10);

    /** Built on the first post, so a server without a webhook never starts its thread. */
    private static HttpClient client;

    private DiscordWebhook() {
    }

    /**
     * Posts one Markdown line off the server thread. Nothing is sent while the setting is blank,
     * and a failure is only logged.
     */
    public static void post(String line) {
        try {
            String url = ServerSettingsData.get().raw(ServerSetting.DISCORD_WEBHOOK);
            if (url.isBlank()) {
                return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("content", line);
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .timeout(TIMEOUT)
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                    .build();
            if (client == null) {
                client = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();
            }
            client.sendAsync(request, HttpResponse.BodyHandlers.discarding())
                    .whenComplete((response, error) -> {
                        if (error != null) {
                            LOGGER.warn("Discord webhook failed: {}", error.toString());
                        } else if (response.statusCode() >= 300) {
                            LOGGER.warn("Discord webhook answered HTTP {}", response.statusCode());
                        }
                    });
        } catch (RuntimeException e) {
            // A malformed URL or a refused request must not break the action being announced.
            LOGGER.warn("Discord webhook not sent: {}", e.toString());
        }
    }
}
