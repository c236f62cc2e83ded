/*
 * Reads an HTTP response body into a String and records its status code. When setContext has
 * supplied a Context, it first copies the signature, timestamp and base-string response headers
 * into ServiceSettings. isNewBackend decides whether the x-vh- or x-mhs- header names are used.
 * handleResponse just returns what readBody produces, so readBody can also be called directly on a
 * response.
 */
package com.samsung.videohub.common.http;

import android.content.Context;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * String Response Handler
 *
 */
public class StringResponseHandler extends BaseResponseHandler {

    /**
     * Null until setContext is called; while it is null, the response headers are not stored.
     */
    Context context = null;

    public StringResponseHandler() {
        super();
    }

    @Override
    public Object handleResponse(HttpResponse response) throws IOException {
        return readBody(response);
    }

    public void setContext(Context c) {
        context = c;
    }

    public String readBody(HttpResponse response) throws IOException {

        String respBody = null;

        if (response == null)
            return null;

        if (context != null) {
            // get signature
            Header[] signature;
            // Several headers with the same name are joined with no separator, so values ab and cd
            // are stored as abcd; when none are present the stored value is left alone.
            if (ServiceSettings.getInstance(context).isNewBackend())
                signature = response.getHeaders("x-vh-signature");
            else
                signature = response.getHeaders("x-mhs-signature");
            if (signature.length > 0 && context != null) {
                String sigData = "";
                for (int i = 0; i < signature.length; i++) {
                    sigData = sigData + signature[i].getValue();
                }
                ServiceSettings.getInstance(context).setSessionValue(sigData);
            }
            // get timestamp
            Header[] timeStamp;
            if (ServiceSettings.getInstance(context).isNewBackend())
                timeStamp = response.getHeaders("x-vh-timeStamp");
            else
                timeStamp = response.getHeaders("x-mhs-timeStamp");
            if (timeStamp.length > 0 && context != null) {
                String timeStampData = "";
                for (int i = 0; i < timeStamp.length; i++) {
                    timeStampData = timeStampData + timeStamp[i].getValue();
                }
                ServiceSettings.getInstance(context).setPendingSetting(timeStampData);
            }
            // get base String
            Header[] baseString;
            if (ServiceSettings.getInstance(context).isNewBackend())
                baseString = response.getHeaders("x-vh-baseString");
            else
                baseString = response.getHeaders("x-mhs-baseString");
            if (baseString.length > 0 && context != null) {
                String baseData = "";
                for (int i = 0; i < baseString.length; i++) {
                    baseData = baseData + baseString[i].getValue();
                }
                ServiceSettings.getInstance(context).setPendingTag(baseData);
            }
        }

        // The body is copied in 256-byte chunks until read returns -1.
        byte[] bytes = new byte[256];
        InputStream is = null;
        ByteArrayOutputStream baos = null;

        // The status is recorded before the entity check, so a response with no body still sets it
        // and returns null.
        setStatusCode(response.getStatusLine().getStatusCode());
        HttpEntity httpEntity = response.getEntity();
        if (httpEntity == null)
            return respBody;

        try {
            is = httpEntity.getContent();
            baos = new ByteArrayOutputStream();

            int len;
            while ((len = is.read(bytes)) != -1) {
                baos.write(bytes, 0, len);
            }

            // Decodes with the platform default charset, whatever charset the response declares.
            respBody = baos.toString();

        } catch (OutOfMemoryError e) {
            // Running out of memory while reading is logged and swallowed, so the result stays
            // null.
            CommonUtil.logError("EGVideoAPP",
                    "handleResponse(63) - IOException");
        } catch (IOException e) {
            CommonUtil.logError("EGVideoAPP",
                    "handleResponse(63) - IOException");
            // Rethrown after logging so the caller sees the read failure; the finally block still
            // closes both streams.
            throw e;
        } finally {

            // Each stream is closed in its own try, so a failure closing one still closes the
            // other; close errors are only logged.
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                CommonUtil.logError("EGVideoAPP",
                        "handleResponse(70) - IOException");
            }

            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                CommonUtil.logError("EGVideoAPP",
                        "handleResponse(77) - IOException");
            }
        }

        return respBody;
    }

}
