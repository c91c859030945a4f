// Stand-in for the maker's encryption library (served by no registry): the challenge/response rules. The answer
// to a challenge is "AUTH" followed by the first 8 bytes of SHA-256 over the challenge and the PIN ("Beacon"), or
// over the challenge, the PIN and the device address ("Universal").
package com.brinovia.encrypted.bean;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class EncryptAlgorithm {
    public static final class Beacon {
        /** The packet a device holding the PIN answers the challenge with. */
        public static byte[] answer(byte[] challenge, String secret) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(challenge);
                digest.update(secret.getBytes(StandardCharsets.UTF_8));
                byte[] hash = Arrays.copyOf(digest.digest(), 8);
                byte[] packet = Arrays.copyOf("AUTH".getBytes(StandardCharsets.US_ASCII), 4 + hash.length);
                System.arraycopy(hash, 0, packet, 4, hash.length);
                return packet;
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        /** True when hexReply (hex digits of the whole reply, no spaces) is the answer to info's challenge. */
        public static boolean randomNumberMatches(EncryptInfo info, String hexReply) {
            return hex(answer(info.challenge, info.password)).equalsIgnoreCase(hexReply);
        }
    }

    public static final class Universal {
        public static boolean randomNumberMatches(EncryptInfo info, String hexReply) {
            byte[] expected = Beacon.answer(info.challenge, info.password + info.address);
            return hex(expected).equalsIgnoreCase(hexReply);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
