// Stand-in for NeoForge: fired on the mod bus so mods register their payloads.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class RegisterPayloadHandlersEvent extends Event {
    public PayloadRegistrar registrar(String modId) {
        return new PayloadRegistrar(modId, "1");
    }
}
