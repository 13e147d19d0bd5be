/*
 * Fetches server settings on background threads and stores them in static fields of StaticHttpurl.
 * The constructor calls config_main, which starts UIThread_config: it GETs StaticHttpurl.config
 * through the shared HttpClient, reads the csrfToken field of the returned JSON object into
 * StaticHttpurl.csrfToken, and then messages the Conifg handler. UIThread_02 GETs
 * StaticHttpurl.tips and sends the body to mHandler_01, which stores the first three elements of
 * the JSON array in StaticHttpurl.tip.
 */
package com.selrivel.tvhunter.Service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Net {
    /**
     * Handlers created here bind to the Looper of the thread constructing Net, so their
     * handleMessage runs on that thread.
     */
    private mHandler_01 mHandler_01 = new mHandler_01();
    private UIThread_02 thread_02;
    private Conifg config = new Conifg();
    private UIThread_config thread_config;

    public Net(Context context) {
        tip_main();
        config_main();
    }

    public void tip_main() {
    }

    // 启动线程获取配置中的csrfToken
    public void config_main() {
        thread_config = new UIThread_config();
        thread_config.start();
    }

    private class Conifg extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();

            // The value is read but not used, so this message only marks that the config fetch has
            // finished.
            String color = data.getString("color");

        }
    }


    private class UIThread_02 extends Thread {
        @Override
        public void run() {
            HttpClient client;
            String j = null;
            try {
                // Reuses the HttpClient shared with GetHttpService and ImageHttpService, creating
                // it when none exists yet.
                if (StaticHttpurl.client == null) {
                    client = new HttpClient();
                    StaticHttpurl.client = client;
                } else {
                    client = StaticHttpurl.client;
                }
                GetMethod get = new GetMethod(StaticHttpurl.tips);
                client.getParams().setContentCharset("UTF-8");

                client.executeMethod(get);
                String jsonString = get.getResponseBodyAsString();
                get.releaseConnection();
                j = jsonString;
            } catch (Exception e) {
                System.out.println(e);
            }

            // Sent even when the request failed, and in that case "color" holds null.
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("color", j);
            msg.setData(data);
            mHandler_01.sendMessage(msg);
        }
    }




    private class UIThread_config extends Thread {
        @Override
        public void run() {
            HttpClient client;
            String j = null;
            try {
                if (StaticHttpurl.client == null) {
                    client = new HttpClient();
                    StaticHttpurl.client = client;
                } else {
                    client = StaticHttpurl.client;
                }
                GetMethod get = new GetMethod(StaticHttpurl.config);
                client.getParams().setContentCharset("UTF-8");

                client.executeMethod(get);
                String jsonString = get.getResponseBodyAsString();
                get.releaseConnection();
                JSONObject jso = new JSONObject(jsonString);
                // A missing csrfToken key throws JSONException, which is caught, and the stored
                // token keeps its previous value.
                StaticHttpurl.csrfToken = jso.getString("csrfToken");

            } catch (Exception e) {
                System.out.println(e);
            }

            Message msg = new Message();
            Bundle data = new Bundle();
            // j is not assigned in this thread, so "color" is always null here.
            data.putString("color", j);
            msg.setData(data);
            config.sendMessage(msg);
        }
    }

    private class mHandler_01 extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            Bundle data = msg.getData();

            String color = data.getString("color");

            try {
                JSONArray json = new JSONArray(color);

                // The array needs at least three elements; for example, ["a","b","c","d"] stores
                // a, b and c and ignores d, while two elements make get(2) throw, which is caught,
                // and tip stays as it was.
                StaticHttpurl.tip = new String[]{json.get(0).toString(), json.get(1).toString(), json.get(2).toString()};

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


}
