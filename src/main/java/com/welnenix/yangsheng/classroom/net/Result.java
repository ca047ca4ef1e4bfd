/*
 * Outcome of one request: errno (0 is success, -101 until set), a typed payload, and an untyped
 * extra value such as a count.
 */
package com.welnenix.yangsheng.classroom.net;

public class Result<T> 
{
    public int errno = -101;

    public T data;
    
    public Object extra;

    public Result()
    {   
        errno = -101;
    }
    
    public Result(int errno, T data)
    {
        this.errno = errno;
        this.data = data;
    }
    
    public boolean isSuccess()
    {
        return errno == 0;
    }
}
