package com.ixralix.travelbuddy;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Return a screen factory that opens the OptionsScreen
        return (parent) -> new OptionsScreen();
    }
}
