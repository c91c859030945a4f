package app.library.bluetooth.ble.util;

import com.brinovia.feasywifi.library.ble.FscBleCentralApiImp;

public final class HexUtils {
    /**
     * Bytes as hex pairs; with spaced false the pairs are joined without spaces.
     */
    public static String toHex(byte[] bytes, boolean spaced) {
        String hex = FscBleCentralApiImp.bytesToHex(bytes);
        // When spaced, only the ends are trimmed; otherwise every space goes: "0A 1B" gives
        // "0A1B".
        return spaced ? hex.trim() : hex.replace(" ", "");
    }
}
