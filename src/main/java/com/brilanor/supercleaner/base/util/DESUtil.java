/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 text. Both encrypt and decrypt fetch the key from native optKey on each call and pass it
 * to createCipher, which builds a fresh Cipher every time, so no cipher state is shared between
 * calls. The static block loads the native library, which optKey needs.
 */
package com.brilanor.supercleaner.base.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * des 加解密工具，密钥由 native 库提供。
 */
public class DESUtil {

    private static final byte[] iv = "".getBytes();

    /**
     * Native method from the loaded library; its string's bytes become the raw DES key.
     */
    private static native String optKey();

    static {
        System.loadLibrary("security");
    }

    public static String encrypt(String value) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        return Base64.encodeToString(
                createCipher(optKey(), Cipher.ENCRYPT_MODE).doFinal(value.getBytes()),
                Base64.DEFAULT);
    }

    /**
     * DESKeySpec takes the first eight key bytes and throws InvalidKeyException if fewer are
     * given.
     */
    private static Cipher createCipher(String key, int opMode)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {

        DESKeySpec dks = new DESKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey skey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(DESUtil.iv);
        cipher.init(opMode, skey, iv);

        return cipher;
    }

    public static String decrypt(String message) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] bytesrc = Base64.decode(message, Base64.DEFAULT);

        // Decodes with the platform default charset, as value.getBytes() in encrypt does, so a
        // round trip returns the original text.
        return new String(createCipher(optKey(), Cipher.DECRYPT_MODE).doFinal(bytesrc));
    }
}
