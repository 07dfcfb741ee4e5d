// Stand-in for Minecraft 1.21.1 (not served by any registry here): a chat message's colour, underline and events.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null);

    @Nullable private final ChatFormatting color;
    @Nullable private final Boolean underlined;
    @Nullable private final ClickEvent clickEvent;
    @Nullable private final HoverEvent hoverEvent;

    private Style(@Nullable ChatFormatting color, @Nullable Boolean underlined, @Nullable ClickEvent clickEvent, @Nullable HoverEvent hoverEvent) {
        this.color = color;
        this.underlined = underlined;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /**
     * The game turns the formatting into a TextColor here; this stub keeps the ChatFormatting
     * itself, and has no bold, italic or font.
     */
    public Style withColor(@Nullable ChatFormatting color) {
        return new Style(color, underlined, clickEvent, hoverEvent);
    }

    public Style withUnderlined(@Nullable Boolean underlined) {
        return new Style(color, underlined, clickEvent, hoverEvent);
    }

    public Style withClickEvent(@Nullable ClickEvent clickEvent) {
        return new Style(color, underlined, clickEvent, hoverEvent);
    }

    public Style withHoverEvent(@Nullable HoverEvent hoverEvent) {
        return new Style(color, underlined, clickEvent, hoverEvent);
    }

    @Nullable
    public ClickEvent getClickEvent() {
        return clickEvent;
    }
}
