/*
 * Adds and reads cookies scoped to the configured document.domain, and stores the current user's
 * JSON across several cookies. When the domain has at least four characters, every cookie name
 * gets the domain and a dot as a prefix, both on write and on read. putUser encrypts the user JSON
 * with DES, hex-encodes it and splits it into numbered cookies of at most 1024 characters. getUser
 * joins the consecutive numbered cookies from index 0, then decrypts and parses them.
 */
package cn.js.icode.common.utility;

import cn.js.icode.common.cipher.ICodeCipher;
import cn.js.icode.common.config.Config;
import cn.js.icode.common.config.Constants;

import com.alibaba.fastjson.JSONObject;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * cookie设置工具类
 */
public class CookieUtility {
    private static final String DOMAIN = Config.getProperty("document.domain");
    /**
     * The DES key shared by putUser and getUser. Both must use the same key or decryption fails.
     */
    private static final byte[] KEY_DES = Config.getProperty("cookie.key").getBytes();

    public static void addCookie(HttpServletResponse response, String name, String value, int expireSeconds) {
        addCookie(response, "/", name, value, expireSeconds);
    }

    public static void addCookie(HttpServletResponse response, String contextPath, String name, String value, int expireSeconds) {
        Cookie cookie = null;

        if (DOMAIN != null && DOMAIN.length() >= 4) {
            // Example: with domain "a.com", name "uid" becomes "a.com.uid". A name that already
            // carries the prefix is left as is, so it is not doubled.
            if (!name.startsWith(DOMAIN + ".")) {
                name = DOMAIN + "." + name;
            }
            cookie = new Cookie(name, value);
            cookie.setDomain(DOMAIN);
        } else {
            cookie = new Cookie(name, value);
        }

        // A max age of 0 asks the browser to delete the cookie, and putUser relies on this to
        // clear stale chunks.
        cookie.setMaxAge(expireSeconds);
        cookie.setPath(contextPath);
        response.addCookie(cookie);
    }

    public static String getCookieValue(HttpServletRequest request, String name) {
        Cookie[] cookies = request.getCookies();
        // Applies the same prefixing as addCookie, so callers pass the bare name on both sides.
        if (DOMAIN != null && DOMAIN.length() >= 4 && (!name.startsWith(DOMAIN + "."))) {
            name = DOMAIN + "." + name;
        }
        for (int i = 0; cookies != null && i < cookies.length; i++) {
            Cookie c = cookies[i];
            if (c.getName().equals(name)) {
                return c.getValue();
            }
        }
        return null;
    }


    /**
     * 存入当前用户信息，提供给其它应用系统获取。
     *
     * @param expireSeconds 存活时间，单位：秒
     */
    public static void putUser(HttpServletResponse response, JSONObject user, int expireSeconds) {
        if (user == null || user.keySet().isEmpty()) {
            return;
        }
        // Adds a timestamp to the caller's own JSON object before it is encrypted.
        user.put("cookieCreateTime", System.currentTimeMillis());

        try {
            byte[] data = user.toString().getBytes("UTF-8");
            data = ICodeCipher.encryptDES(data, KEY_DES);
            String s = ICodeCipher.byte2hex(data);
            int len = s.length();
            // Ceiling division. Example: 2500 hex characters give 2 full blocks plus 452 left
            // over, so 3 cookies, _0 to _2, the last holding 452 characters.
            int blockCount = len / 1024;
            if (len % 1024 > 0) {
                blockCount++;
            }
            for (int i = 0; i < blockCount; i++) {
                int nStart = i * 1024;
                int nEnd = (i + 1) * 1024;
                if (nEnd > len) {
                    nEnd = len;
                }
                String temp = s.substring(nStart, nEnd);
                CookieUtility.addCookie(response, Constants.KEY_CURRENT_USER + "_" + i, temp, expireSeconds);
            }
            // 删除之前存入的更多分块, 读取在第一个缺少的分块处停止
            CookieUtility.addCookie(response, Constants.KEY_CURRENT_USER + "_" + blockCount, "", 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 获取在cookie内存入的当前用户信息
     */
    public static JSONObject getUser(HttpServletRequest request) {
        StringBuffer sb = new StringBuffer();

        String temp = null;
        // Reading stops at the first missing index, so chunks after a gap are ignored.
        for (int i = 0; (temp = getCookieValue(request, Constants.KEY_CURRENT_USER + "_" + i)) != null; i++) {
            sb.append(temp);
        }

        if (sb.length() == 0) {
            return null;
        }

        JSONObject json = null;

        try {
            byte[] data = ICodeCipher.hex2byte(sb.toString());
            data = ICodeCipher.decryptDES(data, KEY_DES);
            String s = new String(data, "UTF-8");
            json = JSONObject.parseObject(s);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return json;
    }
}
