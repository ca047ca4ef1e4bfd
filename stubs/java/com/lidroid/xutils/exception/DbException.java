// Stand-in for xUtils 2 (com.lidroid.xutils): failure of the download records' storage.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
