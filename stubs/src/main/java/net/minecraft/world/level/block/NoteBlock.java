// Stand-in for Minecraft's net.minecraft.world.level.block.NoteBlock: a note block (using it only plays a note).
package net.minecraft.world.level.block;

public class NoteBlock extends Block {

    public NoteBlock(Properties properties) {
        super(properties);
    }
}
