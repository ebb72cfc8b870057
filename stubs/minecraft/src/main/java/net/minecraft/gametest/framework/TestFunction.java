// Stand-in for Minecraft's TestFunction: one @GameTest method and its template.
package net.minecraft.gametest.framework;

import java.lang.reflect.Method;

public record TestFunction(String testName, String structureName, int maxTicks, Method method) {
}
