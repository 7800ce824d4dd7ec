/*
 * Registers a JCA provider named AndroidKeyStore whose AES KeyGenerator and KeyStore share one
 * static map. A key generated under an alias can therefore be read back through any KeyStore
 * instance of this provider. install empties the map and replaces the registered provider, so each
 * test starts with no keys. Keys enter only through Generator: the store's setters throw, and its
 * certificate queries report nothing.
 */
package com.sytavik.bnzapp;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the device's AndroidKeyStore, which Robolectric doesn't have: AES keys made by
 * KeyGenerator("AES", "AndroidKeyStore") are kept in this JVM's memory under their alias and read
 * back through KeyStore("AndroidKeyStore"). Only the calls the app makes.
 */
public class DeviceKeyStore extends Provider {
    /**
     * Static and shared by every Generator and Store; ConcurrentHashMap lets background threads
     * generate or read keys while the test thread clears the map.
     */
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    public DeviceKeyStore() {
        super("AndroidKeyStore", 1.0, "in-memory stand-in of the device key store");
        // JCA looks up these type-and-algorithm entries and instantiates the named class by
        // reflection. That is why both nested classes are public and static and have no-argument
        // constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** a fresh, empty key store for each test */
    static void install() {
        KEYS.clear();
        // Security.addProvider adds nothing and returns -1 when a provider of that name is already
        // installed, so the previous instance is removed first.
        Security.removeProvider("AndroidKeyStore");
        // Added at the end of the preference order; lookups that name AndroidKeyStore still find
        // it.
        Security.addProvider(new DeviceKeyStore());
    }

    public static class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            // Only the alias is taken from the spec; a spec of another type fails with
            // ClassCastException.
            alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
        }

        @Override
        protected void engineInit(SecureRandom random) {
            // Without a KeyGenParameterSpec there is no alias to store the key under, so these
            // forms of init refuse.
            throw new UnsupportedOperationException("the device key store needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("the device key store needs a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // 32 random bytes make a 256-bit AES key.
            byte[] k = new byte[32];
            new SecureRandom().nextBytes(k);
            SecretKey key = new SecretKeySpec(k, "AES");
            // A second key generated under the same alias replaces the first.
            KEYS.put(alias, key);
            return key;
        }
    }

    public static class Store extends KeyStoreSpi {
        /**
         * The password is ignored; an unknown alias yields null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        /**
         * Iterating ConcurrentHashMap's key set is weakly consistent and never throws
         * ConcurrentModificationException.
         */
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        /**
         * There is nothing to read, so load only marks the store as loaded; KeyStore requires that
         * before any other call.
         */
        @Override public void engineLoad(InputStream stream, char[] password) { }
        /**
         * Only secret keys are held, so certificate queries return null or false.
         */
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    }
}
