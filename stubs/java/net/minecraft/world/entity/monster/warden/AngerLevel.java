// Stand-in for Minecraft: the warden's anger bands.
package net.minecraft.world.entity.monster.warden;

public enum AngerLevel {
    CALM(0),
    AGITATED(40),
    ANGRY(80);

    private final int minimumAnger;

    AngerLevel(int minimumAnger) {
        this.minimumAnger = minimumAnger;
    }

    public static AngerLevel byAnger(int anger) {
        return anger >= ANGRY.minimumAnger ? ANGRY : anger >= AGITATED.minimumAnger ? AGITATED : CALM;
    }
}
