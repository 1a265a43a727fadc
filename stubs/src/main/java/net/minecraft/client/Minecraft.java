// Stand-in for the Minecraft client. Several clients (one per player) share this process; the
// current one answers getInstance(). What a player would see is printed to standard output.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 270;
    private static Minecraft current;

    public String name;
    public LocalPlayer player;
    public Level level;
    public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();
    /** The tab list as this client last received it. */
    public final Map<UUID, Component> tabList = new LinkedHashMap<>();
    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft(String name) {
        this.name = name;
    }

    public static Minecraft getInstance() {
        return current;
    }

    public static void setCurrent(Minecraft client) {
        current = client;
    }

    public static void show(String line) {
        System.out.println(line.replaceAll("§.", ""));
    }

    public void chat(Component message) {
        show("[chat " + name + "] " + message.getString());
    }

    public void runAsCurrent(Runnable task) {
        Minecraft previous = current;
        current = this;
        try {
            task.run();
        } finally {
            current = previous;
        }
    }

    /** Queues work for this client's main thread; the launcher runs it after each command and tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            runAsCurrent(task);
        }
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** With no screen and no world the title screen is shown, as in the game. */
    public void setScreen(Screen screen) {
        if (screen == null && level == null) screen = new TitleScreen();
        if (this.screen != null && this.screen != screen) this.screen.removed();
        this.screen = screen;
        show("[screen " + name + "] -> " + (screen == null ? "closed" : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\""));
        if (screen != null) {
            Screen opened = screen;
            runAsCurrent(() -> {
                opened.init(this, WIDTH, HEIGHT);
                NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(opened));
            });
        }
    }
}
