// Stand-in for FML's loader: finds mods by META-INF/neoforge.mods.toml on the class path and in <game>/mods/*.jar,
// constructs their @Mod classes for this Dist, registers their @EventBusSubscriber classes and loads their configs.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.minecraft.locale.Language;

public final class ModLoader {
    private static ClassLoader classLoader = ModLoader.class.getClassLoader();
    private static final Map<String, List<Class<?>>> CLASSES = new LinkedHashMap<>();

    private ModLoader() {}

    /** Where the loaded mods' classes and resources come from. */
    public static ClassLoader classLoader() { return classLoader; }

    /** The classes of a loaded mod. */
    public static List<Class<?>> classesOf(String modId) { return CLASSES.getOrDefault(modId, List.of()); }

    /** Loads every mod found but those excluded, for this side, with gameDir as the game folder. */
    public static List<ModContainer> load(Path gameDir, Dist dist, Set<String> excluded) {
        FMLEnvironment.dist = dist;
        CLASSES.clear();
        List<ModContainer> mods = new ArrayList<>();
        try {
            Path modsDir = gameDir.resolve("mods");
            URL[] jars;
            try (Stream<Path> files = Files.isDirectory(modsDir) ? Files.list(modsDir) : Stream.empty()) {
                jars = files.filter(p -> p.toString().endsWith(".jar")).sorted().map(ModLoader::url).toArray(URL[]::new);
            }
            classLoader = new URLClassLoader(jars, ModLoader.class.getClassLoader());
            for (URL url : Collections.list(classLoader.getResources("META-INF/neoforge.mods.toml"))) {
                Config toml;
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    toml = new TomlParser().parse(in);
                }
                List<Config> declared = toml.get("mods");
                // Only the first entry of the mods list is used, while FML loads every mod that a
                // mods.toml declares.
                String modId = declared.get(0).get("modId");
                // An excluded or already seen mod id is skipped without error, whereas FML fails
                // loading on duplicate mod ids.
                if (excluded.contains(modId) || CLASSES.containsKey(modId)) continue;
                CLASSES.put(modId, scan(url));
                mods.add(new ModContainer(modId, BusBuilder.builder().markerType(IModBusEvent.class).build()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ModList.set(mods);
        // Mods are constructed in the order their mods.toml files were found, with no dependency
        // check or ordering of the kind FML applies.
        for (ModContainer mod : mods) construct(mod, dist);
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) config.getSpec().load(gameDir.resolve("config").resolve(config.getFileName()));
        }
        try {
            Language.load(classLoader, mods.stream().map(ModContainer::getModId).toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Only the client setup event is posted, while FML also posts other lifecycle events such
        // as common setup to each mod bus.
        if (dist.isClient()) mods.forEach(m -> m.getEventBus().post(new FMLClientSetupEvent()));
        return mods;
    }

    private static URL url(Path p) {
        try {
            return p.toUri().toURL();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every class beside the mods.toml, in its jar or folder. */
    private static List<Class<?>> scan(URL modsToml) throws IOException {
        String spec = modsToml.toString().replace("META-INF/neoforge.mods.toml", "");
        List<String> names = new ArrayList<>();
        if (spec.startsWith("jar:")) {
            Path jar = Paths.get(java.net.URI.create(spec.substring(4, spec.indexOf("!/"))));
            try (FileSystem fs = FileSystems.newFileSystem(jar)) {
                collect(fs.getPath("/"), names);
            }
        } else {
            collect(Paths.get(java.net.URI.create(spec)), names);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, classLoader));
            } catch (ClassNotFoundException | LinkageError e) {
                // a class that needs what this host does not have (a mixin's target) is left alone
            }
        }
        return classes;
    }

    private static void collect(Path root, List<String> names) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            files.map(p -> root.relativize(p).toString()).filter(n -> n.endsWith(".class") && !n.contains("module-info"))
                    .forEach(n -> names.add(n.substring(0, n.length() - 6).replace('/', '.').replace('\\', '.')));
        }
    }

    private static void construct(ModContainer mod, Dist dist) {
        for (Class<?> c : classesOf(mod.getModId())) {
            Mod annotation = c.getAnnotation(Mod.class);
            if (annotation == null || !annotation.value().equals(mod.getModId()) || !Arrays.asList(annotation.dist()).contains(dist)) continue;
            try {
                Constructor<?> constructor = c.getConstructors()[0];
                Object[] args = Arrays.stream(constructor.getParameterTypes())
                        .map(t -> t == IEventBus.class ? mod.getEventBus() : t == ModContainer.class ? mod : t == Dist.class ? dist : null).toArray();
                constructor.newInstance(args);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Failed to create mod instance of " + c.getName(), e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to create mod instance of " + c.getName(), e);
            }
        }
        for (Class<?> c : classesOf(mod.getModId())) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(dist) || !sub.modid().isEmpty() && !sub.modid().equals(mod.getModId())) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? mod.getEventBus() : NeoForge.EVENT_BUS).register(c);
        }
    }
}
