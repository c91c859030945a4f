// Stand-in for the maker's encryption library (served by no registry): the "Universal" rule, which also binds the
// answer to the device address: "AUTH" + first 8 bytes of SHA-256(challenge + PIN + address).
package com.brinovia.encrypted.bean;

public final class EncryptAlgorithm$Universal {
    public static boolean randomNumberMatches(EncryptInfo info, String hexReply) {
        byte[] expected = EncryptAlgorithm$Beacon.answer(info.challenge, info.password + info.address);
        return EncryptAlgorithm$Beacon.hex(expected).equalsIgnoreCase(hexReply);
    }
}
