// Stand-in for Minecraft's RegistryKey: a named key, equal by name.
package net.minecraft;

public class class_5321<T> {
    private final String id;

    public class_5321(String id) { this.id = id; }

    @Override
    public boolean equals(Object other) { return other instanceof class_5321<?> key && key.id.equals(id); }

    @Override
    public int hashCode() { return id.hashCode(); }

    @Override
    public String toString() { return id; }
}
