package unnamed;

/**
 * The ffmpeg builds the app knows, keyed by the SHA-256 of the binary. No build is pinned here,
 * so an ffmpeg found installed is always replaced by the one shipped in the assets.
 */
enum CpuArch {
    x86(null), ARMv7(null), NONE(null);

    private final String sha256;

    CpuArch(String sha256) {
        this.sha256 = sha256;
    }

    static CpuArch fromValue(String sha256) {
        for (CpuArch arch : values()) {
            // Every hash is null, so no value matches, not even null, and every lookup yields
            // NONE.
            if (arch.sha256 != null && arch.sha256.equals(sha256)) {
                return arch;
            }
        }
        return NONE;
    }
}
