// Stand-in for Minecraft's text formats.
package net.minecraft;

public enum ChatFormatting {
    GREEN, RED, GOLD, YELLOW, BOLD
}
