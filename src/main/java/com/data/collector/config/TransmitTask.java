/*
 * Sends one payload to a collection server and records the outcome on that same payload object.
 * sendRequest builds the URL from host, path, suffix and optional query flags, then transmit POSTs
 * the payload's query string as form data. It stamps the attempt time, response code and response
 * time onto the payload, which getData later returns. Network and I/O failures are caught and
 * turned into fixed response codes rather than thrown, and readStream drains response bodies into
 * one byte array.
 */
package com.data.collector.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Stack;

import javax.net.ssl.SSLException;

public final class TransmitTask {

    /**
     * All five fields are set once by the constructor; payload is the object that transmit updates
     * in place.
     */
    private Logger logger;
    private String host;
    private String suffix;
    private String path;
    private Payload payload;

    public TransmitTask(final Payload payload, final String host, final String suffix, final String path, Logger logger) {
        this.logger = logger;
        this.host = host;
        this.suffix = suffix;
        this.path = path;
        this.payload = payload;
    }

    private Payload transmit(final Payload payload, final String url) {

        // Null input returns null with no request made and nothing logged.
        if (payload == null || url == null) {
            return null;
        }

        HttpURLConnection httpConnection = null;
        OutputStream outputStream = null;
        InputStream requestResponseStream = null;
        InputStream requestResponseErrorStream = null;
        // This stays 0 until getResponseCode returns, which is how the interrupt and general
        // handlers tell whether a server reply was seen.
        int statusCode = 0;

        try {
            logger.debug("Start of data transmit");
            // Thread.interrupted clears the flag as it checks it. The three checks let a cancelled
            // thread stop before connecting, before sending and after the reply.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // The bytes come from the platform default charset, and Content-Length below is taken
            // from this array rather than from the string length.
            byte[] postData = payload.getQueryString().getBytes();
            logger.debug("URL:" + url);
            logger.debug("Data:" + payload.getQueryString());
            httpConnection = (HttpURLConnection) (new URL(url)).openConnection();

            // The read timeout is 10 s and the connect timeout 15 s; exceeding either ends in the
            // SocketTimeoutException handler.
            httpConnection.setReadTimeout(10000);
            httpConnection.setConnectTimeout(15000);
            httpConnection.setDoInput(true);
            httpConnection.setDoOutput(true);
            httpConnection.setUseCaches(false);
            httpConnection.setRequestMethod("POST");
            httpConnection.setRequestProperty("Accept", "*/*");
            httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConnection.setRequestProperty("User-Agent", ParameterFactory.userAgent);
            httpConnection.setRequestProperty("Content-Length", Integer.toString(postData.length));
            httpConnection.setRequestProperty("Connection", "close");

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            long requestStartTime = System.currentTimeMillis();
            // This is stamped before any bytes are written, so a failed attempt still records when
            // it was tried.
            payload.setLastAttemptAt(requestStartTime);

            outputStream = httpConnection.getOutputStream();
            outputStream.write(postData);
            outputStream.flush();
            statusCode = httpConnection.getResponseCode();

            if (Thread.interrupted()) {
                throw new InterruptedException();
            } else if (HttpURLConnection.HTTP_OK == statusCode) {
                requestResponseStream = httpConnection.getInputStream();
                payload.setResponseCode(statusCode);
                payload.setResponseTime(System.currentTimeMillis() - requestStartTime);
                logger.debug("Request took :" + payload.getResponseTime() + "ms");
                byte[] requestResponseReadBytes = readStream(requestResponseStream);
                logger.debug("successful response :" + new String(requestResponseReadBytes));
            } else {
                payload.setResponseCode(statusCode);
                payload.setResponseTime(System.currentTimeMillis() - requestStartTime);
                logger.debug("Request errored out in :" + payload.getResponseTime() + "ms . code:" + httpConnection.getResponseCode());
                // getErrorStream can return null when the server sent no body, hence the
                // placeholder text.
                requestResponseErrorStream = httpConnection.getErrorStream();
                byte[] errorStreamReadBytes;

                if (requestResponseErrorStream != null) {
                    errorStreamReadBytes = readStream(requestResponseErrorStream);
                } else {
                    errorStreamReadBytes = "no error stream".getBytes();
                }

                logger.debug("Response was not ok, " + new String(errorStreamReadBytes));
            }

            logger.debug("Transmission successfull");
        } catch (SocketTimeoutException socketTimeoutException) {
            // Catch order matters: these three and SSLException are all IOException subtypes, so
            // they must come before the IOException handler. Timeouts, socket errors and unknown
            // hosts share one fixed code outside the HTTP status range.
            payload.setResponseCode(16544561);
            logger.warning("SocketTimeoutException : Treating it as if we were offline, this could mean the phone is in airplane mode: error message=" + socketTimeoutException.getMessage());
        } catch (SocketException socketException) {
            payload.setResponseCode(16544561);
            logger.warning("SocketException : Treating it as if we were offline, this could mean the phone is in airplane mode: error message=" + socketException.getMessage());
        } catch (UnknownHostException unknownHostException) {
            payload.setResponseCode(16544561);
            logger.warning("UnknownHostException : thrown while transmitting data: error message=" + unknownHostException.getMessage());
        } catch (SSLException sslException) {
            // TLS failures are recorded as 500, and other I/O failures as 400.
            payload.setResponseCode(500);
            logger.error("SSLException thrown while transmitting data.", sslException);
        } catch (IOException ioException) {
            payload.setResponseCode(400);
            logger.error("IOException thrown while trasnmitting data.", ioException);
        } catch (InterruptedException interruptedException) {
            // An interrupt before any reply records 500; after a reply it keeps the real status,
            // for example 404.
            if (statusCode == 0) {
                payload.setResponseCode(500);
            } else {
                payload.setResponseCode(statusCode);
            }

            logger.error("InterruptedException occurred while transmitting data.", interruptedException);
        } catch (Exception exception) {
            // When a status was already read, the payload's response code is not changed here.
            if (statusCode == 0) {
                payload.setResponseCode(400);
            }

            logger.error("General Exception Error while transmitting data.", exception);
        } finally {
            // Cleanup runs on every path, and close failures are ignored so that one stream
            // failing to close cannot keep the others open.
            if (null != httpConnection) {
                httpConnection.disconnect();
            }

            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException ioException) {
                    //let it go
                }
            }

            if (null != requestResponseStream) {
                try {
                    requestResponseStream.close();
                } catch (IOException ioException) {
                    //let it go
                }
            }

            if (null != requestResponseErrorStream) {
                try {
                    requestResponseErrorStream.close();
                } catch (IOException ioException) {
                    //let it go
                }
            }
        }

        logger.debug("Transmission of data data.");
        return payload;
    }

    /**
     * Reads to end of stream into a stack of 256-byte blocks, then copies them into one exactly
     * sized array. An empty stream yields a zero-length array, and read errors propagate to the
     * caller.
     */
    public static byte[] readStream(InputStream requestResponseStream) throws IOException {
        boolean clear = true;
        int readSoFar = 0;
        Stack<byte[]> blocks = new Stack<byte[]>();

        // fill 256-byte blocks until the stream reports its end
        while (clear) {
            byte[] block = new byte[256];
            blocks.push(block);
            readSoFar = 0;

            // Keeps reading into the current block until it is full or read returns -1; readSoFar
            // then holds how many bytes the last block received.
            for (int remaining = block.length, read; remaining > 0; remaining -= read) {
                read = requestResponseStream.read(block, readSoFar, remaining);
                if (-1 == read) {
                    clear = false;
                    break;
                }
                readSoFar += read;
            }
        }

        // Every block but the last is full. For 600 bytes, two full blocks plus 88 bytes in a
        // third give 2*256+88 = 600; for exactly 512 bytes, the third block stays empty and the
        // size is 512.
        byte[] responseBuffer = new byte[(blocks.size() - 1) * 256 + readSoFar];

        // Blocks are popped in reverse, so the partial last block is copied first to the end of
        // the array and each earlier block lands 256 bytes lower; for 600 bytes the offsets are
        // 512, 256 and 0.
        for (int totalCopied = responseBuffer.length, blockLen = readSoFar;
                blocks.size() > 0;
                totalCopied -= blockLen, blockLen = 256) {
            byte[] block = blocks.pop();
            System.arraycopy(block, 0, responseBuffer, totalCopied - blockLen, blockLen);
        }

        return responseBuffer;
    }

    public void sendRequest() {
        StringBuilder urlBuilder = new StringBuilder();
        // The parts are joined with single slashes in the order host, path, suffix, even though
        // the constructor takes suffix before path.
        urlBuilder.append(host).append("/").append(path).append("/").append(suffix);
        boolean parameteresAdded = false;

        // Any transport mode other than PLAIN adds the format flag. With debug mode also on, the
        // query becomes ?<DCS_FORMAT>=xml&<DCS_VERBOSE>=true; with debug mode alone, it starts at
        // ? with the verbose flag.
        if (DataCollector.getTransportMode() != PayloadFormat.PLAIN) {
            urlBuilder.append("?").append(ParamKeys.DCS_FORMAT).append("=xml");
            parameteresAdded = true;
        }

        if (DataCollector.getDebugMode()) {
            if (!parameteresAdded) {
                urlBuilder.append("?");
            } else {
                urlBuilder.append("&");
            }

            urlBuilder.append(ParamKeys.DCS_VERBOSE).append("=true");
        }

        // The returned payload is not used here; callers read the result through getData, since
        // transmit updates the payload in place.
        transmit(payload, urlBuilder.toString());
    }

    public Payload getData() {
        return this.payload;
    }

    /**
     * Cloning always fails, so a task cannot be copied.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Clone the TransmitTask, You can not, hmm");
    }
}
