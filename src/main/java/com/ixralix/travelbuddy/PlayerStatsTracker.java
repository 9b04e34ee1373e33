/*
 * Tracks the local player's movement on each client tick. onClientTick reads the player from the
 * client and, when one is present, updates speed samples and the ground-leave time; getters expose
 * the results. Speeds are distance per second, measured with wall-clock milliseconds. The
 * falling-speed fields can also be overwritten through setters.
 */
package com.ixralix.travelbuddy;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

public class PlayerStatsTracker {
    private int tickCount;
    private class_243 lastPos;
    private long lastTime;
    private double currentSpeed;
    private double lastFallingSpeed;
    private long lastFallingSpeedTime;
    private long lastTouchGroundTime = System.currentTimeMillis();
    /**
     * Starts true so that a player who is already airborne on the first tick does not count as
     * having just left the ground.
     */
    private boolean wasOnGround = true;
    private double currentYSpeed;

    public void onClientTick(class_310 client) {
        class_746 player = client.field_1724;
        if (player != null) {
            updatePlayerSpeed(player);
            updateTouchGroundTime(player);
        }
    }

    private void updatePlayerSpeed(class_746 player) {
        // 每20 tick中跳过一次（tickCount为0时）
        if (tickCount > 0) {
            class_243 playerPos = player.method_73189();
            // The first sample only stores a position, so speeds stay 0 until the second sampled
            // tick.
            if (lastPos != null) {
                double distance = lastPos.method_1022(playerPos);
                long currentTime = System.currentTimeMillis();
                long elapsedTime = currentTime - lastTime;

                if (elapsedTime > 0) {
                    // Elapsed time is in milliseconds, so scaling by 1000 gives units per second;
                    // for example, 2.0 over 1000 ms gives 2.0.
                    currentSpeed = (distance / elapsedTime) * 1000;

                    // Updated only when the player is lower than at the last sample, so the last
                    // descent rate is kept while rising or standing still.
                    if (lastPos.field_1351 > player.method_23318()) {
                        double yDistance = lastPos.field_1351 - player.method_23318();
                        lastFallingSpeed = (yDistance / elapsedTime) * 1000;
                        lastFallingSpeedTime = currentTime;
                    }

                    double yDistanceChange = playerPos.field_1351 - lastPos.field_1351;
                    currentYSpeed = (yDistanceChange / elapsedTime) * 1000;
                }
            }
            lastPos = playerPos;
            lastTime = System.currentTimeMillis();
        }
        // The counter wraps within 0..19, so tick 0 is skipped. The interval across that skip
        // spans two ticks, but it is still timed by the clock.
        tickCount = (tickCount + 1) % 20;
    }

    private void updateTouchGroundTime(class_746 player) {
        boolean isOnGround = player.method_24828();

        // Fires on the on-ground to airborne transition, recording when the player left the
        // ground, not when they landed.
        if (!isOnGround && wasOnGround) {
            lastTouchGroundTime = System.currentTimeMillis();
        }

        wasOnGround = isOnGround;
    }

    public double getCurrentSpeed() {
        return currentSpeed;
    }

    public double getLastFallingSpeed() {
        return lastFallingSpeed;
    }

    public long getLastFallingSpeedTime() {
        return lastFallingSpeedTime;
    }

    public long getLastTouchGroundTime() {
        return lastTouchGroundTime;
    }

    public void setLastFallingSpeed(double lastFallingSpeed) {
        this.lastFallingSpeed = lastFallingSpeed;
    }

    public void setLastFallingSpeedTime(long lastFallingSpeedTime) {
        this.lastFallingSpeedTime = lastFallingSpeedTime;
    }

    public void setLastTouchGroundTime(long lastTouchGroundTime) {
    }

    public double getCurrentYSpeed() {
        return currentYSpeed;
    }
}
