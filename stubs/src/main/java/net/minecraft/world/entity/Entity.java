// Stand-in for Minecraft's entity: id, position, view direction and data attachments.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

/**
 * Keeps no previous-tick position or rotation, so each partialTick argument is ignored, where
 * Minecraft interpolates.
 */
public abstract class Entity {
    private final UUID uuid;
    protected final Level level;
    public final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private double x, y, z;
    private float yRot, xRot;

    protected Entity(UUID uuid, Level level) {
        this.uuid = uuid;
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public abstract Component getName();

    public Component getDisplayName() {
        return getName();
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    /**
     * Fixed at 0 here; Minecraft takes eye height from the entity's dimensions.
     */
    public float getEyeHeight() {
        return 0;
    }

    public Vec3 getEyePosition(float partialTick) {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    /** The look direction: yaw 0 faces +z, pitch is positive downwards. */
    public Vec3 getViewVector(float partialTick) {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float distanceTo(Entity other) {
        return (float) new Vec3(x, y, z).subtract(new Vec3(other.x, other.y, other.z)).length();
    }

    /** There are no blocks here, so nothing is in the way. */
    public boolean hasLineOfSight(Entity other) {
        // Minecraft also checks range and casts a ray between the eyes.
        return other.level == level;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.defaultValue());
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T value) {
        return (T) attachments.put(type, value);
    }
}
