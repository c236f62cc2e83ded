/*
 * Reads an HTTP response body into a String after recording its status code. A null response or a
 * null entity gives null. The body is read in 256-byte chunks into a ByteArrayOutputStream and
 * decoded with the platform default charset. An OutOfMemoryError is logged and null is returned.
 * Both streams are closed in finally, and errors from closing are ignored.
 */
package com.http.client;

import com.samsung.videohub.common.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class StringResponseHandler extends BaseResponseHandler {

    @Override
    public Object handleResponse(final HttpResponse httpResponse) throws IOException {
        return readString(httpResponse);
    }

    public String readString(final HttpResponse httpResponse) throws IOException {
        String bodyString = null;
        int statusCode;
        if (httpResponse != null) {
            final byte[] buffer = new byte[256];
            // Recorded before the entity check, so the status is set even when there is no body.
            statusCode = httpResponse.getStatusLine().getStatusCode();
            setStatusCode(statusCode);

            final HttpEntity entity = httpResponse.getEntity();
            if (entity == null) {
                return bodyString;
            }
            InputStream in = null;
            ByteArrayOutputStream bos = null;
            try {
                in = entity.getContent();
                bos = new ByteArrayOutputStream();
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                // toString() decodes with the platform default charset.
                bodyString = bos.toString();
            } catch (final OutOfMemoryError e) {
                CommonUtils.logErrorMessage("VideoHubAPP", "handleResponse() - OutOfMemoryError");
            } catch (final IOException e) {
                // Rethrown only after finally has closed both streams.
                throw e;
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (final IOException ioe) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (final IOException ioe) {
                    }
                }
            }
        }
        return bodyString;
    }
}
