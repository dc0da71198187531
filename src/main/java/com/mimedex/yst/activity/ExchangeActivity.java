/*
 * Lets the user turn a points balance into health coins. The balances, a minimum amount and a rule
 * text arrive as intent extras. A text watcher checks each edit through changeJkbText, and a valid
 * submit tap posts the exchange through HttpChangeJfenData and HttpJfen. Fields carry the shared
 * state: isClick gates the submit button, and endCoin holds the coin count from the last accepted
 * input, used both in the POST parameters and in the success dialog. A successful response
 * replaces the shown balances and clears the input, and the watcher then turns the button off
 * again.
 */
package com.mimedex.yst.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class ExchangeActivity extends AbsBaseActivity implements View.OnClickListener {
    TextView decnumstring;
    TextView jfValue;
    TextView coinText;
    TextView jkText;
    TextView submitText;
    LinearLayout submit;
    EditText jfEditext;
    /**
     * Rendered through Html.fromHtml in InItObj, so the <br> tags become line breaks; its stated
     * 50-to-1 ratio is the one min enforces.
     */
    String ruleStr = "1.59豆使用标准：50豆=1健康币<br>" + "2.59豆有效期：积分有效期2年，以自然年度进行积分清零<br>" +
                     "3.59豆可以兑换为健康币，健康币不能兑换成59豆";
    /**
     * Points per health coin: an amount is accepted only when it is at least this and a multiple
     * of it. For example 150 gives endCoin 3, while 120 is rejected because 120 % 50 is 20.
     */
    int min = 50;
    /**
     * Written only when changeJkbText accepts an amount and never reset, so after the field is
     * cleared it still holds the count shown in the success dialog.
     */
    int endCoin;
    /**
     * True only after changeJkbText accepted the current input; onClick ignores submit taps while
     * it is false.
     */
    boolean isClick = false;
    String pointStr = "0";
    String healthCoinStr = "0";
    String minExchange = "";
    String exchangeRule = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_exchange);
        setNavigationBarTitleText("我的积分");

        Intent i = getIntent();
        pointStr = i.getStringExtra("pointStr");
        healthCoinStr = i.getStringExtra("healthCoinStr");
        // Missing extras and the literal text "null" both become "0", so the TextViews show a
        // number and the watcher can parse the points balance.
        if (pointStr == null || pointStr.equals("null")) {
            pointStr = "0";
        }
        if (healthCoinStr == null || healthCoinStr.equals("null")) {
            healthCoinStr = "0";
        }
        minExchange = i.getStringExtra("minExchange");
        if (minExchange == null || minExchange.equals("null")) {
            minExchange = "0";
        }
        // Not defaulted like the other extras; it is shown as-is in decnumstring.
        exchangeRule = i.getStringExtra("exchangeRule");
        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Must run after the extras are read, because it copies pointStr, healthCoinStr and
        // exchangeRule into the views.
        InItObj();
    }

    public void InItObj() {
        decnumstring = (TextView)findViewById(R.id.decnumstring);
        TextView ralueText = (TextView)findViewById(R.id.raluedecs);
        ralueText.setText(Html.fromHtml(ruleStr));
        jfValue = (TextView)findViewById(R.id.jfvalue);
        coinText = (TextView)findViewById(R.id.coin);
        jfValue.setText(pointStr);
        coinText.setText(healthCoinStr);
        submit = (LinearLayout)findViewById(R.id.submit);
        submit.setOnClickListener(this);
        submitText = (TextView)findViewById(R.id.submittext);
        jkText = (TextView)findViewById(R.id.jkbtext);
        jfEditext = (EditText)findViewById(R.id.jfedit);
        decnumstring.setText(exchangeRule);
        jfEditext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text is parsed as an integer and capped at the points balance
                // currently shown in jfValue.
                if ( !s.equals("") && s.length() != 0) {
                    int jkbInt = Integer.valueOf("" + s);

                    // Clamp the input to the available points
                    if (jkbInt > Integer.valueOf(jfValue.getText().toString().trim())) {
                        jkbInt = Integer.valueOf(jfValue.getText().toString().trim());
                        // Writing the clamped value back runs onTextChanged again with the new
                        // text. For example, with a balance of 120, typing 130 becomes 120, which
                        // changeJkbText then rejects as not a multiple of 50.
                        jfEditext.setText(jkbInt + "");
                        jfEditext.setSelection((jkbInt + "").length());
                    }
                    changeJkbText(jkbInt);

                } else {
                    // Reached on empty input, including when a successful exchange clears the
                    // field: it hides the coin preview and disables submit.
                    isClick = false;
                    jkText.setVisibility(View.INVISIBLE);
                    submit.setBackgroundResource(R.drawable.renzheng_bac_fail);
                    submitText.setText("输入兑换金额");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sets the coin preview, the button look and isClick from the amount; only the accepted branch
     * updates endCoin.
     */
    public void changeJkbText(int jkbInt) {
        if (jkbInt >= min && ( (jkbInt % min) == 0)) {

            isClick = true;
            endCoin = jkbInt / min;
            jkText.setVisibility(View.VISIBLE);
            jkText.setText("健康币：" + (endCoin));
            submit.setBackgroundResource(R.drawable.renzheng_bac);
            submitText.setText("兑换");
        } else {
            jkText.setVisibility(View.INVISIBLE);
            submit.setBackgroundResource(R.drawable.renzheng_bac_fail);
            submitText.setText("兑换金额错误");
            isClick = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                if (isClick == true) {
                    // A second bound on top of the multiple-of-50 rule. With minExchange 100, an
                    // input of 50 passes changeJkbText but is stopped here with a toast.
                    int limitNum = Integer.valueOf(minExchange);
                    int ponNum = Integer.valueOf(jfEditext.getText().toString().trim());
                    if (ponNum < limitNum) {
                        Toast.makeText(ExchangeActivity.this, "请大于起兑金额", Toast.LENGTH_SHORT).show();
                    } else {
                        changeJiFen();

                    }

                }
                break;
        }

    }

    HttpChangeJfenData jfenData;

    /**
     * Each submit builds a fresh request object with caching off; HttpJfen supplies the URL, the
     * POST parameters and the result callbacks.
     */
    public void changeJiFen() {
        jfenData = new HttpChangeJfenData(this, false);
        jfenData.excute();
    }

    /**
     * Only getHttpRequestInterface does work here: the cache and JSON hooks return null and
     * requestDataFromNet is empty, so responses are handled in HttpJfen.onRequestCompleted.
     */
    class HttpChangeJfenData extends AbsBaseRequestData<String> {

        public HttpChangeJfenData( Context mcontext, boolean isCacheData ) {
            super(mcontext, isCacheData);
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            return new HttpJfen();
        }

        @Override
        public void requestDataFromNet(
                Map<String, String> params, AbsUIResquestHandler<String> rquestHandler ) {
            // 暂不做处理

        }

        @Override
        public String getDataFromCache() {

            return null;
        }

        @Override
        protected String resolveJsonToObject( String jsonData ) {
            return null;

        }

        @Override
        protected String getCacheFileName() {
            return null;
        }

    }

    class HttpJfen implements HttpPostRequestInterface {
        @Override
        public String bulidUrl() {
            return "https://api.example/sec/getExchangeCoin.json";
        }

        @Override
        public void onRequestCompleted( String responseData ) {

            try {
                JSONObject jfJson = new JSONObject(responseData);
                String desc;
                // On returnCode "0", the new totals from DoctorMoney replace the displayed
                // balances, so the watcher's next clamp uses the updated points.
                if (jfJson.getString("returnCode").equals("0")) {
                    JSONObject valueJson = new JSONObject(jfJson.getString("DoctorMoney"));
                    String pointStr = valueJson.getString("totalPoints");
                    String healthCoinStr = valueJson.getString("totalCoin");
                    jfValue.setText(pointStr);
                    coinText.setText(healthCoinStr);
                    // Clearing the field runs the watcher's empty branch and disables submit,
                    // while endCoin keeps its value for the dialog below.
                    jfEditext.setText("");
                    jfEditext.invalidate();
                    showDialg(endCoin + "");
                } else {
                    desc = jfJson.getString("returnMsg");
                    Toast.makeText(ExchangeActivity.this, desc, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after both branches and after a JSON parse failure, so every raw response is
            // logged.
            Log.d("uuu", "responseData=" + responseData);
        }

        @Override
        public void onRequestFailured( String requestErrorMsg ) {
            ToastUtils.showToast(getApplicationContext(), requestErrorMsg);
        }

        @Override
        public Map<String, String> getPostParamMap() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", AppConstants.getToken(ExchangeActivity.this));
            // points is the field text at request time and coin is endCoin, which is that amount
            // divided by 50.
            map.put("points", jfEditext.getText().toString().trim());
            map.put("coin", endCoin + "");
            return map;
        }

    }

    /**
     * Non-cancelable, so back or outside taps do not close it; only the button does, and its
     * listener adds nothing beyond the default dismiss.
     */
    public void showDialg( String str ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("您成功兑换 " + str + " 个健康币");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick( DialogInterface dialog, int whichButton ) {

            }
        });
        builder.create().show();
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState(outState);
    }

}
