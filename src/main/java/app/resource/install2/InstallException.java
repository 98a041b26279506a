/*
 * A checked exception that carries the integer code of the failed install step, read through
 * getCode.
 */
package app.resource.install2;

/**
 * <p>数据库安装时抛出的异常</p>
 */

public final class InstallException extends Exception {

    public final int code;

    public InstallException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
