/*
 * Checks client registration against OperatorServer, and the OCRA code generator. register turns
 * the callback-based RegistrationProvider.register into the comma-joined names of the callbacks
 * that fired, so each case asserts one outcome. A wrong secret gives invalid client, the right
 * secret completes and stores a 32-character client secret, and a stopped server gives invalid
 * challenge.
 */
package co.selrania.android.proximus.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.selrania.android.proximus.auth.registration.OCRA;
import co.selrania.android.proximus.auth.registration.RegistrationCallback;
import co.selrania.android.proximus.auth.registration.RegistrationProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.OperatorServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Hex-encoded OCRA key of 40 hex digits; KEY64 repeats it three times and appends eight more
     * digits, giving 128 hex digits for the SHA512 suite.
     */
    private static final String KEY20 = "3132333435363738393031323334353637383930";
    private static final String KEY64 = KEY20 + KEY20 + KEY20 + "31323334";

    @Test
    public void registerAnswersTheChallengeAndStoresTheClient() throws Exception {
        OperatorServer server = SignInSupport.startServer();
        try {
            RegistrationProvider wrongSecret = SignInSupport.client(server, KEY20).getAuthorizationProvider().getRegistrationProvider();
            assertEquals("invalid client", register(wrongSecret));
            assertFalse(wrongSecret.hasRegistered());

            RegistrationProvider provider = SignInSupport.client(server, SignInSupport.SECRET).getAuthorizationProvider().getRegistrationProvider();
            assertEquals("complete", register(provider));
            assertTrue(provider.hasRegistered());
            assertEquals(32, provider.getClientInfo().client_secret.length());
            provider.logout();
        } finally {
            server.stop();
        }
        // Built after server.stop, so the challenge request cannot reach any server.
        RegistrationProvider unreachable = SignInSupport.client(server, SignInSupport.SECRET).getAuthorizationProvider().getRegistrationProvider();
        assertEquals("invalid challenge", register(unreachable));
    }

    @Test
    public void ocraMatchesTheRfcTestVectors() {
        assertEquals("237653", OCRA.generateOCRA("OCRA-1:HOTP-SHA1-6:QN08", KEY20, "", "00000000", "", "", ""));
        assertEquals("243178", OCRA.generateOCRA("OCRA-1:HOTP-SHA1-6:QN08", KEY20, "", "11111111", "", "", ""));
        // The last argument is the hex time step; T1M in the suite makes it count minutes, as
        // getTimeReference below does.
        assertEquals("95209754", OCRA.generateOCRA("OCRA-1:HOTP-SHA512-8:QN08-T1M", KEY64, "", "00000000", "", "", "132d0b6"));
        assertEquals("55907591", OCRA.generateOCRA("OCRA-1:HOTP-SHA512-8:QN08-T1M", KEY64, "", "11111111", "", "", "132d0b6"));
        // getTimeReference is minutes since the epoch in lowercase hex, e.g. 1,200,000,000 ms /
        // 60,000 = 20,000, which is "4e20".
        assertEquals(Long.toHexString(System.currentTimeMillis() / 60000), OCRA.getTimeReference());
    }

    private static String register(RegistrationProvider provider) {
        List<String> results = new ArrayList<>();
        provider.register(new RegistrationCallback() {
            public void onComplete() { results.add("complete"); }
            public void onInvalidChallengeOrIdentifier() { results.add("invalid challenge"); }
            public void onInvalidClientIdAndSecret() { results.add("invalid client"); }
        });
        // Reads the list as soon as register returns, so the asserted outcome relies on the
        // callback firing before that; an empty string means none fired.
        return String.join(",", results);
    }
}
