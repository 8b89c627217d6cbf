// Stand-in for Minecraft's net.minecraft.gametest.framework.TestFunction: one registered game test, its
// structure and timeout, and the code that runs it.
package net.minecraft.gametest.framework;

import java.util.function.Consumer;

public record TestFunction(String testName, String structureName, int maxTicks, Consumer<GameTestHelper> function) {
}
