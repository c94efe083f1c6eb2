/*
 * Builds ten-character ids from the 36 uppercase letters and digits, each picked with Math.random,
 * so repeats are possible.
 */
package com.quavoro.core.utility;

public class RandomIdGenerator {

    private static final int LENGTH = 10;
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";


    public static String generateRandomId() {
        StringBuilder builder = new StringBuilder();
        int counter = LENGTH;
        while (counter-- != 0) {
            // Math.random() is below 1, so the index falls in 0 to 35.
            int character = (int) (Math.random() * ALPHABET.length());
            builder.append(ALPHABET.charAt(character));
        }
        return builder.toString();
    }

}
