/*
 * Enumerates nine HUD display modes as bare constants with no fields or logic, so names and
 * declaration order are all it defines.
 */
package com.ixralix.travelbuddy;

public enum HudVisibilityMode {
    OFF,  // 关闭
    ALWAYS,                             //始终显示
    WEARINGELYTRA,                      //穿上鞘翅后显示
    FLYINGDOWN,                         //下降时显示
    SPEEDOVER20,                        //速度大于20时显示
    YSPEED,
    ABOVEY312,                          // Y轴高于312显示
    ABOVEY256,                          // Y轴高于256显示
    ABOVEY132SPEEDOVER10,
}
