// Stand-in for Minecraft's text style: only the click event.
package net.minecraft.network.chat;

public record Style(ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null);

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(clickEvent);
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }
}
