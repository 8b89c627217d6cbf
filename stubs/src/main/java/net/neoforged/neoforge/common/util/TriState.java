// Stand-in for NeoForge's net.neoforged.neoforge.common.util.TriState: yes, no, or leave the default.
package net.neoforged.neoforge.common.util;

public enum TriState {
    TRUE,
    DEFAULT,
    FALSE
}
