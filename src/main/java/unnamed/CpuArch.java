package unnamed;

/**
 * The ffmpeg builds the app knows, keyed by the SHA-256 of the binary. No build is pinned here,
 * so an ffmpeg found installed is always replaced by the one shipped in the assets.
 */
enum CpuArch {
    x86(null), ARMv7(null), NONE(null);

    private final String sha1;

    CpuArch(String sha1) {
        this.sha1 = sha1;
    }

    static CpuArch fromValue(String sha1) {
        for (CpuArch arch : values()) {
            if (arch.sha1 != null && arch.sha1.equals(sha1)) {
                return arch;
            }
        }
        return NONE;
    }
}
