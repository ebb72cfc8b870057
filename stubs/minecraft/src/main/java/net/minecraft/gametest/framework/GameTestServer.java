// Stand-in for the GameTest server: finds the loaded mods' @GameTestHolder tests and runs them one by one.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

public final class GameTestServer {
    private GameTestServer() {}

    /** Every @GameTest method of the loaded mods' @GameTestHolder classes. */
    public static List<TestFunction> tests() {
        List<TestFunction> tests = new ArrayList<>();
        for (var mod : ModList.get().getMods()) {
            for (Class<?> c : ModLoader.classesOf(mod.getModId())) {
                GameTestHolder holder = c.getAnnotation(GameTestHolder.class);
                if (holder == null) continue;
                PrefixGameTestTemplate prefix = c.getAnnotation(PrefixGameTestTemplate.class);
                for (Method m : c.getDeclaredMethods()) {
                    GameTest test = m.getAnnotation(GameTest.class);
                    if (test == null || !Modifier.isStatic(m.getModifiers())) continue;
                    String template = prefix == null || prefix.value() ? c.getSimpleName().toLowerCase() + "." + test.template() : test.template();
                    tests.add(new TestFunction(m.getName(), holder.value() + ":" + template, test.timeoutTicks(), m));
                }
            }
        }
        return tests;
    }

    /** Builds the test's template, runs the test and ticks until it succeeds; throws its failure. */
    public static void run(MinecraftServer server, TestFunction test) throws Throwable {
        StructureTemplate template = server.getStructureManager().get(ResourceLocation.parse(test.structureName()))
                .orElseThrow(() -> new GameTestAssertException("Missing structure " + test.structureName()));
        // Every test is built at this same fixed origin in the overworld and run on its own,
        // whereas Minecraft lays tests out side by side and runs a batch together.
        BlockPos origin = new BlockPos(0, -60, 0);
        template.placeInWorld(server.overworld(), origin, origin, new StructurePlaceSettings(), server.overworld().getRandom(), Block.UPDATE_CLIENTS);
        GameTestHelper helper = new GameTestHelper(server.overworld());
        try {
            test.method().setAccessible(true);
            test.method().invoke(null, helper);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        for (int tick = 0; !helper.succeeded && tick < test.maxTicks(); tick++) server.runTicks(1);
        if (!helper.succeeded) throw new GameTestAssertException("Didn't succeed or fail within " + test.maxTicks() + " ticks");
    }
}
