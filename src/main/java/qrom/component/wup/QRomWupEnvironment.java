package qrom.component.wup;

/**
 * How the QUA is to be built; set on the maker's ROM only, where it may come from the ROM's
 * sources.
 */
public final class QRomWupEnvironment {

    public enum QuaBuildMode {
        BuildFromRomSrc
    }

    private static volatile QuaBuildMode buildQuaMode = null;

    public static void setBuildQuaMode(QuaBuildMode mode) {
        buildQuaMode = mode;
    }
}
