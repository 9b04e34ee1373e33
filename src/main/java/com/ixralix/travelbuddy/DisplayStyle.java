package com.ixralix.travelbuddy;

enum DisplayStyle {
    SEPARATED,  // 分开显示
    SAMELINE    // 同一行显示
}
