// Stand-in for FML's IConfigSpec: a spec that reads, corrects and writes its file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    void load(Path file);
}
