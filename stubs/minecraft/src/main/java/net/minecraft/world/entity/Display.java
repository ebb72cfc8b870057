// Stand-in for Minecraft's Display entities: only the text display's saved fields.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/**
 * Keeps only billboard, text, alignment, line width and background, and the text stays a raw
 * string, where Minecraft's parses it as a component.
 */
public abstract class Display extends Entity {
    private String billboard = "fixed";

    protected Display(EntityType<?> type, Level level) { super(type, level); }

    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putString("billboard", billboard); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { if (tag.contains("billboard")) billboard = tag.getString("billboard"); }

    public static class TextDisplay extends Display {
        private String text = "\"\"", alignment = "center";
        private int lineWidth = 200, background = 0x40000000;

        public TextDisplay(EntityType<TextDisplay> type, Level level) { super(type, level); }

        @Override protected void addAdditionalSaveData(CompoundTag tag) {
            super.addAdditionalSaveData(tag);
            tag.putString("text", text);
            tag.putString("alignment", alignment);
            tag.putInt("line_width", lineWidth);
            tag.putInt("background", background);
        }
        @Override protected void readAdditionalSaveData(CompoundTag tag) {
            super.readAdditionalSaveData(tag);
            if (tag.contains("text")) text = tag.getString("text");
            if (tag.contains("alignment")) alignment = tag.getString("alignment");
            if (tag.contains("line_width")) lineWidth = tag.getInt("line_width");
            if (tag.contains("background")) background = tag.getInt("background");
        }
    }
}
