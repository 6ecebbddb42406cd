// Stand-in for Forge's IEventBus (not Forge's code).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers a listener for the events of its parameter's type. */
    <T extends Event> void addListener(Consumer<T> listener);

    boolean post(Event event);
}
