// Stand-in for Fabric API's FabricDataGenerator (only passed along).
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {
}
