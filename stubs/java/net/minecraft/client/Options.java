// Stand-in for Minecraft: the client options the mod reads.
package net.minecraft.client;

public final class Options {
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }
}
