/*
 * Holds a per-thread read-only flag. A thread that never set it counts as read-only, so only an
 * explicit setReadOnly(false) means write.
 */
package cn.js.icode.spring.db;

public class DbContextHolder {
    private static final ThreadLocal<Boolean> local = new ThreadLocal<>();
    public static void setReadOnly(boolean readOnly) {
        local.set(readOnly);
    }
    public static boolean isReadOnly() {
    	Boolean bl = local.get();
        return bl == null || bl;
    }
 
}
