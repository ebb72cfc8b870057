/*
 * Keeps three text display signs near the island's spawn centre in step with the game: the season
 * status, the Discord invite and the season champions. tick runs update every twentieth server
 * tick, which decides for each sign whether it should exist and builds its text. show then finds
 * the sign's entity by its tag, removing, spawning, moving or rewriting it as needed. The same
 * invite string also drives the /discord command and a login message.
 */
package com.obnerel.skyworlds.skyblock;

import com.obnerel.skyworlds.Config;
import com.obnerel.skyworlds.api.SeasonClock;
import com.obnerel.skyworlds.api.SkyWorldsApi;

import java.time.LocalDate;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The signs on the island, built out of invulnerable text display entities:
 * the running season in gold, the Discord invite in blurple, and the season
 * champions.
 *
 * A display is only moved when it is out of place and only rewritten when its
 * text changed.
 */
public final class SpawnInfo {

    /** One update per second. */
    private static final int INTERVAL = 20;
    /**
     * show finds each sign only by this tag, so a changed tag value leaves any displays carrying
     * the old tag in the world, since nothing looks for them any more.
     */
    private static final String TAG_SEASON = "skyworlds_season";
    private static final String TAG_DISCORD = "skyworlds_discord";
    private static final TextColor DISCORD_BLURPLE = TextColor.fromRgb(0x5865F2);

    // Offsets from SPAWN_CENTRE.
    private static final double[] SEASON_AT = {0.0, 5.3, 3.5};
    /**
     * Each offset is {x, y, z} added to SPAWN_CENTRE, so the invite stands at (0, 68.2, 3.5), 1.1
     * blocks below the season sign at (0, 69.3, 3.5).
     */
    private static final double[] DISCORD_AT = {0.0, 4.2, 3.5};

    private static final String TAG_CHAMPIONS = "skyworlds_champions";
    /**
     * At x 32.5 this sign is far from spawn but still inside the 48-block search box in show; an
     * offset beyond that box would go unfound and a new copy would spawn every second.
     */
    private static final double[] CHAMPIONS_AT = {32.5, 4.4, 0.5};

    private SpawnInfo() {
    }

    public static void tick(MinecraftServer server) {
        // Runs on ticks 0, 20, 40 and so on, so the signs lag a change by at most one second.
        if (server.getTickCount() % INTERVAL == 0) {
            update(server);
        }
    }

    static void update(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        // Only where the hub island stands.
        boolean here = IslandProtection.active(server)
                && SkyblockIsland.isVoidWorld(overworld)
                && HubCampus.hubStands(overworld);
        // The season and champions signs also need Season.active, while the invite needs only the
        // hub and a configured link.
        boolean season = here && Season.active(server);

        // The width values 260 and 180 become the display's line_width, where its text wraps.
        show(overworld, TAG_SEASON, SEASON_AT, 260, season ? seasonText(overworld) : null);
        show(overworld, TAG_DISCORD, DISCORD_AT, 260, here && !invite().isEmpty() ? discordText() : null);
        show(overworld, TAG_CHAMPIONS, CHAMPIONS_AT, 180, season ? championsText(server) : null);
    }

    /** Keeps exactly one display with this tag showing the text, or none when text is null. */
    private static void show(ServerLevel overworld, String tag, double[] at, int width, Component text) {
        BlockPos base = SkyblockIsland.SPAWN_CENTRE;
        // AABB(base) is the single block at the centre; inflating by 48 on every side gives a box
        // 97 blocks wide, and displays outside it are neither found nor cleaned up.
        List<Display.TextDisplay> found = overworld.getEntitiesOfClass(Display.TextDisplay.class,
                new AABB(base).inflate(48), e -> e.getTags().contains(tag));
        // A null text means the sign should be gone, so every copy found is discarded.
        if (text == null) {
            found.forEach(Entity::discard);
            return;
        }

        // Exactly one of its kind: the update path below only ever touches
        // found.get(0), so any other copy is removed.
        for (int extra = 1; extra < found.size(); extra++) {
            found.get(extra).discard();
        }

        // The text is compared as serialized JSON, so an unchanged message gives the same string
        // and leaves the entity untouched.
        String json = Component.Serializer.toJson(text, overworld.registryAccess());
        double x = base.getX() + at[0];
        double y = base.getY() + at[1];
        double z = base.getZ() + at[2];

        if (found.isEmpty()) {
            // The entity is described in NBT so that billboard, alignment, width, background and
            // tag are set at creation; if EntityType.create yields nothing, no sign appears and
            // the next update tries again.
            CompoundTag data = new CompoundTag();
            data.putString("id", "minecraft:text_display");
            data.putString("billboard", "vertical");
            data.putString("alignment", "center");
            data.putString("text", json);
            // Wrap width for this sign.
            data.putInt("line_width", width);
            // ARGB 0xB0101418: a dark board behind the text.
            data.putInt("background", 0xB0101418);
            ListTag tags = new ListTag();
            tags.add(StringTag.valueOf(tag));
            data.put("Tags", tags);

            EntityType.create(data, overworld).ifPresent(entity -> {
                // The position is set before addFreshEntity so the sign enters the world already
                // in place.
                entity.moveTo(x, y, z, 0f, 0f);
                entity.setInvulnerable(true);
                overworld.addFreshEntity(entity);
            });
        } else {
            Display.TextDisplay display = found.get(0);
            // 0.01 is a squared distance, so the sign is moved only when it is more than 0.1 block
            // from its spot.
            if (display.distanceToSqr(x, y, z) > 0.01) {
                display.teleportTo(x, y, z);
            }
            // Only rewrite the text when it actually changed.
            CompoundTag data = new CompoundTag();
            // The display's full NBT is saved and loaded back with only "text" replaced, which
            // keeps its other settings as they were.
            display.saveWithoutId(data);
            if (!json.equals(data.getString("text"))) {
                data.putString("text", json);
                display.load(data);
            }
        }
    }

    /** When the calendar says the season ends, if it says anything. */
    @Nullable
    public static LocalDate seasonEnd(ServerLevel level) {
        return SkyWorldsApi.clock().end(level);
    }

    /** Ticks left in the season, from the season clock. */
    public static long ticksLeft(ServerLevel level) {
        return SkyWorldsApi.clock().ticksLeft(level);
    }

    static Component seasonText(ServerLevel overworld) {
        SeasonClock clock = SkyWorldsApi.clock();
        LocalDate today = clock.today(overworld);
        LocalDate end = clock.end(overworld);
        int number = SeasonState.get(overworld.getServer()).number();
        // A season number of zero or below shows as "THIS SEASON".
        String label = number > 0 ? "SEASON " + number : "THIS SEASON";

        // The countdown shows only while the season has not ended and ticks remain; dividing by 20
        // turns ticks into seconds, so 72000 ticks show as "1h 00m 00s".
        if (!SeasonState.get(overworld.getServer()).ended() && clock.ticksLeft(overworld) > 0) {
            MutableComponent out = Component.empty()
                    .append(Component.literal(label).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .append(Component.literal("\nnext season in ").withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(duration(clock.ticksLeft(overworld) / 20)).withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
            if (end != null) {
                out.append(Component.literal("\nwhen the calendar reaches " + end).withStyle(ChatFormatting.GRAY));
            }
            if (today != null) {
                out.append(Component.literal("\ntoday in the world: " + today).withStyle(ChatFormatting.DARK_GRAY));
            }
            if (!clock.running(overworld)) {
                out.append(Component.literal("\ncalendar paused").withStyle(ChatFormatting.RED));
            }
            return out;
        }

        // Season over: show the time until the next one, if known.
        return Component.empty()
                .append(Component.literal(label + " IS OVER").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(Component.literal(SeasonReset.secondsLeft().isPresent()
                        ? "\nnew season in " + duration(SeasonReset.secondsLeft().getAsLong())
                        : "\nThe next season starts soon.").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(invite().isEmpty() ? "" : "\nNews on our Discord").withStyle(ChatFormatting.GRAY));
    }

    static Component championsText(MinecraftServer server) {
        List<Season.Champion> champions = Season.onDisplay(server);
        // With nobody on display the sign explains how champions are chosen instead of listing
        // them.
        if (champions.isEmpty()) {
            return Component.empty()
                    .append(Component.literal("SEASON CHAMPIONS").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                    .append(Component.literal("\nThe best team and the best solo player of this season "
                            + "go on display next season - their whole island, for everybody to see.")
                            .withStyle(ChatFormatting.WHITE));
        }

        SeasonState state = SeasonState.get(server);
        // Once the season has ended, number is the season just finished;
        // otherwise the champions on display are from the previous one.
        int season = state.ended() ? state.number() : state.number() - 1;
        MutableComponent out = Component.empty()
                .append(Component.literal("SEASON " + season + " CHAMPIONS")
                        .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        for (Season.Champion c : champions) {
            out.append(Component.literal("\n" + Season.label(c)).withStyle(ChatFormatting.GRAY))
                    .append(Component.literal("\n" + c.name()).withStyle(c.kind().equals("team") ? ChatFormatting.GOLD : ChatFormatting.AQUA, ChatFormatting.BOLD));
            // The visit hint is shown only when the champion has a file and the museum has been
            // placed.
            if (c.file() != null && ChampionMuseum.placed(server)) {
                out.append(Component.literal("\n/season visit " + c.kind()).withStyle(ChatFormatting.GREEN));
            }
        }
        return out;
    }

    /**
     * Seconds are dropped once days appear: 90061 gives "1d 01h 01m", 3725 gives "1h 02m 05s" and
     * 59 gives "0m 59s".
     */
    static String duration(long seconds) {
        long days = seconds / 86400;
        long hours = seconds / 3600 % 24;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        if (days > 0) {
            return String.format("%dd %02dh %02dm", days, hours, minutes);
        }
        if (hours > 0) {
            return String.format("%dh %02dm %02ds", hours, minutes, secs);
        }
        return String.format("%dm %02ds", minutes, secs);
    }

    static String invite() {
        // Trimmed, so a value of only spaces counts as empty, and every caller treats empty as
        // having no invite.
        return Config.DISCORD_INVITE.get().trim();
    }

    /** The invite without its scheme, for display. */
    static String shortInvite() {
        return invite().replaceFirst("^https?://", "");
    }

    static Component discordText() {
        return Component.empty()
                .append(Component.literal("JOIN OUR DISCORD").withStyle(s -> s.withColor(DISCORD_BLURPLE).withBold(true)))
                .append(Component.literal("\n" + shortInvite()).withStyle(ChatFormatting.WHITE))
                .append(Component.literal("\ntype /discord for the link").withStyle(ChatFormatting.GRAY));
    }

    /** The short invite as text; clicking it opens the full invite. */
    static Component link() {
        // The visible text is the short form, while the click and the hover both use the full
        // trimmed invite.
        return Component.literal(shortInvite()).withStyle(s -> s
                .withColor(DISCORD_BLURPLE)
                .withUnderlined(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, invite()))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(invite()))));
    }

    /** /discord posts the invite link, when one is configured. */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("discord").executes(ctx -> {
            // With no invite the command replies nothing and returns 0; on success it returns 1.
            if (invite().isEmpty()) {
                return 0;
            }
            ctx.getSource().sendSuccess(() -> Component.translatableWithFallback(
                    "command.skyworlds.discord", "Our Discord: %s", link()), false);
            return 1;
        }));
    }

    /** Sends the invite link on login. */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Unlike the signs, the login message does not check for a void world or a standing hub,
        // only protection and a configured invite.
        if (!IslandProtection.active(player.server) || invite().isEmpty()) {
            return;
        }
        player.sendSystemMessage(Component.translatableWithFallback(
                "command.skyworlds.discord.login", "News, seasons and help on our Discord: %s", link()));
    }
}
