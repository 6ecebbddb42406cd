package com.example.keybindui;

import com.example.keybindui.client.KeybindUiClient;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Entry point of the mod. Kept intentionally lean: all real work happens inside
 * {@link KeybindUiClient} and the screen objects it opens.
 */
@Mod(KeybindUI.MODID)
public class KeybindUI {

    public static final String MODID = "keybindui";
    public static final Logger LOGGER = LogManager.getLogger();

    /** Whether the modern keybinds screen is disabled. */
    public static volatile boolean modernScreenDisabled = false;

    public KeybindUI() {
        final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Forge delivers FMLClientSetupEvent only on the client, so this listener can be added on
        // every side.
        modBus.addListener(this::initClient);

        // These listeners touch client-only classes such as KeyMapping and Minecraft, so they are
        // attached only when the distribution is CLIENT.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(KeybindUiClient::onRegisterKeyMappings);
            MinecraftForge.EVENT_BUS.addListener(KeybindUiClient::onClientTick);
        }
    }

    private void initClient(FMLClientSetupEvent event) {
        LOGGER.info("Inicializando keybindUI no cliente...");
    }
}
