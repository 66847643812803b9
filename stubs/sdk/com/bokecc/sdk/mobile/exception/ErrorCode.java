// Stand-in for the CC video SDK's ErrorCode (not served by any registry): the reasons a download
// can fail, each with the number that DownloadService broadcasts as "errorCode".
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    /** The server refused the request, for example because it has no video with that id. */
    INVALID_REQUEST(101),
    /** The connection failed, timed out, broke off early or got a server error. */
    NETWORK_ERROR(102),
    /** The downloaded bytes could not be written to the local file. */
    PROCESS_FAIL(103);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }
}
