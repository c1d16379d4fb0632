/*
 * Full-screen barcode scanner that sends each scanned code to the /barcode API endpoint and
 * returns the server's answer to the caller. A request failure finishes with RESULT_CANCELED and
 * the HTTP status code in found_product. A response containing "error" restarts scanning, and any
 * other response finishes with RESULT_OK carrying both the barcode and the response. The camera
 * scans only between onResume and onPause.
 */
package com.solbevel.beautistics.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.api.ApiClient;
import app.http.ApiResponseHandler;

import scanner.BarcodeResult;
import scanner.BarcodeScannerView;

public class BarcodeScannerActivity extends Activity implements BarcodeScannerView.ResultHandler {
    private BarcodeScannerView scanner;
    /**
     * Counts error responses over the activity's life and is never reset, so the fifth error
     * response is returned to the caller as RESULT_OK.
     */
    private int retryCount = 0;

    @Override
    public void onBarcodeScanned(BarcodeResult result) {
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("barcode", result.getContents());
        RequestParams params = new RequestParams();
        params.add("barcode", result.getContents());
        ApiClient.post(this, "/barcode", params, new ApiResponseHandler(this, "/barcode", params){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The failure result carries only the status code, not the barcode.
                Log.e("beautistics", "status code " + statusCode + " response string " + responseString);
                Intent result = new Intent();
                result.putExtra("found_product",  String.valueOf(statusCode));
                setResult(Activity.RESULT_CANCELED, result);
                finish();
            }

            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String responseString) {
                Log.e("beautistics", responseString);
                //got a response, go back to original screen
                if(responseString.contains("error")){
                    retryCount++;
                    // The first four error responses each restart the scanner; the fifth finishes
                    // with the error text as found_product.
                    if(retryCount>=5){
                        resultIntent.putExtra("found_product", responseString);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                        return;
                    }
                    scanner.restartScanning(BarcodeScannerActivity.this);
                    Log.e("beautistics", "retrying...");
                } else {
                    resultIntent.putExtra("found_product",  responseString);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanner = new BarcodeScannerView(this);
        // Set as the content view
        setContentView(scanner);

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "BarcodeScanner activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BarcodeScanner activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity_name");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        scanner.stopScanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is attached before the camera starts, so the first scan already has a
        // receiver.
        scanner.setResultHandler(this);
        scanner.startScanner();
    }
}
