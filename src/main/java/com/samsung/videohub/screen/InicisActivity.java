/*
 * Runs a payment page in a WebView and reports the outcome through stored settings. onCreate
 * clears the result keys, builds a gateway URL from the PaymentInfo extra plus phone, SIM and
 * account data, and loads it. PaymentWebViewClient loads http, https and javascript URLs in the
 * view and turns any other scheme into a VIEW intent. The result scheme is parsed into status,
 * message, transaction id and request URL, and the ISP scheme hands off to an external app. The
 * exit paths shown write "inicis_result" through CommonUtils.saveSetting, plus "init_token" and
 * "req_url" on success, before finishing. APK downloads offered by the page run in DownloadTask,
 * which drives a progress dialog and then opens the file.
 */
package com.samsung.videohub.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.Main;
import com.inicis.smart.GatewayStandIn;
import com.samsung.videohub.R;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.ContentLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class InicisActivity
  extends Activity
{
  /**
   * Callback schemes sent to the gateway as next, cancel and return URLs; the comparisons below
   * use the same literals rather than these fields.
   */
  private final String resultScheme = "videohubinicisresult://";
  private final String cancelScheme = "videohubiniciscancelresult://";
  private final String ispScheme = "ispmobile://";
  /**
   * Holds this same instance, set first in onCreate; later code casts it back to InicisActivity to
   * call finish.
   */
  private Context activity;
  private String paymentUrl = "";
  /**
   * These five fields are filled from the result-scheme URL by PaymentWebViewClient;
   * finishWithResult saves transactionId and requestUrl on success.
   */
  private String resultStatus;
  private String resultMessage;
  private String transactionId;
  private String requestUrl;
  private String notiData;
  /**
   * Starts as PaymentInfo.status and becomes 25 when the ISP app is launched; finishWithResult
   * treats 0 as failure and any other value as success.
   */
  private int resultCode = 0;
  private WebView paymentView;
  private ProgressDialog waitDialog;
  /**
   * Data string of the last VIEW intent seen by onNewIntent; it stays "" until one arrives, which
   * lets onResume tell whether a callback came back.
   */
  private String intentUrl = "";
  /**
   * Set when the ISP app is launched, so onResume starts checking for a missing callback.
   */
  private boolean mobileIspMode = false;
  private ProgressDialog downloadDialog;
  private AlertDialog ispInstallDialog;
  /**
   * A new .apk download cancels this task before replacing it, so at most one download runs at a
   * time.
   */
  private DownloadTask downloadTask;
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    this.activity = this;
    
    // Cleared before the flow starts so whoever reads these settings after this activity finishes
    // never sees a result from an earlier payment.
    CommonUtils.saveSetting(this, "inicis_result", null);
    CommonUtils.saveSetting(this, "init_token", null);
    CommonUtils.saveSetting(this, "req_url", null);
    
    // Must run before initWebView, which loads the paymentUrl built here.
    buildPaymentUrl();
    initWebView();
  }
  
  protected void onResume()
  {
    // Only after the ISP app was launched: if no VIEW intent has come back (intentUrl still "")
    // when the activity resumes, the payment is recorded as failed and the activity closes.
    if (this.mobileIspMode)
    {
      CommonUtils.logInfoMessage("VideoHubInicis", "bMobileISPMode is true");
      if ((this.intentUrl != null) && (this.intentUrl.isEmpty()))
      {
        CommonUtils.logInfoMessage("VideoHubInicis", "Mobile ISP App close");
        if ((InicisActivity)this.activity != null)
        {
          CommonUtils.saveSetting(this, "inicis_result", "inicis_fail");
          ((InicisActivity)this.activity).finish();
        }
      }
    }
    super.onResume();
  }
  
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // A VIEW intent delivered here carries a callback URL; storing it in intentUrl keeps onResume
    // from failing the payment.
    if ("android.intent.action.VIEW".equals(intent.getAction()))
    {
      String dataString = intent.getDataString();
      this.intentUrl = dataString;
      // At log level 1 the URL is masked with ContentLogger.mask before it is logged; otherwise it
      // is logged as is.
      if (AppConfig.logLevel == 1)
      {
        ContentLogger contentLogger = new ContentLogger();
        CommonUtils.logInfoMessage("VideoHubInicis", "I***** Url : " + contentLogger.mask(dataString));
      }
      else
      {
        CommonUtils.logInfoMessage("VideoHubInicis", "Inicis Url : " + dataString);
      }
      // The two prefixes differ after "videohubinicis", so at most one of the two branches below
      // runs.
      if (dataString.startsWith("videohubiniciscancelresult://"))
      {
        CommonUtils.logInfoMessage("VideoHubInicis", "ISP : INICIS_CANCEL_SCHEME");
        if (this.activity != null)
        {
          CommonUtils.saveSetting(this, "inicis_result", "inicis_fail");
          ((InicisActivity)this.activity).finish();
        }
      }
      if (dataString.startsWith("videohubinicisresult://"))
      {
        CommonUtils.logInfoMessage("VideoHubInicis", "ISP : INICIS_RESULT_SCHEME");
        // Success or failure is then decided by resultCode, not by the rest of the URL.
        finishWithResult();
      }
    }
  }
  
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }
  
  public void onBackPressed()
  {
    super.onBackPressed();
    
    CommonUtils.logInfoMessage("VideoHubInicis", "onBackPressed()");
    
    // JavaScript is turned off first so the page runs no more script while the activity closes.
    this.paymentView.getSettings().setJavaScriptEnabled(false);
    
    CommonUtils.saveSetting(this, "inicis_result", "inicis_fail");
    finish();
  }
  
  private void buildPaymentUrl()
  {
    Intent intent = getIntent();
    // PaymentInfo fields feed the gateway parameters: id is the goods name, type the amount,
    // cardNumber the goods image, expiry picks the method, last4 is P_MID, bank is P_OID, status
    // becomes resultCode and brand the notify URL.
    CommonStructure.PaymentInfo paymentInfo = (CommonStructure.PaymentInfo)intent.getExtras().getParcelable("inicis_purchase_payment_info");
    
    String goodsName = paymentInfo.id;
    int quantity = paymentInfo.type;
    String goodsImage = paymentInfo.cardNumber;
    String mobileNum = getPhoneNumber();
    
    ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService("connectivity");
    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
    boolean isMobileConnect = false;
    if ((mobileInfo != null) && (mobileInfo.isConnected())) {
      isMobileConnect = true;
    }
    boolean isWifiConnect = false;
    if ((wifiInfo != null) && (wifiInfo.isConnected())) {
      isWifiConnect = true;
    }
    String simOperation = "";
    String simOperationName = "";
    // Default is hppMethod "1" with reserved "nexturl=get", plus "&device=tablet" when
    // getScreenLayoutCode returns 1; only a ready SIM with a non-empty number and a recognised
    // carrier switches to "4" with hpp_corp and hpp_noauth=Y.
    String hppMethod = "1";
    String reserved = "";
    
    TelephonyManager tMgr = (TelephonyManager)this.activity.getSystemService("phone");
    // A null device id takes the same default path as a missing SIM.
    if (tMgr.getDeviceId() == null)
    {
      CommonUtils.logInfoMessage("VideoHubInicis", "MID model");
      hppMethod = "1";
      if (NetworkUtil.getScreenLayoutCode(this.activity) == 1) {
        reserved = "nexturl=get&device=tablet";
      } else {
        reserved = "nexturl=get";
      }
    }
    else
    {
      CommonUtils.logInfoMessage("VideoHubInicis", "3G model");
      if (tMgr.getSimState() != 5)
      {
        CommonUtils.logInfoMessage("VideoHubInicis", "USIM is not exist");
        hppMethod = "1";
        if (NetworkUtil.getScreenLayoutCode(this.activity) == 1) {
          reserved = "nexturl=get&device=tablet";
        } else {
          reserved = "nexturl=get";
        }
      }
      else
      {
        CommonUtils.logInfoMessage("VideoHubInicis", "USIM is exist");
        mobileNum = getPhoneNumber();
        simOperation = getSimOperator();
        simOperationName = getSimOperatorName();
        // The number is read again here so the empty case still logs and sends "" as P_MOBILE.
        if ((mobileNum == null) || (mobileNum.isEmpty()))
        {
          CommonUtils.logInfoMessage("VideoHubInicis", "usim info is not correct");
          mobileNum = getPhoneNumber();
          hppMethod = "1";
          if (NetworkUtil.getScreenLayoutCode(this.activity) == 1) {
            reserved = "nexturl=get&device=tablet";
          } else {
            reserved = "nexturl=get";
          }
        }
        else
        {
          try
          {
            // A +82 prefix is replaced by 0, e.g. "+82105551234" becomes "0105551234"; a number
            // shorter than three characters throws inside the try and is left unchanged.
            if (mobileNum.substring(0, 3).equals("+82")) {
              mobileNum = "0" + mobileNum.substring(3, mobileNum.length());
            }
          }
          catch (Exception e) {}
          // Each carrier is matched by SIM operator name or by operator code; any other carrier
          // falls through to the default method.
          if ((simOperationName.equals("KTF")) || (simOperation.equals("45008")))
          {
            CommonUtils.logInfoMessage("VideoHubInicis", "KTF : mobileNum : " + mobileNum);
            hppMethod = "4";
            if (NetworkUtil.getScreenLayoutCode(this.activity) == 1) {
              reserved = "nexturl=get&device=tablet&hpp_corp=" + "KTF" + "&hpp_noauth=Y";
            } else {
              reserved = "nexturl=get&hpp_corp=" + "KTF" + "&hpp_noauth=Y";
            }
          }
          else if ((simOperationName.equals("SKTelecom")) || (simOperation.equals("45005")) || (simOperation.equals("45002")))
          {
            CommonUtils.logInfoMessage("VideoHubInicis", "SKTelecom : mobileNum : " + mobileNum);
            hppMethod = "4";
            if (NetworkUtil.getScreenLayoutCode(this.activity) == 1) {
              reserved = "nexturl=get&device=tablet&hpp_corp=" + "SKT" + "&hpp_noauth=Y";
            } else {
              reserved = "nexturl=get&hpp_corp=" + "SKT" + "&hpp_noauth=Y";
            }
          }
          else if ((simOperationName.equals("LGT")) || (simOperation.equals("45006")))
          {
            CommonUtils.logInfoMessage("VideoHubInicis", "LGT : mobileNum : " + mobileNum);
            hppMethod = "4";
            if (NetworkUtil.getScreenLayoutCode(this.activity) == 1) {
              reserved = "nexturl=get&device=tablet&hpp_corp=" + "LGT" + "&hpp_noauth=Y";
            } else {
              reserved = "nexturl=get&hpp_corp=" + "LGT" + "&hpp_noauth=Y";
            }
          }
          else
          {
            CommonUtils.logInfoMessage("VideoHubInicis", "abroad service : mobileNum : " + mobileNum);
            mobileNum = getPhoneNumber();
            hppMethod = "1";
            if (NetworkUtil.getScreenLayoutCode(this.activity) == 1) {
              reserved = "nexturl=get&device=tablet";
            } else {
              reserved = "nexturl=get";
            }
          }
        }
      }
    }
    CommonUtils.logInfoMessage("VideoHubInicis", "mobileNum : " + mobileNum);
    CommonUtils.logInfoMessage("VideoHubInicis", "simOperation : " + simOperation);
    CommonUtils.logInfoMessage("VideoHubInicis", "simOperationName : " + simOperationName);
    CommonUtils.logInfoMessage("VideoHubInicis", "isMobileConnect : " + isMobileConnect);
    CommonUtils.logInfoMessage("VideoHubInicis", "isWifiConnect :" + isWifiConnect);
    
    String method = null;
    String mid = null;
    String oid = null;
    String amount = null;
    String buyername = "";
    String notice = "";
    String nextUrl = "videohubinicisresult://";
    String cancelUrl = "videohubiniciscancelresult://";
    String notifyUrl = null;
    String buyerEmail = null;
    
    String vbankExpDate = "";
    String cardOption = "";
    String appBase = "";
    String mlogoImage = "";
    
    // Only expiry "01" selects card payment; any other value selects phone billing.
    method = paymentInfo.expiry.equals("01") ? "creditCard" : "phoneBill";
    
    mid = paymentInfo.last4;
    oid = paymentInfo.bank;
    
    // Kept for finishWithResult, which uses it to decide between success and failure.
    this.resultCode = paymentInfo.status;
    amount = "" + quantity;
    notifyUrl = paymentInfo.brand;
    
    // P_EMAIL is the account returned by the content provider from Main.initContentProvider.
    buyerEmail = Main.initContentProvider(this).getSamsungAccount();
    
    CommonUtils.logInfoMessage("VideoHubInicis", "reserved :" + reserved);
    StringBuffer param = new StringBuffer();
    
    String tax = "";
    String taxfree = "";
    
    try
    {
      // P_MID goes first with no leading '&' and no encoding; every later pair comes from
      // encodeParam, which adds its own '&' and drops empty values such as P_UNAME here.
      param.append("P_MID=" + mid);
      param.append(encodeParam("P_OID", oid, false));
      param.append(encodeParam("P_AMT", amount, false));
      param.append(encodeParam("P_UNAME", buyername, false));
      param.append(encodeParam("P_NOTI", notice, false));
      param.append(encodeParam("P_NEXT_URL", nextUrl, false));
      param.append(encodeParam("P_CANCEL_URL", cancelUrl, false));
      param.append(encodeParam("P_NOTI_URL", notifyUrl, false));
      param.append(encodeParam("P_RETURN_URL", "videohubinicisresult://", false));
      param.append(encodeParam("P_GOODS", goodsName, false));
      param.append(encodeParam("P_MOBILE", mobileNum, false));
      param.append(encodeParam("P_EMAIL", buyerEmail, false));
      param.append(encodeParam("P_HPP_METHOD", hppMethod, false));
      param.append(encodeParam("P_VBANK_DT", vbankExpDate, false));
      param.append(encodeParam("P_CARD_OPTION", cardOption, false));
      param.append(encodeParam("P_APP_BASE", appBase, false));
      param.append(encodeParam("P_MLOGO_IMAGE", mlogoImage, false));
      param.append(encodeParam("P_GOOD_IMAGE", goodsImage, false));
      param.append(encodeParam("P_RESERVED", reserved, false));
      param.append(encodeParam("P_TAX", tax, false));
      param.append(encodeParam("P_TAXFREE", taxfree, false));
      CommonUtils.logInfoMessage("VideoHubInicis", " postData = " + param);
    }
    catch (Exception e) {}
    // method is always one of these two values, so paymentUrl is always set to the card or the
    // mobile-bill endpoint followed by the query string.
    if (method.equals("creditCard")) {
      this.paymentUrl = ("https://mobile.inicis.com/smart/wcard/?" + param.toString());
    } else if (method.equals("phoneBill")) {
      this.paymentUrl = ("https://mobile.inicis.com/smart/mobile/?" + param.toString());
    }
    CommonUtils.logInfoMessage("VideoHubInicis", " url = " + this.paymentUrl);
  }
  
  /**
   * Returns "&name=value" with the value URL-encoded in MS949, e.g. ("P_AMT", "1000") gives
   * "&P_AMT=1000". A null or empty value gives "" unless mandatory, which throws
   * IllegalArgumentException; every call here passes false, so empty parameters are just left out.
   */
  private String encodeParam(String paramName, String paramValue, boolean mandatory)
    throws UnsupportedEncodingException
  {
    String encodeParam = "";
    if ((paramValue != null) && (paramValue.length() > 0)) {
      encodeParam = "&" + paramName + "=" + URLEncoder.encode(paramValue, "ms949");
    } else if (((paramValue == null) || (paramValue.length() == 0)) && (mandatory)) {
      throw new IllegalArgumentException(paramName + " is null,and " + paramName + " is mandatory," + "Please fill with value of " + paramName);
    }
    return encodeParam;
  }
  
  private void initWebView()
  {
    setContentView(R.layout.inicis_activity);
    
    this.paymentView = ((WebView)findViewById(R.id.wv_payment_view));
    this.paymentView.setWebChromeClient(new PaymentChromeClient());
    this.paymentView.setWebViewClient(new PaymentWebViewClient());
    
    // JavaScript is on for the gateway pages and password saving is off for the payment form.
    this.paymentView.getSettings().setJavaScriptEnabled(true);
    this.paymentView.getSettings().setSavePassword(false);
    
    this.paymentView.setDownloadListener(new DownloadListener()
    {
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
      {
        // Only .apk downloads are handled; any other download the page offers is ignored. A
        // running task is cancelled with interrupt before the new one starts.
        if (url.endsWith(".apk")) {
          if (InicisActivity.this.downloadTask == null)
          {
            CommonUtils.logInfoMessage("VideoHubInicis", "downloadTask is null");
            InicisActivity.this.downloadTask = new InicisActivity.DownloadTask(url, contentLength);
          }
          else
          {
            CommonUtils.logInfoMessage("VideoHubInicis", "downloadTask is not null");
            CommonUtils.logInfoMessage("VideoHubInicis", "downloadTask.cancel");
            InicisActivity.this.downloadTask.cancel(true);
            InicisActivity.this.downloadTask = null;
            InicisActivity.this.downloadTask = new InicisActivity.DownloadTask(url, contentLength);
          }
          InicisActivity.this.downloadTask.execute();
        }
      }
    });
    // Loads paymentUrl, already filled by buildPaymentUrl, through GatewayStandIn.load.
    GatewayStandIn.load(this.paymentView, this.paymentUrl);
  }
  
  /**
   * Dialog ids: 0 is the page-loading spinner shown by onPageStarted, 1 the APK progress bar
   * driven by DownloadTask, 2 the prompt shown when the ISP app is missing; other ids go to the
   * superclass.
   */
  protected Dialog onCreateDialog(int id)
  {
    Dialog alertDialog = null;
    switch (id)
    {
    case 0: 
      this.waitDialog = new ProgressDialog(this);
      
      this.waitDialog.setMessage(this.activity.getResources().getText(R.string.wait_msg));
      this.waitDialog.setIndeterminate(true);
      this.waitDialog.setCancelable(true);
      
      alertDialog = this.waitDialog;
      
      break;
    case 1: 
      this.downloadDialog = new ProgressDialog(this);
      this.downloadDialog.setTitle(this.activity.getResources().getString(R.string.downloaded));
      this.downloadDialog.setProgressStyle(1);
      // The bar runs 0 to 100 and DownloadTask adds one step per published percent.
      this.downloadDialog.setMax(100);
      // Cancel interrupts the task; any dismissal also calls cancel(false), so the byte loop stops
      // at its next isCancelled check.
      this.downloadDialog.setButton(this.activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          InicisActivity.this.downloadTask.cancel(true);
        }
      });
      this.downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
      {
        public void onDismiss(DialogInterface dialog)
        {
          InicisActivity.this.downloadTask.cancel(false);
        }
      });
      alertDialog = this.downloadDialog;
      
      break;
    case 2: 
      // Either button records failure and finishes; OK first sends the view to the ISP app
      // download page.
      this.ispInstallDialog = new AlertDialog.Builder(this).setIcon(17301543).setTitle(this.activity.getResources().getText(R.string.notice)).setMessage(this.activity.getResources().getText(R.string.billing_mobile_isp_install_msg)).setPositiveButton(this.activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          InicisActivity.this.paymentView.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
          CommonUtils.saveSetting(InicisActivity.this, "inicis_result", "inicis_fail");
          InicisActivity.this.finish();
        }
      }).setNegativeButton(this.activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          CommonUtils.saveSetting(InicisActivity.this, "inicis_result", "inicis_fail");
          InicisActivity.this.finish();
        }
      }).create();
      alertDialog = this.ispInstallDialog;
      
      break;
    default: 
      alertDialog = super.onCreateDialog(id);
    }
    return alertDialog;
  }
  
  /**
   * Hides the WebView, then records failure when resultCode is 0, or success with transactionId as
   * init_token and requestUrl as req_url otherwise; both paths finish. For example, status "00"
   * from the page with a resultCode of 0 still ends as inicis_fail.
   */
  public void finishWithResult()
  {
    this.paymentView.setVisibility(8);
    if (this.resultCode == 0)
    {
      CommonUtils.saveSetting(this, "inicis_result", "inicis_fail");
      ((InicisActivity)this.activity).finish();
    }
    else
    {
      CommonUtils.saveSetting(this, "inicis_result", "inicis_successful");
      CommonUtils.saveSetting(this, "init_token", this.transactionId);
      CommonUtils.saveSetting(this, "req_url", this.requestUrl);
      ((InicisActivity)this.activity).finish();
    }
  }
  
  /**
   * Returns the line-1 number as the TelephonyManager reports it, or "" when it is null or only
   * whitespace, so callers can test isEmpty without a null check.
   */
  public String getPhoneNumber()
  {
    TelephonyManager tMgr = (TelephonyManager)getSystemService("phone");
    
    CommonUtils.logInfoMessage("VideoHubInicis", "phoneNum = " + tMgr.getLine1Number());
    
    if ((tMgr.getLine1Number() == null) || (tMgr.getLine1Number().trim().equals(""))) {
      return "";
    }
    return tMgr.getLine1Number();
  }
  
  public String getSimOperatorName()
  {
    // A null name becomes "", so the equals checks in buildPaymentUrl never see null.
    String simOperatorName = CommonUtils.getSimOperatorName(this);
    if (simOperatorName == null) {
      return "";
    }
    return simOperatorName;
  }
  
  public String getSimOperator()
  {
    TelephonyManager tMgr = (TelephonyManager)getSystemService("phone");
    
    CommonUtils.logInfoMessage("VideoHubInicis", "simOperator = " + tMgr.getSimOperator());
    
    // Null and empty operator codes both come back as "".
    if ((tMgr.getSimOperator() == null) || (tMgr.getSimOperator().equals(""))) {
      return "";
    }
    return tMgr.getSimOperator();
  }
  
  private class PaymentWebViewClient
    extends WebViewClient
  {
    private PaymentWebViewClient() {}
    
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      boolean urlLoadResult = false;
      
      CommonUtils.logInfoMessage("VideoHubInicis", "####URL:" + url);
      String params;
      // http, https and javascript URLs are loaded in the view and the method returns false; any
      // other scheme is handled here and, unless the ISP app is missing, the method returns true.
      if ((!url.startsWith("http://")) && (!url.startsWith("https://")) && (!url.startsWith("javascript:")))
      {
        CommonUtils.logInfoMessage("VideoHubInicis", "RESULT URL:" + url);
        Uri parseUri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", parseUri);
        try
        {
            if (url.startsWith("videohubinicisresult://"))
            {
              // RESULT_STRING_SCHEME : videohubinicisresult://
              params = url.substring("videohubinicisresult://".length() + 1);
              
              // Pairs are matched to these keys by position, not by name, so the gateway must send
              // them in this order; each value starts after the key length plus '=', e.g.
              // "P_STATUS=00" gives "00".
              String[] localResultKey = { "P_STATUS", "P_RMESG1", "P_TID", "P_REQ_URL", "P_NOTI" };
              
              String[] localResultData = params.split("&");
              for (int i = 0; i < localResultData.length; i++)
              {
                String temp = localResultData[i].substring(localResultKey[i].length() + 1);
                if (localResultKey[i].equals("P_STATUS")) {
                  resultStatus = temp;
                }
                if (localResultKey[i].equals("P_RMESG1")) {
                  resultMessage = temp;
                }
                if (localResultKey[i].equals("P_TID")) {
                  transactionId = temp;
                }
                if (localResultKey[i].equals("P_REQ_URL")) {
                  requestUrl = temp;
                }
                if (localResultKey[i].equals("P_NOTI")) {
                  notiData = temp;
                }
              }
              CommonUtils.logInfoMessage("VideoHubInicis", "P_STATUS = " + resultStatus);
              CommonUtils.logInfoMessage("VideoHubInicis", "P_RMESG1 = " + resultMessage);
              CommonUtils.logInfoMessage("VideoHubInicis", "P_TID = " + transactionId);
              CommonUtils.logInfoMessage("VideoHubInicis", "P_REQ_URL = " + requestUrl);
              CommonUtils.logInfoMessage("VideoHubInicis", "P_NOTI = " + notiData);
              
              // Only "00" goes on to finishWithResult; an empty status, "01" and any other value
              // record failure and finish.
              String resultStatusCode = "00";
              String resultStatusCodeError = "01";
              if ((resultStatus.isEmpty()) || (resultStatus.length() == 0))
              {
                CommonUtils.saveSetting(InicisActivity.this, "inicis_result", "inicis_fail");
                ((InicisActivity)activity).finish();
                urlLoadResult = true;
              }
              else if (resultStatus.equals(resultStatusCode))
              {
                finishWithResult();
                urlLoadResult = true;
              }
              else if (resultStatus.equals(resultStatusCodeError))
              {
                if ((InicisActivity)activity != null)
                {
                  CommonUtils.saveSetting(InicisActivity.this, "inicis_result", "inicis_fail");
                  ((InicisActivity)activity).finish();
                }
                urlLoadResult = true;
              }
              else
              {
                CommonUtils.saveSetting(InicisActivity.this, "inicis_result", "inicis_fail");
                ((InicisActivity)activity).finish();
                urlLoadResult = true;
              }
              
            }
            else if (url.startsWith("ispmobile://"))
            {
              // MOBILE_ISP_SCHEME : ispmobile://
              transactionId = url.substring("ispmobile://".length() + 4);
              
              // The text after the scheme and four more characters is only logged; transactionId
              // is then cleared and resultCode set to a non-zero value, so a later result callback
              // through onNewIntent makes finishWithResult record success.
              CommonUtils.logInfoMessage("VideoHubInicis", "P_TID = " + transactionId);
              
              transactionId = "";
              resultCode = 25;
              mobileIspMode = true;
              startActivity(intent);
              
              urlLoadResult = true;
            }
            else
            {
              // Other schemes go to whatever app handles them; if none does, the exception is
              // ignored and the URL still counts as handled.
              startActivity(intent);
            }
        }
        catch (ActivityNotFoundException e)
        {
          // The ISP app is not installed: offer to install it
          if (url.startsWith("ispmobile://"))
          {
            // When no app handles the ISP scheme, the page is blanked and dialog 2 offers to
            // install the app.
            view.loadData("<html><body></body></html>", "text/html", "euc-kr");
            
            showDialog(2);
            
            return false;
          }
        }
        
        urlLoadResult = true;
      }
      else
      {
        view.loadUrl(url);
        urlLoadResult = false;
      }
      return urlLoadResult;
    }
    
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      try
      {
        // Shows the loading spinner for each page; showDialog reuses the dialog once
        // onCreateDialog has built it.
        showDialog(0);
      }
      catch (Exception e) {}
    }
    
    public void onPageFinished(WebView view, String url)
    {
      try
      {
        // Dismissed only while it is showing, so a finish with no matching start does not dismiss
        // an unshown dialog.
        if ((waitDialog != null) && (waitDialog.isShowing())) {
          dismissDialog(0);
        }
      }
      catch (Exception e) {}
    }
    
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
      // Replaces the failed page with the localized failure text, the error code in brackets and
      // the description, e.g. code -6 with "timeout" gives "… : (-6)timeout".
      view.loadData("<html>" + "<head>" + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>" + "</head>" + "<body>" + activity.getResources().getString(R.string.failed_to_request) + " : (" + errorCode + ")" + description + "</body></html>", "text/html", "utf-8");
    }
    
    public WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
      CommonUtils.logInfoMessage("VideoHubInicis", "shouldInterceptRequest : " + url);
      
      // Returning null lets the WebView load every request itself; this override only logs the
      // URL.
      return null;
    }
  }
  
  private class PaymentChromeClient
    extends WebChromeClient
  {
    private PaymentChromeClient() {}
    
    public void onProgressChanged(WebView view, int newProgress)
    {
      // The WebView reports 0 to 100; each value is multiplied by 1000, e.g. 42 becomes 42000,
      // before it goes to the window's progress.
      int progressBar = newProgress * 1000;
      InicisActivity.this.setProgress(progressBar);
    }
  }
  
  private class DownloadTask
    extends AsyncTask<Object, Integer, Long>
  {
    private String downloadUrl = null;
    private long totalSize = 0L;
    /**
     * Bytes counted so far; it also marks completion when set equal to totalSize.
     */
    private long downloadedBytes = 0L;
    private String fileName = "";
    
    private DownloadTask(String url, long totalSize)
    {
      this.downloadUrl = url;
      this.totalSize = totalSize;
      
      // The file name is the text after the last '/', e.g. a URL ending in "/pay/isp.apk" gives
      // "isp.apk"; the file sits in the download folder of external storage.
      this.fileName = url.substring(url.lastIndexOf("/") + 1);
    }
    
    private File getDownloadFile()
    {
      String path = Environment.getExternalStorageDirectory() + "/download/" + this.fileName;
      
      return new File(path);
    }
    
    protected void onPreExecute()
    {
      File downFile = getDownloadFile();
      // A shorter leftover file is deleted; a file whose length equals totalSize counts as already
      // downloaded and skips the dialog. A missing file has length 0, so it counts as complete
      // only when totalSize is 0.
      if ((downFile.exists()) && (downFile.length() < this.totalSize)) {
        downFile.delete();
      }
      if (downFile.length() == this.totalSize)
      {
        this.downloadedBytes = this.totalSize;
      }
      else
      {
        this.downloadedBytes = 0L;
        InicisActivity.this.showDialog(1);
        InicisActivity.this.downloadDialog.setProgress(0);
      }
      super.onPreExecute();
    }
    
    protected Long doInBackground(Object... params)
    {
      URL url = null;
      try
      {
        url = new URL(this.downloadUrl);
      }
      catch (MalformedURLException e)
      {
        e.printStackTrace();
        // A malformed URL returns 0 bytes without opening a connection or starting the installer.
        return Long.valueOf(0L);
      }
      try
      {
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        
        conn.setDoInput(true);
        conn.connect();
        InputStream inStream = conn.getInputStream();
        
        File downFile = getDownloadFile();
        // Bytes are copied only for a fresh file (downloadedBytes 0 and createNewFile succeeding);
        // when the file already exists, the download is treated as complete.
        if ((this.downloadedBytes == 0L) && (downFile.createNewFile()))
        {
          FileOutputStream outStream = null;
          try
          {
            outStream = new FileOutputStream(downFile);
            
            int reads = 0;
            // Reads one byte at a time and stops at end of stream or on cancellation.
            while (!isCancelled())
            {
              reads = inStream.read();
              if (reads == -1) {
                break;
              }
              outStream.write(reads);
              this.downloadedBytes += 1L;
              // Progress is published every totalSize/100 bytes and at the last byte, e.g.
              // totalSize 250000 publishes every 2500 bytes, about one step per percent of the 0
              // to 100 bar.
              if ((this.downloadedBytes > 0L) && ((this.downloadedBytes % (this.totalSize / 100L) == 0L) || (this.downloadedBytes == this.totalSize))) {
                publishProgress(new Integer[] { Integer.valueOf(0) });
              }
            }
            outStream.close();
            if (downFile.exists()) {
              downFile.delete();
            }
          }
          catch (Exception e)
          {
            outStream.close();
          }
        }
        else
        {
          this.downloadedBytes = this.totalSize;
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      // Once at least totalSize bytes are counted, the file is opened with a VIEW intent of the
      // APK MIME type.
      if (this.downloadedBytes >= this.totalSize)
      {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(getDownloadFile()), "application/vnd.android.package-archive");
        
        InicisActivity.this.startActivity(intent);
      }
      return Long.valueOf(this.downloadedBytes);
    }
    
    protected void onProgressUpdate(Integer... progress)
    {
      if (InicisActivity.this.downloadDialog != null) {
        // Each published step adds one to the bar; once the count reaches totalSize the dialog is
        // dismissed instead.
        if (this.downloadedBytes >= this.totalSize) {
          InicisActivity.this.downloadDialog.dismiss();
        } else {
          InicisActivity.this.downloadDialog.incrementProgressBy(1);
        }
      }
    }
    
    protected void onPostExecute(Long result)
    {
      // The toast shows only when the returned count equals totalSize exactly.
      if (this.totalSize == result.longValue()) {
        Toast.makeText(InicisActivity.this.activity, InicisActivity.this.activity.getResources().getText(R.string.downloading_ing), 0).show();
      }
    }
    
    protected void onCancelled()
    {
      super.onCancelled();
    }
  }
}
