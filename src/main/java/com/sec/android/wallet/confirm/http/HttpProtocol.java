/*
 * Performs one GET on a background thread, turns the outcome into a wallet state in
 * ControlDataMgr, and then clears the polling flag. Transport exceptions map to distinct negative
 * codes, a 200 reply whose body contains true yields 1, and any other status yields -1. When a
 * Handler is given, onPostExecute also signals it on the main thread.
 */
package com.sec.android.wallet.confirm.http;

import android.os.AsyncTask;
import android.os.Handler;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpProtocol extends AsyncTask<String, Void, HttpResponse> {
    private Handler mCallback = null;

    public HttpProtocol() {
    }

    public HttpProtocol(Handler callback) {
        mCallback = callback;
    }

    @Override
    protected HttpResponse doInBackground(String... urls) {

        HttpResponse response = null;
        HttpClient httpClient = new DefaultHttpClient();
        // Connecting may take up to 10 seconds before a ConnectTimeoutException maps the state to
        // -3.
        HttpConnectionParams.setConnectionTimeout( httpClient.getParams(), 10000 );
        HttpGet httpGet = new HttpGet( urls[0] );
        // The specific catches come before the general Exception one, so each timeout keeps its
        // own code. On any exception the response stays null and both status branches below are
        // skipped.
        try {
            response = httpClient.execute(httpGet);
        } catch (ClientProtocolException e) {
            ControlDataMgr.getInst().setUseWalletState(
                    ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_CLIENT_PROTOCOL);
        } catch (ConnectTimeoutException e) {
            ControlDataMgr.getInst().setUseWalletState(
                    ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_CONNECTION_TIMEOUT);
        } catch (SocketTimeoutException e) {
            ControlDataMgr.getInst().setUseWalletState(
                    ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_SOCKET_TIMEOUT);
        } catch (Exception e) {
            ControlDataMgr.getInst().setUseWalletState(
                    ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_ALL);
        }

        String strResult = "";

        if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            try {
                strResult = EntityUtils.toString(response.getEntity()).trim();
            } catch (ParseException e) {
                ControlDataMgr.getInst().setUseWalletState(
                        ControlDataMgr.WALLET_STATE_EXCEPTION_PARSE);
            } catch (Exception e) {
                ControlDataMgr.getInst().setUseWalletState(
                        ControlDataMgr.WALLET_STATE_EXCEPTION_PARSE_ALL);
            }
            // A body without true leaves the state as it was: 0 from setInitControlDatas, or -6 or
            // -5 if reading failed, since a read error leaves strResult empty.
            if (strResult.contains( "true" )) {
                ControlDataMgr.getInst().setUseWalletState(
                        ControlDataMgr.WALLET_STATE_CAN_USE);
            }
        } else if (response != null) {
            ControlDataMgr.getInst().setUseWalletState(
                    ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_ALL);
        }

        // Set after the state, so the thread polling in canLinkWallet reads the final result once
        // it sees false.
        ControlDataMgr.getInst().setPolingState( false );

        return response;
    }

    @Override
    protected void onPostExecute(HttpResponse result) {
        // Null on the synchronous path, which relies on the polling flag instead.
        if (mCallback != null) {
            mCallback.sendEmptyMessage(0);
        }
        super.onPostExecute(result);
    }

}
