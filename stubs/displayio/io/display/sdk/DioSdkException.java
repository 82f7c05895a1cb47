// Stand-in for the display.io SDK: the exception its ads may throw while preloading or rendering.
package io.display.sdk;

public class DioSdkException extends Exception {
    public DioSdkException(String message) {
        super(message);
    }
}
