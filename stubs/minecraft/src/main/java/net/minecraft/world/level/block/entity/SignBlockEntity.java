// Stand-in for Minecraft's SignBlockEntity: only what SkyWorlds calls; lines are saved as plain text.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private boolean waxed;

    public SignBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public boolean setText(SignText text, boolean front) {
        // Back text is dropped and false returned; the game keeps a back side too.
        if (front) frontText = text;
        return front;
    }
    public SignText getFrontText() { return frontText; }
    public boolean setWaxed(boolean waxed) { this.waxed = waxed; return true; }
    public boolean isWaxed() { return waxed; }

    /**
     * Keys Line0 to Line3, unlike the game's front_text and back_text compounds.
     */
    @Override protected void saveAdditional(CompoundTag tag) {
        for (int i = 0; i < 4; i++) tag.putString("Line" + i, frontText.getMessage(i, false).getString());
        tag.putString("Color", frontText.getColor().name());
        tag.putBoolean("is_waxed", waxed);
    }
    @Override public void loadAdditional(CompoundTag tag) {
        SignText text = new SignText().setColor(DyeColor.valueOf(tag.getString("Color")));
        for (int i = 0; i < 4; i++) text = text.setMessage(i, Component.literal(tag.getString("Line" + i)));
        frontText = text;
        waxed = tag.getBoolean("is_waxed");
    }
}
