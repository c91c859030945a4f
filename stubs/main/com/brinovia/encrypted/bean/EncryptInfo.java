// Stand-in for the maker's encryption library (served by no registry; its native part is not loaded): one BLE
// authentication challenge. The gateway must answer it with the rule of the chosen algorithm and the shared PIN.
package com.brinovia.encrypted.bean;

import java.security.SecureRandom;

public class EncryptInfo {
    public String address;
    public String password;
    /** "Beacon" or "Universal". */
    public String algorithm;
    /** The random challenge as spaced hex digits, e.g. "1A 2B 3C ..."; it follows "AUTH" in the packet sent. */
    public String primary;
    public byte[] challenge;

    public static EncryptInfo create(String address, String password, String algorithm) {
        EncryptInfo info = new EncryptInfo();
        info.address = address;
        info.password = password == null ? "" : password;
        info.algorithm = algorithm;
        info.challenge = new byte[8];
        new SecureRandom().nextBytes(info.challenge);
        StringBuilder hex = new StringBuilder();
        for (byte b : info.challenge) {
            hex.append(String.format("%02X ", b));
        }
        info.primary = hex.toString().trim();
        return info;
    }
}
