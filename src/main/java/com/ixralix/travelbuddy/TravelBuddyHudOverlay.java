package com.ixralix.travelbuddy;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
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

/**
 * HUD callback that shows gliding estimates centred just below the screen middle. All state is per
 * instance and advances once per render call, not per game tick.
 */
public class TravelBuddyHudOverlay implements HudRenderCallback {
    public static int GroundYInOverWorld;
    public static int GroundYInNether;
    public static int GroundYInEnd;

    public TravelBuddyHudOverlay(TravelBuddyClient travelBuddyClient) {
        this.travelBuddyClient = travelBuddyClient;
    }

    private final TravelBuddyClient travelBuddyClient;
    /**
     * Starts at construction time, so before the first recorded take-off the flight timer counts
     * from when the overlay was created.
     */
    private long lastTouchGroundTime = System.currentTimeMillis();
    private final double NETHER_TIMER_THRESHOLD = 0.1;
    private final double OVERWORLD_TIMER_THRESHOLD = 0.1;
    private final double END_TIMER_THRESHOLD = 0.1;
    /**
     * Starts at 0. Each visible check subtracts 0.05 while looking down and adds 0.05 otherwise,
     * capped at 0.1 but with no lower bound. After a long stretch looking down it sits far below
     * zero, so a short glance up does not bring back the delay.
     */
    private double lookedDownTimer;
    private boolean wasOnGround = true; // Boolean to track if the player was on the ground previously

    private boolean playerTouchedGroundFirstime = false;

    /**
     * Ring buffer: slot sampleCount % 100 is overwritten, so it holds the last 100 visible frames.
     */
    private int[] durabilityUsageSamples = new int[100]; // Buffer to store durability usage samples
    private int sampleCount = 0; // Track how many samples have been collected
    private int latestAverageDurabilityUsage = 0; // Stored latest durability usage average

    /**
     * Order matters: the take-off edge is recorded before the visibility check, so the flight
     * timer starts even on frames where the overlay is hidden.
     */
    public void onHudRender(class_332 drawContext, class_9779 tickCounter) {

        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;

        if (client.field_1724 == null ){
            return;
        }

        // Return if Hud are disabled in Settings
        if(!TravelBuddyState.isLookAtHudVisible){
            return;
        }

        // Update ground touch time when the player takes off
        updateTouchGroundTime(client.field_1724);

        // Store the current on-ground state
        boolean isOnGround = client.field_1724.method_24828();

        // Debug switch
        boolean drawSimplyfied = true;
        String simplyfiedString = "";

        // Remember that the player has touched the ground at least once
        if (isOnGround) {
            playerTouchedGroundFirstime = true;
        }

        // IsVisible checkup
        if(isVisible(client)) {
            int screenWidth = client.method_22683().method_4486();
            int screenHeight = client.method_22683().method_4502();

            // Text rows sit at y+24 through y+72, 12 pixels apart.
            int y = (screenHeight / 2) + 2;
            int x = screenWidth / 2;

            String speedText = String.format("Current Speed: %.2f blocks/second", travelBuddyClient.getPlayerStatsTracker().getCurrentSpeed());

            double fallingSpeed = travelBuddyClient.getPlayerStatsTracker().getLastFallingSpeed();
            long fallingSpeedTime = travelBuddyClient.getPlayerStatsTracker().getLastFallingSpeedTime();

            String fallingSpeedText = String.format("Falling Speed: %.2f blocks/second", fallingSpeed);

            // Switch to 0 instead if got touch ground
            if (isOnGround) {
                fallingSpeed = 0.0;
                fallingSpeedTime = System.currentTimeMillis();
                travelBuddyClient.getPlayerStatsTracker().setLastFallingSpeedTime(fallingSpeedTime);
            }

            // Estimate time to ground
            long estimatedTimeToGround = estimateTimeToGround(client.field_1724.method_23318(),fallingSpeed, client.field_1724);

            // Format on nether
            String fallingSpeedTimeText = "";
            if (isInNether(client.field_1724)) {
                fallingSpeedTimeText = String.format("Time to ground (y128): %s", formatTime(estimatedTimeToGround));
            }

            // Formate on OverWorld
            if (isPlayerInOverworld(client.field_1724)) {
                fallingSpeedTimeText = String.format("Time to ground (y128): %s", formatTime(estimatedTimeToGround));
            }

            // Render
            if (!drawSimplyfied) {
                drawContext.method_27534(textRenderer, class_2561.method_43470(fallingSpeedTimeText), x, y + 24, 0xFFFFFF);
            }

            // Calculate flatViewingSpeed and Estimate distance flown
            // Ensure correct values (currentSpeed is the total speed)
            double flatViewingSpeed = Math.sqrt((travelBuddyClient.getPlayerStatsTracker().getCurrentSpeed() * travelBuddyClient.getPlayerStatsTracker().getCurrentSpeed() - (fallingSpeed * fallingSpeed)));

            // Estimate distance flown
            long estimatedDistance = estimateDistanceFlown(flatViewingSpeed, estimatedTimeToGround );

            // Format the distance based on the magnitude
            String distanceFlownText;
            // 1500 shows as "1.5K blocks"; 999 shows as "999 blocks".
            if (estimatedDistance >= 1000) {
                double distanceInKilometers = estimatedDistance / 1000.0;
                distanceFlownText = String.format("%.1fK blocks", distanceInKilometers);
            } else {
                distanceFlownText = String.format("%d blocks", estimatedDistance);
            }

            // Render
            if (!drawSimplyfied) {
                drawContext.method_27534(textRenderer, class_2561.method_43470(distanceFlownText), x, y + 36, 0xFFFFFF);
            }

            // Add simplyfied text to the string if simplified version set to be draw / true
            simplyfiedString += "[" + formatTime(estimatedTimeToGround) +" > "+ distanceFlownText + "]";

            // Calculate Elytra Durability usage
            // Estimate durability usage over the estimated time to ground
            int estimatedDurabilityUsage = TravelBuddyHudRenderer.estimateDurabilityUsageByTime(estimatedTimeToGround,3);

            // Get current Elytra durability and the maximum durability
            int currentElytraDurability = travelBuddyClient.getCurrentElytraDurability();
            int maxElytraDurability = getMaxElytraDurability(client.field_1724);

            // Subtract current durability from max durability
            int durabilityRemaining = currentElytraDurability;

            // Prepare the text to render directly
            String durabilityUsageText = String.format("Elytra durability needed: %d / (%d)", estimatedDurabilityUsage, durabilityRemaining);

            // Add the current durability usage to the buffer
            durabilityUsageSamples[sampleCount % 100] = TravelBuddyHudRenderer.estimateDurabilityUsageByTime(estimatedTimeToGround,3);
            sampleCount++; // Increment sample count regardless of whether the buffer is full

            // If we have collected 100 or more samples, calculate and store the average
            if (sampleCount >= 100) {
                // With a full buffer this is the mean of the last 100 frames. Integer division
                // truncates, so a sum of 1234 gives 12.
                int sumDurabilityUsage = 0;
                for (int i = 0; i < 100; i++) {
                    sumDurabilityUsage += durabilityUsageSamples[i];
                }

                // Calculate the average and store it
                latestAverageDurabilityUsage = sumDurabilityUsage / 100;
            } else {
                // If fewer than 100 samples have been collected, just use the latest value
                latestAverageDurabilityUsage = durabilityUsageSamples[(sampleCount - 1) % 100];
            }

            // Get current Elytra durability and the maximum durability
            int currentDurability = travelBuddyClient.getCurrentElytraDurability();
            int maxDurability = getMaxElytraDurability(client.field_1724);

            // Calculate the durability remaining
            durabilityRemaining = currentElytraDurability;

            // Prepare the text to render using the stored average value
            String averageDurabilityUsageText = String.format("Elytra durability needed: %d / (%d)", latestAverageDurabilityUsage, durabilityRemaining);

            // Render the averaged durability usage
            if (!drawSimplyfied) {
                drawContext.method_27534(textRenderer, class_2561.method_43470(averageDurabilityUsageText), x, y + 48, 0xFFFFFF);
            }

            // Render
            if (!drawSimplyfied) {
                drawContext.method_27534(textRenderer, class_2561.method_43470(durabilityUsageText), x, y + 48, 0xFFFFFF);
            }

            // Add simplified text to the string
            simplyfiedString += String.format(" [Elytra: %d / (%d)]", latestAverageDurabilityUsage, durabilityRemaining);

            // Add timer about how much time the player not touch ground if player not touching the ground
            if (!isOnGround) {
                long currentTime = System.currentTimeMillis();
                long timeSinceTouchGround = currentTime - lastTouchGroundTime;
                String timeSinceTouchGroundText = String.format("Time travelled: %s", formatTime(timeSinceTouchGround));

                if (!drawSimplyfied) {
                    // Render
                    drawContext.method_27534(textRenderer, class_2561.method_43470(timeSinceTouchGroundText), x, y + 60, 0xFFFFFF);
                }

                // Add simplified text to the string
                simplyfiedString += " [" + formatTime(timeSinceTouchGround) + "]";
            }

            // Collect warnings into a single string
            String waringString = "";

            // Check if the estimated durability usage exceeds remaining durability
            if (latestAverageDurabilityUsage > durabilityRemaining) {
                waringString += " [Elytra durability!]";
            }

            // Check if the player in the end and player's Y-level is below 0
            if (isPlayerInEnd(client.field_1724) && client.field_1724.method_23318() < 0) {
                waringString += " [Void near!]";
            }

            // Render
            drawContext.method_27534(textRenderer, class_2561.method_43470(waringString), x, y + 72, 0xFFFF0000);

            // Render simplyfied text if set to
            if (drawSimplyfied) {
                // Uses row y+60, the same row the detailed mode uses for the time-travelled line.
                drawContext.method_27534(textRenderer, class_2561.method_43470(simplyfiedString), x, y + 60, 0xFFFFFFFF);
            }
        }
    }

    // when game paused,
    private boolean isGamePaused(class_310 client) {
        return client.method_1493(); // Returns true if the game is paused
    }

    // Nether IsPlayerInNether
    private boolean isInNether(class_746 player) {
        return player.method_73183().method_27983() == class_1937.field_25180;
    }

    // OverWorld
    private boolean isPlayerInOverworld(class_746 player) {
        return player.method_73183().method_27983() == class_1937.field_25179;
    }

    // End
    private boolean isPlayerInEnd(class_746 player) {
        return player.method_73183().method_27983() == class_1937.field_25181;
    }

    // isPlayerLookingDown
    private boolean isPlayerLookingDown(class_746 player) {
        float pitch = player.method_36455();
        // A pitch of exactly 0 (level) also counts as looking down.
        return pitch >= 0F;
    }
    // Timer logic
    private void updateLookedDownTimer(class_746 player) {
        boolean isLookingDown = isPlayerLookingDown(player);
        if (isLookingDown) {
            lookedDownTimer -= 0.05; // count down slowly while looking down
        } else {
            double timerThreshold = getTimerThreshold(player);
            // Capped so that looking up never pushes the timer above the threshold.
            lookedDownTimer = Math.min(timerThreshold, lookedDownTimer + 0.05); // just a very quick reset timer
        }
    }
    // Get timer threshold
    private double getTimerThreshold(class_746 player) {
        // Returns the same 0.1 for every dimension, matching the three threshold constants.
        return 0.1;
    }
    // Max durability of the worn elytra, or 0 if none is worn
    private int getMaxElytraDurability(class_746 player) {
        class_1799 chestStack = player.method_6118(class_1304.field_6174); // Check if the player is wearing Elytra
        if (chestStack.method_7909() == class_1802.field_8833) {
            return chestStack.method_7936(); // Return Elytra's max stack damage
        }
        return 0; // Return 0 if elytra wasnt worn
    }
    // Estimate the total distance flown based on time
    private long estimateDistanceFlown(double currentSpeed, long estimatedTimeToGround) {
        // Distance = Speed * Time
        return Math.round(currentSpeed * estimatedTimeToGround / 1000);
    }
    // Estimate the time until reaching y128
    private long estimateTimeToGround(double currentY, double fallingSpeed , class_746 player) {
        if (fallingSpeed <= 0) {
            return 0; // No time to ground if speed is zero or negative
        }
        // Calculate the time in seconds
        double timeToGround = (currentY - 128) / fallingSpeed;

        // Same calculation again for the end and overworld
        if(isPlayerInEnd(player) || isPlayerInOverworld(player)){
            timeToGround = (currentY - 128) / fallingSpeed;
        }

        // Convert to milliseconds for the format method
        return (long) (timeToGround * 1000);
    }
    // Format time difference
    private String formatTimeDifference(long timeDifferenceInMillis) {
        long seconds = (timeDifferenceInMillis / 1000) % 60;
        long minutes = (timeDifferenceInMillis / (1000 * 60)) % 60;
        return String.format("%02d:%02d", minutes, seconds);  // Returns in "MM:SS" format
    }
    // Format time estimation by seconds or seconds and minutes
    private String formatTime(long timeDifferenceInMillis) {
        // Minutes wrap at 60: 3,725,000 ms (62 min 5 s) shows as "02 min 05 sec".
        long seconds = (timeDifferenceInMillis / 1000) % 60;
        long minutes = (timeDifferenceInMillis / (1000 * 60)) % 60;
        return String.format("%02d min %02d sec", minutes, seconds);  // Returns in "MM min SS sec" format
    }

    private boolean isVisible(class_310 client){
        class_746 player = client.field_1724;

        if(player == null){
            return false;
        }
        // The look-down timer advances here, so it only moves on frames that reach the visibility
        // check.
        updateLookedDownTimer(player);

        // Height gates are above 320 in the Overworld, above 128 in the Nether, and above 128 or
        // below 0 in the End. Each also needs an elytra on the chest, the timer at or below 0,
        // looking down, and a current speed over 10.
        if (isPlayerInOverworld(player)) {
            boolean isYAbove320 = player.method_23318() > 320.0;

            return isYAbove320 && isWearingElytra(player) && lookedDownTimer <= 0 && isPlayerLookingDown(player) && travelBuddyClient.getPlayerStatsTracker().getCurrentSpeed() > 10;
        }
        else if (isInNether(player)) {
            boolean isYAbove128 = player.method_23318() > 128.0;

            return isYAbove128 && isWearingElytra(player) && lookedDownTimer <= 0 && isPlayerLookingDown(player) && travelBuddyClient.getPlayerStatsTracker().getCurrentSpeed() > 10;
        }
        else if (isPlayerInEnd(player)) {
            boolean isYAbove128 = player.method_23318() > 128.0;
            // isYNegative
            boolean isYNegative = (!isYAbove128 && player.method_23318() < 0);

            return (isYAbove128 || isYNegative) && isWearingElytra(player) && lookedDownTimer <= 0 && isPlayerLookingDown(player) && travelBuddyClient.getPlayerStatsTracker().getCurrentSpeed() > 10;
        }
        // If not in overworld, nether, or the end, do not display the HUD
        return false;
    }

    private boolean isWearingElytra(class_746 player) {
        class_1799 chestStack = player.method_6118(class_1304.field_6174); // Check if the player is wearing Elytra
        return chestStack.method_7909() == class_1802.field_8833;
    }

    private boolean isElytraOpen(class_746 player ){
        player.method_6118(class_1304.field_6174);
        return true;
    }

    /**
     * Despite the field name, lastTouchGroundTime holds the moment of leaving the ground.
     */
    private void updateTouchGroundTime(class_746 player) {
        // Get the player's current onGround status
        boolean isOnGround = player.method_24828();

        // Check if the player just left the ground (falling edge detection)
        if (!isOnGround && wasOnGround) {
            if (lastTouchGroundTime != 0) {
            }
            // Start the timer now that the player has left the ground
            lastTouchGroundTime = System.currentTimeMillis();
        }

        // Update the previous onGround state to the current one
        wasOnGround = isOnGround;
    }
}
