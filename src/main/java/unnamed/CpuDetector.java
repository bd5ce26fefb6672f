/*
 * Maps the device's primary ABI string to a CpuArch by prefix, falling back to NONE when it is
 * null or matches neither prefix.
 */
package unnamed;

import android.os.Build;

class CpuDetector {

    static CpuArch detect() {
        String abi = Build.CPU_ABI;
        if (abi == null) {
            return CpuArch.NONE;
        }
        if (abi.startsWith("x86")) {
            return CpuArch.x86;
        }
        if (abi.startsWith("arm")) {
            return CpuArch.ARMv7;
        }
        return CpuArch.NONE;
    }
}
