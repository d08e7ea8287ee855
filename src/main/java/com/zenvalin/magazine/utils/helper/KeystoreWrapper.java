/*
 * Makes sure an AES key exists in the AndroidKeyStore under an alias derived from the package
 * name. createKey only generates a key when the alias is missing, so repeated calls leave an
 * existing key in place. The key material stays inside the keystore. Any cipher that uses the key
 * must ask for GCM with no padding, because those parameters are fixed when the key is made.
 */
package com.zenvalin.magazine.utils.helper;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;

/**
 * The app's own key in the AndroidKeyStore.
 */
public class KeystoreWrapper {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    /**
     * Created eagerly. It holds no state, so the singleton only groups the method.
     */
    private static final KeystoreWrapper ourInstance = new KeystoreWrapper();

    public static KeystoreWrapper getInstance() {
        return ourInstance;
    }

    private KeystoreWrapper() {}

    /** Creates the key when the store doesn't hold it yet. */
    public void createKey(Context context) throws InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException {
        // For package com.example.app the alias is com.example.app.key, so each package has its
        // own key.
        String alias = context.getPackageName() + ".key";
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The AndroidKeyStore must be loaded with null before any lookup, since it takes no stream
        // or password.
        keyStore.load(null);
        if (!keyStore.containsAlias(alias)) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            // The key may both encrypt and decrypt. Block mode and padding are fixed at this
            // point, and the keystore refuses cipher setups that ask for anything else.
            generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            generator.generateKey();
        }
    }
}
