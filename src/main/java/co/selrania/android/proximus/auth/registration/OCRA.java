package co.selrania.android.proximus.auth.registration;

import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The OATH challenge-response algorithm (RFC 6287): an HOTP value over the suite and the data inputs it names.
 */
public class OCRA {

    public static final String OCRA_SUITE = "OCRA-1:HOTP-SHA256-8:QA08-T1M";

    private static final int QUESTION_BYTES = 128;

    /**
     * @param ocraSuite          e.g. OCRA-1:HOTP-SHA256-8:QA08-T1M
     * @param key                the shared secret, in hex
     * @param counter            C: the counter, in hex
     * @param question           Q: the challenge as the suite's format reads it (A: alphanumeric, N: decimal, H: hex)
     * @param password           P: the hash of the PIN, in hex
     * @param sessionInformation S: the session information, in hex
     * @param timeStamp          T: the number of time steps, in hex
     * @return the response, as many decimal digits as the suite names
     */
    @NonNull
    public static String generateOCRA(@NonNull String ocraSuite, @NonNull String key, String counter, String question,
                                      String password, String sessionInformation, String timeStamp) {
        String[] suiteParts = ocraSuite.split(":");
        String[] cryptoFunction = suiteParts[1].split("-");
        String hash = cryptoFunction[1].toUpperCase(Locale.US);
        int digits = Integer.parseInt(cryptoFunction[2]);

        ByteArrayOutputStream message = new ByteArrayOutputStream();
        byte[] suiteBytes = ocraSuite.getBytes(StandardCharsets.US_ASCII);
        message.write(suiteBytes, 0, suiteBytes.length);
        message.write(0);

        for (String input : suiteParts[2].toUpperCase(Locale.US).split("-")) {
            byte[] bytes;
            switch (input.charAt(0)) {
                case 'C':
                    bytes = hexToBytes(counter, 8, true);
                    break;
                case 'Q':
                    bytes = hexToBytes(questionToHex(input.charAt(1), question), QUESTION_BYTES, false);
                    break;
                case 'P':
                    bytes = hexToBytes(password, hashLength(input.substring(1)), true);
                    break;
                case 'S':
                    bytes = hexToBytes(sessionInformation, Integer.parseInt(input.substring(1)), true);
                    break;
                case 'T':
                    bytes = hexToBytes(timeStamp, 8, true);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown data input " + input);
            }
            message.write(bytes, 0, bytes.length);
        }

        byte[] hmac;
        try {
            Mac mac = Mac.getInstance("Hmac" + hash);
            mac.init(new SecretKeySpec(hexToBytes(key, key.length() / 2, true), "RAW"));
            hmac = mac.doFinal(message.toByteArray());
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Unsupported suite " + ocraSuite, e);
        }

        // Dynamic truncation of HOTP (RFC 4226)
        int offset = hmac[hmac.length - 1] & 0xf;
        int binary = ((hmac[offset] & 0x7f) << 24) | ((hmac[offset + 1] & 0xff) << 16)
                | ((hmac[offset + 2] & 0xff) << 8) | (hmac[offset + 3] & 0xff);
        String result = Integer.toString(binary % (int) Math.pow(10, digits));
        while (result.length() < digits) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * @return the current time step of OCRA_SUITE (one minute), in hex
     */
    @NonNull
    public static String getTimeReference() {
        return Long.toHexString(System.currentTimeMillis() / 60000L);
    }

    private static String questionToHex(char format, String question) {
        switch (format) {
            case 'A':
                return String.format("%x", new BigInteger(1, question.getBytes(StandardCharsets.US_ASCII)));
            case 'N':
                return new BigInteger(question, 10).toString(16);
            default:
                return question;
        }
    }

    private static int hashLength(String hash) {
        switch (hash) {
            case "SHA1":
                return 20;
            case "SHA256":
                return 32;
            default:
                return 64;
        }
    }

    /**
     * @param alignRight whether shorter values are padded with zeros on the left (numbers) rather than on the right
     */
    private static byte[] hexToBytes(String hex, int length, boolean alignRight) {
        String value = hex == null ? "" : hex;
        StringBuilder padded = new StringBuilder(value);
        while (padded.length() < length * 2) {
            if (alignRight) {
                padded.insert(0, '0');
            } else {
                padded.append('0');
            }
        }
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(padded.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
