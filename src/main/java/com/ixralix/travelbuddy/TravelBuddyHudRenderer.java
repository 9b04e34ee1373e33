/*
 * Draws two optional overlays each frame: a text panel of flight figures and a pitch ladder, each
 * gated by its own mode setting in TravelBuddyState. The text path reads speeds and ground-contact
 * time from PlayerStatsTracker and uses them to estimate time to a per-dimension ground height.
 * From that it derives distance, landing coordinates and elytra durability use, then formats eight
 * lines that are drawn stacked or packed into wrapped rows. The only state kept between frames is
 * a 100-slot buffer of durability estimates, updated once per panel draw. Both draw routines scale
 * the matrix stack by hudScale and divide screen positions by it, so each push is paired with a
 * pop at its end.
 */
package com.ixralix.travelbuddy;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;
import net.minecraft.class_9779;

public class TravelBuddyHudRenderer {

    /**
     * Used to read the elytra's remaining durability and Unbreaking level on each panel draw.
     */
    private final TravelBuddyClient travelBuddyClient;
    /**
     * Taken from the client once in the constructor, so the tracker must already exist when this
     * renderer is built.
     */
    private final PlayerStatsTracker playerStatsTracker;

    /**
     * Ring buffer of per-frame durability estimates; slot sampleCount % 100 is overwritten each
     * call.
     */
    private final int[] durabilityUsageSamples = new int[100];
    private int sampleCount = 0;
    /**
     * The figure shown on the elytra line and compared against remaining durability for the
     * warning.
     */
    private int latestAverageDurabilityUsage = 0;

    public TravelBuddyHudRenderer(TravelBuddyClient travelBuddyClient) {
        this.travelBuddyClient = travelBuddyClient;
        this.playerStatsTracker = travelBuddyClient.getPlayerStatsTracker();
    }

    public void render(class_332 drawContext, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;

        // With no player there is nothing to measure, so neither overlay draws.
        if (player == null) {
            return;
        }

        // The panel needs both the visibility toggle and the mode test; the ladder depends only on
        // its own mode.
        if (TravelBuddyState.isStatsHudVisible && shouldRender(player)) {
            renderHud(drawContext, client, player);
        }

        if (shouldRenderHorizon(player)) {
            renderHorizon(drawContext, client, player);
        }
    }

    /**
     * Picks the panel's visibility rule from hudMode. FLYINGDOWN needs an elytra, a pitch of 0 or
     * more, a Y speed below -2 and a speed above 15. YSPEED takes either sign of Y speed beyond 2.
     * Any unlisted mode hides the panel.
     */
    private boolean shouldRender(class_746 player) {
        switch (TravelBuddyState.hudMode) {
            case ALWAYS:
                return true;
            case WEARINGELYTRA:
                return isWearingElytra(player);
            case FLYINGDOWN:
                return isWearingElytra(player) && isLookingDown(player) &&
                        playerStatsTracker.getCurrentYSpeed() < -2.0 && playerStatsTracker.getCurrentSpeed() > 15.0;
            case SPEEDOVER20:
                return playerStatsTracker.getCurrentSpeed() > 20.0;
            case YSPEED:
                return (playerStatsTracker.getCurrentYSpeed() > 2.0 || playerStatsTracker.getCurrentYSpeed() < -2.0) && playerStatsTracker.getCurrentSpeed() > 15.0;
            case ABOVEY312:
                return player.method_23318() > 312.0;
            case ABOVEY256:
                return player.method_23318() > 256.0;
            case ABOVEY132SPEEDOVER10:
                return player.method_23318() > 132.0 && playerStatsTracker.getCurrentSpeed() > 10.0;
            default:
                return false;
        }
    }

    /**
     * Same rules as shouldRender, read from horizonMode instead, so both overlays can follow
     * different modes.
     */
    private boolean shouldRenderHorizon(class_746 player) {
        switch (TravelBuddyState.horizonMode) {
            case ALWAYS:
                return true;
            case WEARINGELYTRA:
                return isWearingElytra(player);
            case FLYINGDOWN:
                return isWearingElytra(player) && isLookingDown(player) &&
                        playerStatsTracker.getCurrentYSpeed() < -2.0 && playerStatsTracker.getCurrentSpeed() > 15.0;
            case SPEEDOVER20:
                return playerStatsTracker.getCurrentSpeed() > 20.0;
            case YSPEED:
                return (playerStatsTracker.getCurrentYSpeed() > 2.0 || playerStatsTracker.getCurrentYSpeed() < -2.0) && playerStatsTracker.getCurrentSpeed() > 15.0;
            case ABOVEY312:
                return player.method_23318() > 312.0;
            case ABOVEY256:
                return player.method_23318() > 256.0;
            case ABOVEY132SPEEDOVER10:
                return player.method_23318() > 132.0 && playerStatsTracker.getCurrentSpeed() > 10.0;
            default:
                return false;
        }
    }

    private void renderHud(class_332 drawContext, class_310 client, class_746 player) {
        class_327 textRenderer = client.field_1772;

        int screenWidth = client.method_22683().method_4486();
        // Panel top sits hudYOffset below mid-height, in unscaled pixels; it is divided by the
        // scale later.
        int y = (int)(client.method_22683().method_4502() / 2 + TravelBuddyState.hudYOffset);
        int x = screenWidth / 2;

        double fallingSpeed = playerStatsTracker.getLastFallingSpeed();
        long timeSinceTouchGround;
        // On the ground the falling speed is forced to 0. That makes estimateTimeToGround return
        // 0, so flight time, distance and landing point collapse to the current position.
        if (player.method_24828()) {
            fallingSpeed = 0;
            timeSinceTouchGround = 0;
        } else {
            timeSinceTouchGround = System.currentTimeMillis() - playerStatsTracker.getLastTouchGroundTime();
        }

        long estimatedTimeToGround = estimateTimeToGround(player.method_23318(), fallingSpeed, player);
        // Removes the vertical part from total speed to get horizontal speed. If fallingSpeed
        // exceeds current speed the root is NaN, and Math.round then turns the distance into 0.
        double xzSpeed = Math.sqrt(Math.pow(playerStatsTracker.getCurrentSpeed(), 2) - Math.pow(fallingSpeed, 2));
        long estimatedDistance = estimateDistanceFlown(xzSpeed, estimatedTimeToGround);

        int durabilityRemaining = travelBuddyClient.getCurrentElytraDurability();

        // Runs once per panel draw, so the 100-sample average covers the last 100 frames the panel
        // was shown.
        updateDurabilityUsageAverage(player, estimatedTimeToGround);

        float pitch = player.method_36455();

        // The "#.0" pattern omits a leading zero, so 0.5 prints as ".5" and -0.5 as "-.5".
        DecimalFormat df = new DecimalFormat("#.0");

        // Projects along the facing yaw: X moves by -sin and Z by +cos. Example: yaw 90 with
        // distance 240 gives X minus 240 and Z almost unchanged.
        double yawRadians = Math.toRadians(player.method_36454());
        double estimatedLandingX = player.method_23317() - estimatedDistance * Math.sin(yawRadians);
        double estimatedLandingZ = player.method_23321() + estimatedDistance * Math.cos(yawRadians);

        double currentX = player.method_23317();
        double currentY = player.method_23318();
        double currentZ = player.method_23321();

        // Strings for HUD lines
        String line1 = String.format("[Pitch: %s°]", df.format(pitch));
        String line2 = String.format("[Est. Fly Time: %s > Dist: %s]", formatTime(estimatedTimeToGround), formatDistance(estimatedDistance));
        String line3 = String.format("[Est. Coords: %s, %s]", df.format(estimatedLandingX), df.format(estimatedLandingZ));
        String line4 = String.format("[Elytra: %d / %d]", latestAverageDurabilityUsage, durabilityRemaining);
        String line5 = String.format("[Fly Time: %s]", formatTime(timeSinceTouchGround));
        String line6 = String.format("[Speed: %.1f bps]", playerStatsTracker.getCurrentSpeed());
        String line7 = String.format("[Coords: %s, %s, %s]", df.format(currentX), df.format(currentY), df.format(currentZ));
        String line8 = String.format("[Y Speed: %.1f bps]", playerStatsTracker.getCurrentYSpeed());

        drawContext.method_51448().pushMatrix();
        drawContext.method_51448().scale(TravelBuddyState.hudScale, TravelBuddyState.hudScale);

        // Adjust the scaled coordinates based on the current HUD scale
        float scaleMultiplier = TravelBuddyState.hudScale;
        int lineSpacing = 12;
        // Positions are divided by the scale because the matrix is already scaled. With hudScale 2
        // and y 300, text is placed at 150, which lands at 300 on screen.
        int yOffset = (int)(y / scaleMultiplier);
        // Opacity becomes the top byte over white. For example, 0.5 gives 127 << 24 | 0xFFFFFF.
        int hudColor = ((int)(255 * TravelBuddyState.hudOpacity) << 24) | 0xFFFFFF;

        if (TravelBuddyState.displayStyle == DisplayStyle.SEPARATED) {
            // Separated lines
            if (TravelBuddyState.isHudLine5Visible) {
                drawContext.method_27534(textRenderer, class_2561.method_43470(line5), (int)(x / scaleMultiplier), yOffset, hudColor);
                yOffset += lineSpacing;
            }
            if (TravelBuddyState.isHudLine6Visible) {
                drawContext.method_27534(textRenderer, class_2561.method_43470(line6), (int)(x / scaleMultiplier), yOffset, hudColor);
                yOffset += lineSpacing;
            }
            if (TravelBuddyState.isHudLine8Visible) {
                drawContext.method_27534(textRenderer, class_2561.method_43470(line8), (int)(x / scaleMultiplier), yOffset, hudColor);
                yOffset += lineSpacing;
            }
            if (TravelBuddyState.isHudLine1Visible) {
                drawContext.method_27534(textRenderer, class_2561.method_43470(line1), (int)(x / scaleMultiplier), yOffset, hudColor);
                yOffset += lineSpacing;
            }
            if (TravelBuddyState.isHudLine7Visible) {
                drawContext.method_27534(textRenderer, class_2561.method_43470(line7), (int)(x / scaleMultiplier), yOffset, hudColor);
                yOffset += lineSpacing;
            }
            if (TravelBuddyState.isHudLine3Visible) {
                drawContext.method_27534(textRenderer, class_2561.method_43470(line3), (int)(x / scaleMultiplier), yOffset, hudColor);
                yOffset += lineSpacing;
            }
            if (TravelBuddyState.isHudLine2Visible) {
                drawContext.method_27534(textRenderer, class_2561.method_43470(line2), (int)(x / scaleMultiplier), yOffset, hudColor);
                yOffset += lineSpacing;
            }
            if (TravelBuddyState.isHudLine4Visible) {
                drawContext.method_27534(textRenderer, class_2561.method_43470(line4), (int)(x / scaleMultiplier), yOffset, hudColor);
            }
        } else {
            // Consolidated lines
            List<String> visibleLines = new ArrayList<>();
            if (TravelBuddyState.isHudLine5Visible) visibleLines.add(line5);
            if (TravelBuddyState.isHudLine6Visible) visibleLines.add(line6);
            if (TravelBuddyState.isHudLine8Visible) visibleLines.add(line8);
            if (TravelBuddyState.isHudLine1Visible) visibleLines.add(line1);
            if (TravelBuddyState.isHudLine7Visible) visibleLines.add(line7);
            if (TravelBuddyState.isHudLine3Visible) visibleLines.add(line3);
            if (TravelBuddyState.isHudLine2Visible) visibleLines.add(line2);
            if (TravelBuddyState.isHudLine4Visible) visibleLines.add(line4);

            StringBuilder currentLine = new StringBuilder();
            // Wrap width is 90% of the screen width in scaled units.
            int maxWidth = (int)(screenWidth / scaleMultiplier * 0.9); // Max width for a line

            for (String line : visibleLines) {
                // The measured width includes the joining space and the trailing spaces already in
                // the buffer, so wrapping is slightly early.
                int nextWidth = textRenderer.method_1727(currentLine.toString() + " " + line);

                // An empty buffer always takes the next line, so one entry wider than maxWidth is
                // still drawn alone rather than skipped.
                if (currentLine.length() > 0 && nextWidth > maxWidth) {
                    drawContext.method_27534(textRenderer, class_2561.method_43470(currentLine.toString().trim()), (int)(x / scaleMultiplier), yOffset, hudColor);
                    yOffset += lineSpacing;
                    currentLine.setLength(0);
                    currentLine.append(line).append(" ");
                } else {
                    currentLine.append(line).append(" ");
                }
            }

            // Draws the last partly filled row; with no visible lines nothing is drawn.
            if (currentLine.length() > 0) {
                drawContext.method_27534(textRenderer, class_2561.method_43470(currentLine.toString().trim()), (int)(x / scaleMultiplier), yOffset, hudColor);
            }
        }

        // Warnings sit at a fixed 36 scaled pixels below the panel top, in opaque red, regardless
        // of how many rows were drawn above.
        if (TravelBuddyState.isWarningsVisible) {
            StringBuilder warningBuilder = new StringBuilder();
            if (playerStatsTracker.getCurrentSpeed() >= 55 && !player.method_24828()) {
                warningBuilder.append("[Lethal Fall Damage Warning]");
            }
            // Triggers when the averaged usage for the estimated descent exceeds the durability
            // left.
            if (latestAverageDurabilityUsage > durabilityRemaining) {
                warningBuilder.append(" [Elytra durability warning]");
            }
            // Uses the same endGroundY that estimateTimeToGround targets in that dimension.
            if (isPlayerInEnd(player) && player.method_23318() < TravelBuddyState.endGroundY) {
                warningBuilder.append(" [Void near warning]");
            }
            if (warningBuilder.length() > 0) {
                drawContext.method_27534(textRenderer, class_2561.method_43470(warningBuilder.toString()), (int)(x / scaleMultiplier), (int)(y / scaleMultiplier + 36), 0xFFFF0000);
            }
        }

        drawContext.method_51448().popMatrix();
    }

    private void renderHorizon(class_332 drawContext, class_310 client, class_746 player) {
        class_327 textRenderer = client.field_1772;
        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();

        // Apply the same scale to the horizon as the HUD
        float scale = TravelBuddyState.hudScale;

        // Adjust the center coordinates and line length based on the scale
        int centerX = (int)((screenWidth / 2) / scale);
        int centerY = (int)((screenHeight / 2) / scale);

        float pitch = player.method_36455();
        // At 3 pixels per degree, pitch 10 shifts the ladder up 30 pixels.
        float pitchOffset = -pitch * 3.0f; // 3 pixels per degree

        // Colors with opacity
        int alpha = ((int)(255 * TravelBuddyState.horizonOpacity)) << 24;
        int mainLineColor = alpha | TravelBuddyState.mainHorizonColor;
        int otherLineColor = alpha | TravelBuddyState.otherHorizonColor;

        // Calculate dynamic line lengths based on screen width and multiplier and scale
        int mainLineLength = (int)((screenWidth * TravelBuddyState.horizonWidthMultiplier) / scale);
        int otherLineLength = (int)((screenWidth * TravelBuddyState.horizonWidthMultiplier * 0.6f) / scale); // 60% of main horizon length

        // Rungs every few degrees up to 90 each way; 0 gets the main color and full length.
        int[] angles = {0, 5, 10, 20, 30, 45, 60, 90, -5, -10, -20, -30, -45, -60, -90};

        drawContext.method_51448().pushMatrix();
        drawContext.method_51448().scale(scale, scale);

        for (int angle : angles) {
            // Example: pitch 10 puts rung 0 at centerY - 30 and rung +10 exactly at centerY.
            int yPos = centerY + (int)(pitchOffset + angle * 3.0f);

            int lineColor = (angle == 0) ? mainLineColor : otherLineColor;
            // Rungs beyond 30 degrees use 40% of the main length, other non-zero rungs 60%.
            int lineLength = (angle == 0) ? mainLineLength : (Math.abs(angle) > 30 ? (int)((screenWidth * TravelBuddyState.horizonWidthMultiplier * 0.4f) / scale) : otherLineLength);

            // Draw horizontal line
            drawContext.method_51738(centerX - lineLength / 2, centerX + lineLength / 2, yPos, lineColor);

            // Draw angle text on both left and right
            String angleText = ((angle > 0) ? "+" : "") + angle + "°";
            if (angle == 0) {
                angleText = "0°";
            }

            // Right side
            drawContext.method_27535(textRenderer, class_2561.method_43470(angleText), centerX + lineLength / 2 + 5, yPos - 4, lineColor);
            // Left side
            drawContext.method_27535(textRenderer, class_2561.method_43470(angleText), centerX - lineLength / 2 - 5 - textRenderer.method_1727(angleText), yPos - 4, lineColor);
        }

        drawContext.method_51448().popMatrix();
    }

    /**
     * Until 100 samples exist the latest estimate is shown directly. After that it shows the
     * integer mean of the buffer; for example, a sum of 250 gives 2.
     */
    private void updateDurabilityUsageAverage(class_746 player, long estimatedTimeToGround) {
        int unbreakingLevel = travelBuddyClient.getElytraUnbreakingLevel();
        int estimatedUsage = estimateDurabilityUsageByTime(estimatedTimeToGround, unbreakingLevel);

        durabilityUsageSamples[sampleCount % 100] = estimatedUsage;
        sampleCount++;

        if (sampleCount >= 100) {
            int sumDurabilityUsage = 0;
            for (int usage : durabilityUsageSamples) {
                sumDurabilityUsage += usage;
            }
            latestAverageDurabilityUsage = sumDurabilityUsage / 100;
        } else {
            latestAverageDurabilityUsage = estimatedUsage;
        }
    }

    /**
     * Result is in milliseconds. Example: currentY 200, target 64 and falling speed 17 give 136 /
     * 17 = 8 s, so 8000. Below the target the result is negative.
     */
    private long estimateTimeToGround(double currentY, double fallingSpeed, class_746 player) {
        if (fallingSpeed <= 0) {
            return 0;
        }

        double targetY;
        // The target height is chosen by dimension; any dimension other than these two uses the
        // overworld value.
        if (isPlayerInNether(player)) {
            targetY = TravelBuddyState.netherGroundY;
        } else if (isPlayerInEnd(player)) {
            targetY = TravelBuddyState.endGroundY;
        } else {
            targetY = TravelBuddyState.overworldGroundY;
        }

        double timeToGround = (currentY - targetY) / fallingSpeed;
        return (long)(timeToGround * 1000);
    }

    /**
     * Treats each second as one point of wear scaled by the Unbreaking odds 1/(level+1), rounded
     * up. Example: 9000 ms at level 3 gives 9 × 0.25 = 2.25, so 3; 0 ms gives 0.
     */
    public static int estimateDurabilityUsageByTime(long estimatedTimeToGround, int unbreakingLevel) {
        double timeInSeconds = estimatedTimeToGround / 1000.0;
        double durabilityChance = 1.0 / (unbreakingLevel + 1.0);
        return (int)Math.ceil(timeInSeconds * durabilityChance);
    }

    /**
     * Minutes do not wrap into hours: 125000 ms gives "02 min 05 sec", and 3720000 gives "62 min
     * 00 sec".
     */
    private String formatTime(long timeDifference) {
        long seconds = (timeDifference / 1000) % 60;
        long minutes = timeDifference / 60000;
        return String.format("%02d min %02d sec", minutes, seconds);
    }

    /**
     * At 1000 and above it switches to thousands with one decimal, so 1530 becomes "1.5K blocks"
     * and 999 stays "999 blocks".
     */
    private String formatDistance(long distance) {
        if (distance >= 1000) {
            return String.format("%.1fK blocks", distance / 1000.0);
        } else {
            return String.format("%d blocks", distance);
        }
    }

    /**
     * Speed is per second and time in milliseconds. Example: 30 × 8000 / 1000 = 240.
     */
    private long estimateDistanceFlown(double speed, long time) {
        return Math.round(speed * time / 1000.0);
    }

    private boolean isPlayerInNether(class_746 player) {
        // Compares the world key by identity against the constant.
        return player.method_73183().method_27983() == class_1937.field_25180;
    }

    private boolean isPlayerInOverworld(class_746 player) {
        return player.method_73183().method_27983() == class_1937.field_25179;
    }

    private boolean isPlayerInEnd(class_746 player) {
        return player.method_73183().method_27983() == class_1937.field_25181;
    }

    private boolean isLookingDown(class_746 player) {
        // A pitch of exactly 0 also counts as looking down.
        return player.method_36455() >= 0;
    }

    private boolean isWearingElytra(class_746 player) {
        // Compares only the item in that slot; durability and enchantments play no part here.
        class_1799 chestStack = player.method_6118(class_1304.field_6174);
        return chestStack.method_7909() == class_1802.field_8833;
    }
}
