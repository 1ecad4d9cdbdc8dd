/*
 * Runs the launch screen: it animates the logo and texts while it posts one request to the server,
 * stores a JSON reply through SessionManager and then replaces itself with Connects. onCreate
 * calls init before start, because start's animation and request use the views and the queue that
 * init creates. A failed request still leads to Connects when earlier data is stored, with
 * Helpers.isConnected set to false. With nothing stored, an error dialog offers a retry that runs
 * start again. The device's Firebase instance token is only logged.
 */
package com.evtania.connect;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.evtania.connect.activities.Connects;
import com.evtania.connect.requires.Helpers;
import com.evtania.connect.requires.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    RelativeLayout layout_logo;
    TextView app_description,app_slogan;
    ProgressBar progressBar;
    Animation animFadeIn, animSlideRight, animSlideRightFromZero;
    SessionManager sessionManager;
    RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        init();
        start();

        // The token arrives asynchronously and independently of the request; this screen writes it
        // to the error log and does nothing else with it.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                Log.e("newToken",newToken);
            }
        });
    }



    /**
     * Must run once before start, because loadData and animateLogo dereference the views, the
     * SessionManager and the Volley queue set here.
     */
    private void init(){

        layout_logo = findViewById(R.id.layout_logo);

        app_description = findViewById(R.id.app_description);
        app_slogan = findViewById(R.id.app_slogan);

        progressBar = findViewById(R.id.progress_bar);
        sessionManager = new SessionManager(MainActivity.this);
        requestQueue = Volley.newRequestQueue(this);
    }

    /**
     * Each call replays the whole logo sequence and sends a new request, which the retry button
     * relies on.
     */
    private void start(){

        animateLogo();
        loadData();

    }

    private void loadData() {
        Log.i(TAG,"private void loadData()");

        // Every outcome hides the bar again: success, a reply that is not JSON with nothing
        // stored, and a network error.
        progressBar.setVisibility(View.VISIBLE);
        // Volley sends the POST off the main thread and calls both listeners on the main thread,
        // so they can change views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Helpers.BASE_URL + "api/API_PATH_PLACEHOLDER",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            // only save the response if it is valid JSON
                            new JSONObject(response);
                            sessionManager.saveData(response);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            // With nothing cached there is nothing to show, as after a failed request.
                            if (sessionManager.getData() == null) {
                                progressBar.setVisibility(View.GONE);
                                showErrorDialog();
                                return;
                            }
                        }
                        // With data cached earlier, Connects opens even when parsing failed, so
                        // isConnected true only means the request succeeded, not that fresh data
                        // was stored.
                        Helpers.isConnected = true;
                        progressBar.setVisibility(View.GONE);
                        startActivity(new Intent(MainActivity.this,Connects.class));
                        // finish removes the launch screen, so back from Connects leaves the app
                        // instead of coming back here.
                        finish();

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("err",error.toString());
                        progressBar.setVisibility(View.GONE);
                        // With an earlier copy stored, Connects still opens on that data, and
                        // Helpers.isConnected is set to false.
                        if (sessionManager.getData()!=null){
                            Helpers.isConnected = false;
                            startActivity(new Intent(MainActivity.this,Connects.class));
                            finish();
                        }else {
                            showErrorDialog();
                        }

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // the POST parameters:
                params.put("method", "d");
                return params;
            }
        };

        // The first request and each retry share the screen's one queue, stopped in onDestroy.
        requestQueue.add(stringRequest);


    }

    /**
     * A new dialog is built on each failure. Retry dismisses it before restarting, so a second
     * failure shows a fresh dialog instead of reusing this one.
     */
    private void showErrorDialog(){
        // custom dialog
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.error_message);

        Button btn_retry = dialog.findViewById(R.id.btn_retry);
        // if button is clicked, close the custom dialog and retry
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                start();
            }
        });
        // A transparent window background removes the default dialog background, so only the
        // error_message layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue before super.onDestroy keeps its dispatcher threads from outliving
        // this screen.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Timeline: the logo fades in at once, the description slides in at 2000 ms, and at 2900 ms
     * the slogan slides in while the description is hidden.
     */
    private void animateLogo(){

        animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in_up);

        animSlideRight = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_right);

        animSlideRightFromZero = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_right_from_zero);

        layout_logo.startAnimation(animFadeIn);

        // The Handler posts to the thread that created it, here the main thread, so both runnables
        // may change views.
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                app_description.startAnimation(animSlideRightFromZero);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        app_slogan.startAnimation(animSlideRight);
                        app_description.setVisibility(View.GONE);
                    }
                }, 900);
            }
        }, 2000);

    }

}
