package app.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * 计算 文件的MD5值
     *
     * @param file    目标文件
     * @param md5Size 期望计算结果的长度大小
     * @return MD5值，若计算失败时则返回null
     */
    public static String md5OfFile(File file, int md5Size) {
        if (file == null) {
            return null;
        }
        InputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (Exception e) {
            return null;
        }
        String md5 = md5Hex(fis, md5Size);
        try {
            fis.close();
        } catch (Exception e) {
        }
        return md5;
    }

    /**
     * 计算出md5值
     *
     * @param data       数据源
     * @param resultSize MD5结果Hex的长度
     * @return md5值
     */
    public static String md5Hex(InputStream data, int resultSize) {
        // The stream is read to the end but not closed. The caller owns it.
        return digestHex(data, "MD5", resultSize);
    }

    /**
     * 获取一个 Hex 格式的 digest
     *
     * @param data       数据源
     * @param algorithm  算法名称
     * @param resultSize 结果Hex的长度
     * @return Hex 格式的Digest
     */
    public static String digestHex(InputStream data, String algorithm, int resultSize) {
        return toHex(digest(data, algorithm), resultSize);
    }

    /**
     * 将一个字节数组转化为Hex
     *
     * @param data       目标数据
     * @param resultSize 结果Hex的长度
     * @return 生成的Hex字符串
     */
    public static String toHex(byte[] data, int resultSize) {
        if (data == null) {
            return null;
        }

        // Signum 1 reads the bytes as unsigned, so the hex never carries a minus sign.
        BigInteger bInt = new BigInteger(1, data);
        String md5 = bInt.toString(16);

        StringBuilder hex = new StringBuilder();

        // toString(16) drops leading zeros, and this puts them back. For example, a digest whose
        // first byte is 0x0a gives 31 hex digits, padded to 32. A longer result is not cut.
        if (md5.length() < resultSize) {
            for (int x = 0, padding = resultSize - md5.length();
                 x < padding; ++x) {
                hex.append("0");
            }
        }

        return hex.append(md5).toString();
    }

    /**
     * 获取一个 digest (字节数组)
     *
     * @param data      数据源
     * @param algorithm 算法名称
     * @return 获得的字节数组
     */
    public static byte[] digest(InputStream data, String algorithm) {
        if (data == null) {
            return null;
        }

        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);

            byte[] buffer = new byte[1024];

            // Reads in 1024-byte chunks until end of stream.
            for (int numRead = 0; (numRead = data.read(buffer, 0, buffer.length)) != -1; ) {
                messageDigest.update(buffer, 0, numRead);
            }

            return messageDigest.digest();
        } catch (NoSuchAlgorithmException ex) {
            // An unknown algorithm and a read error both give null, so callers cannot tell which
            // one happened.
            return null;
        } catch (Exception ex) {
            return null;
        }
    }
}
