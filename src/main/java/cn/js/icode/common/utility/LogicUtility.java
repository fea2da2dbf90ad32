/*
 * Independent static helpers with no shared state; each wraps one JDK call, and the lenient ones
 * turn failures into false or a default value instead of throwing.
 */
package cn.js.icode.common.utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用逻辑工具类
 */
public final class LogicUtility {

    private LogicUtility() {
    }

    /**
     * 获得日期的年月, 格式为 yyyyMM
     */
    public static String getYearMonth(Date dt) {
        // SimpleDateFormat is not thread-safe, so a fresh one is created per call.
        return new SimpleDateFormat("yyyyMM").format(dt);
    }

    /**
     * 移动文件, 不能改名时复制后删除源文件
     *
     * @return 是否成功
     */
    public static boolean moveFile(File src, File dest) {
        try {
            // An existing dest is replaced; any IOException, such as a missing source, yields
            // false.
            Files.move(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * 字符串转换为整数, 不能转换时返回缺省值
     */
    public static int parseInt(String s, int defaultValue) {
        try {
            // Trimming lets " 42 " give 42; null, empty, non-numeric or out-of-int-range input
            // returns defaultValue.
            return Integer.parseInt(s.trim());
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 获取类路径中的资源流
     */
    public static InputStream getResourceAsStream(String resource) {
        return Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
    }

    /**
     * 读取流的全部内容
     */
    public static byte[] readInputStream(InputStream is) throws IOException {
        return is.readAllBytes();
    }

    /**
     * 将容器按 ISO-8859-1 解码的参数还原为中文字符串
     */
    public static String getCNString(String s) {
        // Only text whose chars all fit ISO-8859-1 can be mis-decoded bytes; other text and null
        // are returned unchanged, the rest is re-read as UTF-8.
        if (s == null || !StandardCharsets.ISO_8859_1.newEncoder().canEncode(s)) {
            return s;
        }
        return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
