/*
 * Registers as the Fabric data-generation entrypoint; its callback is empty, so this class adds no
 * generated data.
 */
package com.ixralix.travelbuddy;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

public class TravelBuddyDataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {

    }
}
