/*
 * Crypto helpers: AES in CFB mode without padding, SHA-256 digests, a 16-bit XOR checksum, and
 * createSnKey1, which assembles a checksummed packet from parts of its input and the input's hash.
 * Encrypt and decrypt differ only in cipher mode. The two-argument forms reuse the key as the IV.
 * Each cipher method catches any exception, prints it and returns null, so callers must check the
 * result.
 */
package com.allefen.infit.protocol;

import com.allefen.infit.utils.TypeUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密 cfb模式 解密 cfb模式
 */

public class EncryptUtil {
  public static byte[] encryptAesCfbNoPadding(byte[] ori, byte[] key) {
    byte[] result = null;
    try {
      Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
      SecretKeySpec sKeySpec = new SecretKeySpec(key, "AES");
      // The key doubles as the IV, and CFB needs a 16-byte IV. A 24- or 32-byte key therefore
      // fails init, and the method returns null.
      IvParameterSpec ivParameterSpec = new IvParameterSpec(key);
      cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, ivParameterSpec);
      // Without padding, CFB output has the same length as the input, so any input length is
      // accepted.
      result = cipher.doFinal(ori);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static byte[] encryptAesCfbNoPadding(byte[] ori, byte[] key, byte[] ivKey) {
    byte[] result = null;
    try {
      Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
      SecretKeySpec sKeySpec = new SecretKeySpec(key, "AES");
      IvParameterSpec ivParameterSpec = new IvParameterSpec(ivKey);
      cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, ivParameterSpec);
      result = cipher.doFinal(ori);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static byte[] decryptAesCfbNoPadding(byte[] ori, byte[] key) {
    byte[] result = null;
    try {
      Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
      SecretKeySpec sKeySpec = new SecretKeySpec(key, "AES");
      IvParameterSpec ivParameterSpec = new IvParameterSpec(key);
      cipher.init(Cipher.DECRYPT_MODE, sKeySpec, ivParameterSpec);
      result = cipher.doFinal(ori);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static byte[] decryptAesCfbNoPadding(byte[] ori, byte[] key, byte[] ivKey) {
    byte[] result = null;
    try {
      Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
      SecretKeySpec sKeySpec = new SecretKeySpec(key, "AES");
      IvParameterSpec ivParameterSpec = new IvParameterSpec(ivKey);
      cipher.init(Cipher.DECRYPT_MODE, sKeySpec, ivParameterSpec);
      result = cipher.doFinal(ori);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }


  /**
   * The result is 2 header bytes, 2 checksum bytes, ori bytes 0 to 3, the 32-byte SHA-256 of all
   * of ori, then ori bytes 20 to 37: 58 bytes in all.
   */
  public static byte[] createSnKey1(byte[] ori) {
    byte[] commandHead = {0x14, 0x3A};
    byte[] random = Arrays.copyOfRange(ori, 0, 4);
    // If SHA-256 is unavailable the hash stays empty, and the result shrinks to 26 bytes.
    byte[] sha256 = new byte[0];
    try {
      sha256 = sha256(ori);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    // copyOfRange zero-pads when ori has fewer than 38 bytes, and throws when it has fewer than
    // 20.
    byte[] sn = Arrays.copyOfRange(ori, 20, 38);
    byte[] content = TypeUtil.concatAll(random, sha256, sn);
    // The checksum covers header and content, yet it is placed ahead of the content in the output.
    byte[] checkSum = calculateCheckSum(commandHead, content);
    return TypeUtil.concatAll(commandHead, checkSum, random, sha256, sn);
  }

  /**
   * 16 bytes is both the AES-128 key length and the IV length the cipher methods need.
   */
  public static byte[] sha256To16(byte[] ori) throws NoSuchAlgorithmException {
    return Arrays.copyOf(sha256(ori), 16);
  }

  public static byte[] sha256(byte[] ori) throws NoSuchAlgorithmException {
    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
    return messageDigest.digest(ori);
  }

  public static byte[] calculateCheckSum(byte[] head, byte[] content) {
    byte[] realContent = content;
    // Odd content gets one zero byte so it splits evenly into 2-byte words. For example, 5 bytes
    // become 6 and yield three words.
    if (content.length % 2 == 1) {
      realContent = TypeUtil.concat(content, new byte[]{0x00});
    }
    // The head seeds the XOR. Widening short to int sign-extends only bits that the final cast to
    // short drops.
    int checkSum = TypeUtil.LEBytes2Short(head);
    for (int i = 0; i < realContent.length / 2; i++) {
      short sec = TypeUtil.LEBytes2Short(new byte[]{
          realContent[i * 2], realContent[i * 2 + 1]
      });
      checkSum = checkSum ^ sec;
    }
    return TypeUtil.short2LEBytes((short) checkSum);
  }
}
