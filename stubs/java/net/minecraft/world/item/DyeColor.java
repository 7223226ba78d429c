// Stand-in for Minecraft: the sixteen dye colours with their ids and names.
package net.minecraft.world.item;

public enum DyeColor {
    WHITE("white"),
    ORANGE("orange"),
    MAGENTA("magenta"),
    LIGHT_BLUE("light_blue"),
    YELLOW("yellow"),
    LIME("lime"),
    PINK("pink"),
    GRAY("gray"),
    LIGHT_GRAY("light_gray"),
    CYAN("cyan"),
    PURPLE("purple"),
    BLUE("blue"),
    BROWN("brown"),
    GREEN("green"),
    RED("red"),
    BLACK("black");

    private final String name;

    DyeColor(String name) {
        this.name = name;
    }

    public int getId() {
        return ordinal();
    }

    public String getName() {
        return name;
    }

    public static DyeColor byId(int id) {
        // Out-of-range ids throw here; Minecraft returns WHITE instead.
        return values()[id];
    }
}
