/*
 * Abstract base class whose only state is a private byte array that starts empty.
 */
package com.zz.push.http;

public abstract class BaseBuffer {
    private byte[] buffer = new byte[0];
}
