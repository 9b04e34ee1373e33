/*
 * Builds a client-only screen with three stacked buttons. Two of them flip the shared
 * TravelBuddyState visibility flags, and the third saves and then closes. Each toggle rebuilds its
 * own label from the flag it just changed and calls TravelBuddyState.saveSettings, so every click
 * is persisted, not only the exit.
 */
package com.ixralix.travelbuddy;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

@Environment(EnvType.CLIENT)
public class OptionsScreen extends class_437 {

    private class_4185 backButton;
    private class_4185 toggleLookAtHudButton;
    private class_4185 toggleStatsHudButton;

    protected OptionsScreen() {
        super(class_2561.method_43470("Options Screen"));
    }

    @Override
    protected void method_25426() {
        int buttonWidth = 200;
        int buttonHeight = 20;
        // This is the left edge that centres a 200-wide button; with field_22789 = 400 it gives
        // 400/2 - 100 = 100.
        int centerX = field_22789 / 2 - buttonWidth / 2;
        // The toggles sit at centerY and centerY + 25 and the back button at centerY + 50, so
        // 20-high buttons leave 5-pixel gaps.
        int centerY = field_22790 / 2 - buttonHeight / 2;

        // Back saves again before calling method_1507(null) on field_22787, so the options are
        // stored even if no toggle was clicked.
        backButton = class_4185.method_46430(class_2561.method_43470("Back"), button -> {
                    // Save any options and close the screen
                    saveAndClose();
                    // Close the screen and return to the game
                    field_22787.method_1507(null);
                })
                .method_46434(centerX, centerY + 50, buttonWidth, buttonHeight)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Close this screen")))
                .method_46431();


        method_37063(backButton);

        toggleLookAtHudButton = class_4185.method_46430(getToggleLookAtHudButtonText(), button -> {
            TravelBuddyState.isLookAtHudVisible =! TravelBuddyState.isLookAtHudVisible;

            // The label must be set again after the flip, because its text was fixed when the
            // button was built.
            toggleLookAtHudButton.method_25355(getToggleLookAtHudButtonText());

            saveOptions();

            System.out.println("Visible: " + (TravelBuddyState.isLookAtHudVisible ? "TRUE" : "FALSE"));
        }).method_46434(centerX, centerY, buttonWidth, buttonHeight)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Toggle Visible"))).method_46431();

        method_37063(toggleLookAtHudButton);

        toggleStatsHudButton = class_4185.method_46430(getToggleStatsHudButtonText(), button -> {
            TravelBuddyState.isStatsHudVisible =! TravelBuddyState.isStatsHudVisible;

            toggleStatsHudButton.method_25355(getToggleStatsHudButtonText());

            saveOptions();

            System.out.println("Visible: " + (TravelBuddyState.isStatsHudVisible ? "TRUE" : "FALSE"));
        }).method_46434(centerX, centerY + 25, buttonWidth, buttonHeight)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Toggle Visible"))).method_46431();

        method_37063(toggleStatsHudButton);
    }

    // Method to save options before closing
    private void saveAndClose() {

        // Save options here
        saveOptions();

        System.out.println("Save and close");
    }

    private void saveOptions() {
        // Writes the current flags through TravelBuddyState; both toggles and the back button go
        // through here.
        TravelBuddyState.saveSettings();
    }

    // Method to get the button text based on visibility
    private class_2561 getToggleLookAtHudButtonText() {
        return TravelBuddyState.isLookAtHudVisible
                ? class_2561.method_30163("Visible: TRUE")
                : class_2561.method_30163("Visible: FALSE");
    }

    /**
     * Uses the same wording as the look-at label, so only the button's position tells the two
     * toggles apart.
     */
    private class_2561 getToggleStatsHudButtonText() {
        return TravelBuddyState.isStatsHudVisible
                ? class_2561.method_30163("Visible: TRUE")
                : class_2561.method_30163("Visible: FALSE");
    }
}
