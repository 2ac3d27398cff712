/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The key comes from
 * PBKDF2-HMAC-SHA1 over a passphrase, with an 8-byte random salt, 1000 iterations and a 256-bit
 * output. encryptToBytes and decryptWithPassword take the passphrase as an argument, while
 * encryptString and decryptString use DeviceInfo.getEncryptionKey(ctx). Each encryption draws a
 * fresh salt and IV and packs them with the ciphertext through packCipherParts. Each decryption
 * splits on "]" and decodes the same three parts. The Context variants catch every exception, log
 * it and return their input unchanged.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class EncryptionHelper {
    public static String decryptWithPassword(byte[] encrypted, String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The indexes follow packCipherParts: part 0 is the salt, part 1 the ciphertext, part 2
        // the IV. Input with fewer than three parts throws ArrayIndexOutOfBoundsException here.
        String[] parts = new String(encrypted, StandardCharsets.UTF_8).split("]");
        byte[] salt = decodeBase64(parts[0]);
        byte[] iv = decodeBase64(parts[2]);
        byte[] encryptedPass = decodeBase64(parts[1]);
        // Salt, iteration count and key length must match the encrypting side. Otherwise the
        // derived key differs, and the result is wrong or doFinal throws.
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 1000, 256);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] pbkdfFromPassword = skf.generateSecret(keySpec).getEncoded();
        SecretKeySpec secret = new SecretKeySpec(pbkdfFromPassword, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE. The IV must be the 16 bytes stored with the ciphertext.
        cipher.init(2, secret, new IvParameterSpec(iv));
        byte[] decrypted = cipher.doFinal(encryptedPass);
        return new String(decrypted);
    }

    public static String decryptString(Context ctx, String encryptedString) {
        // Null or empty input is returned as is, without decrypting.
        if (TextUtils.isEmpty(encryptedString)) {
            return encryptedString;
        }
        try {
            // Text without two "]" separators, such as a value that was never encrypted, fails the
            // indexing below and is returned unchanged by the catch.
            String[] parts = encryptedString.split("]");
            byte[] salt = decodeBase64(parts[0]);
            byte[] iv = decodeBase64(parts[2]);
            byte[] encryptedPass = decodeBase64(parts[1]);
            PBEKeySpec keySpec = new PBEKeySpec(DeviceInfo.getEncryptionKey(ctx).toCharArray(), salt, 1000, 256);
            SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] pbkdfFromPassword = skf.generateSecret(keySpec).getEncoded();
            SecretKeySpec secret = new SecretKeySpec(pbkdfFromPassword, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(2, secret, new IvParameterSpec(iv));
            byte[] decrypted = cipher.doFinal(encryptedPass);
            return new String(decrypted);
        } catch (Exception e) {
            Log.e("ENCRYPTION_HELPER", "DecryptStringError: ", e);
            // The input comes back unchanged on any failure, so a plain value passes through
            // decryptString as is.
            return encryptedString;
        }
    }

    public static byte[] encryptToBytes(String password, String token) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Here token is the PBKDF2 passphrase and password is the plaintext, so the result
        // decrypts with decryptWithPassword(result, token).
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        PBEKeySpec keySpec = new PBEKeySpec(token.toCharArray(), salt, 1000, 256);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] pbkdfFromPassword = skf.generateSecret(keySpec).getEncoded();
        SecretKeySpec secret = new SecretKeySpec(pbkdfFromPassword, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The AES block size is 16, so the IV has 16 bytes, which Base64 encodes as 24 characters
        // ending in "==".
        byte[] iv = new byte[cipher.getBlockSize()];
        random.nextBytes(iv);
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, secret, new IvParameterSpec(iv));
        byte[] encryptedString = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
        return packCipherParts(encryptedString, salt, iv);
    }

    public static String encryptString(Context ctx, String value) {
        try {
            SecureRandom random = new SecureRandom();
            byte[] salt = new byte[8];
            random.nextBytes(salt);
            PBEKeySpec keySpec = new PBEKeySpec(DeviceInfo.getEncryptionKey(ctx).toCharArray(), salt, 1000, 256);
            SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] pbkdfFromPassword = skf.generateSecret(keySpec).getEncoded();
            SecretKeySpec secret = new SecretKeySpec(pbkdfFromPassword, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[cipher.getBlockSize()];
            random.nextBytes(iv);
            cipher.init(1, secret, new IvParameterSpec(iv));
            byte[] encryptedString = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The packed parts are ASCII Base64 plus "]", so turning them into a UTF-8 String
            // loses nothing, and decryptString can split the result directly.
            return new String(packCipherParts(encryptedString, salt, iv), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("ENCRYPTION_HELPER", "EncryptStringError: ", e);
            // On failure the plaintext value is returned, so the caller gets back an unencrypted
            // string.
            return value;
        }
    }

    private static byte[] decodeBase64(String data) {
        // Flag 0 is Base64.DEFAULT; decoding skips the line breaks that DEFAULT encoding appends.
        return Base64.decode(data.getBytes(StandardCharsets.UTF_8), 0);
    }

    // Layout: base64(salt) ] base64(ciphertext) ] base64(iv)
    private static byte[] packCipherParts(byte[] encryptedString, byte[] salt, byte[] iv) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With flag 0 each encoded part ends in a newline, so the packed text has a line break
        // before each separator. An 8-byte salt becomes 12 characters ending in "=".
        out.write(Base64.encode(salt, 0));
        // Base64 output never contains "]", so the separator cannot occur inside a part.
        out.write("]".getBytes());
        out.write(Base64.encode(encryptedString, 0));
        out.write("]".getBytes());
        out.write(Base64.encode(iv, 0));
        return out.toByteArray();
    }
}
