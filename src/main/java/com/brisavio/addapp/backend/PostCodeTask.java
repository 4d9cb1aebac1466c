package com.brisavio.addapp.backend;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a code to the backend in the background and hands the answer's body to its listener on
 * the main thread, or null when the request fails.
 */
public class PostCodeTask extends AsyncTask<String, Void, String> {

    /**
     * The backend's address: this machine, where stubs/backend serves.
     */
    public static final String BACKEND_URL = "http://localhost:18080/code";

    private final WebServiceStateListener listener;

    public PostCodeTask(WebServiceStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... codes) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(BACKEND_URL).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(("code=" + URLEncoder.encode(codes[0], "UTF-8")).getBytes("UTF-8"));
            out.close();

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onFinish(result);
    }

    /**
     * Receives the backend's answer on the main thread.
     */
    public interface WebServiceStateListener {
        void onFinish(String result);
    }
}
