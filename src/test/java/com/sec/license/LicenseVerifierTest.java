/*
 * Seals a string with a freshly generated DES key, writes it to a temporary file and checks that
 * verifyLicense refuses the file with InvalidKeyException.
 */
package com.sec.license;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SealedObject;

import org.junit.Test;

public class LicenseVerifierTest {

    /** A well-formed, sealed, unexpired licence file is still refused: the check stays in force. */
    @Test
    public void refusesEverySealedLicenceFile() throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // The key is generated here and never given to the verifier.
        cipher.init(Cipher.ENCRYPT_MODE, KeyGenerator.getInstance("DES").generateKey());
        File file = File.createTempFile("licence", ".prop");
        file.deleteOnExit();
        // The object stream stores a SealedObject, the form the verifier reads here.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new SealedObject("<expDate>2099-01-01</expDate><user>me</user><common/>", cipher));
        }
        try {
            LicenseVerifier.verifyLicense(file.getAbsolutePath());
            // Reaching fail means no exception was thrown; any other exception propagates and
            // fails the test as well.
            fail("licence accepted");
        } catch (InvalidKeyException expected) {
        }
    }
}
