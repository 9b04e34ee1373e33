package com.ixralix.travelbuddy;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TravelBuddy implements ModInitializer {
    /**
     * Also used as the logger name.
     */
    public static final String MOD_ID = "travelbuddy-mod";

    // This logger is used to write text to the console and the log file.
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Nothing is registered at common startup.
     */
    @Override
    public void onInitialize() {
        // This code runs as soon as Minecraft is in a mod-load-ready state.
    }
}
