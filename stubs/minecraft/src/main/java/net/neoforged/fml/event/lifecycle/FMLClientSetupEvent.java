// Stand-in for FML's FMLClientSetupEvent: posted on each mod bus once a client has loaded its mods.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
}
