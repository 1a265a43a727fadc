// Stand-in for Minecraft's drawing context: records the text and images drawn, for printing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.fml.ModList;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    public void drawString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x, y);
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawString(font, text.text(), x, y);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String string = text.getString();
        drawString(font, string, x - font.width(string) / 2, y);
    }

    private void drawString(Font font, String text, int x, int y) {
        drawn.add("text \"" + text + "\" at " + x + "," + y);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    /** A location that is neither a registered texture nor a file in a loaded mod jar is MISSING. */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        boolean found = Minecraft.getInstance().getTextureManager().getTexture(texture) != null
                || ModList.get().findResource("assets/" + texture.namespace() + "/" + texture.path()) != null;
        drawn.add("blit " + texture + " at " + x + "," + y + " " + width + "x" + height + (found ? "" : " MISSING"));
    }
}
