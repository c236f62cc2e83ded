/*
 * Writes msc_service.prop to external storage as a SealedObject encrypted under a DES key made
 * inside the test. It then builds a ServiceConfig and checks that both of its info fields stay
 * null.
 */
package com.samsung.videohub.common;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SealedObject;

import static org.junit.Assert.assertNull;

/** A service configuration file that the licence check refuses leaves the app on its defaults. */
@RunWith(RobolectricTestRunner.class)
public class ServiceConfigTest {

    @Test
    public void refusedConfigFileLeavesTheDefaults() throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // The key is generated here and stored nowhere, so no other code receives it.
        cipher.init(Cipher.ENCRYPT_MODE, KeyGenerator.getInstance("DES").generateKey());
        File file = new File(Environment.getExternalStorageDirectory(), "msc_service.prop");
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new SealedObject("<expDate>2099-01-01</expDate><common><server>STG</server></common>"
                    + "<service><name>video</name><server>STG</server></service>", cipher));
        }
        ServiceConfig config = new ServiceConfig();
        assertNull(config.commonInfo);
        assertNull(config.serviceInfo);
    }
}
