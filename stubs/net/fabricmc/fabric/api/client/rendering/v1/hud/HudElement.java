// Stand-in for Fabric API's HudElement: one element of the HUD, rendered each frame.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.class_332;
import net.minecraft.class_9779;

public interface HudElement {
    void render(class_332 drawContext, class_9779 tickCounter);
}
