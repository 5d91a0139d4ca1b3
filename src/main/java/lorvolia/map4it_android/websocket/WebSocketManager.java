/*
 * Collects traceroute hop addresses into a shared queue and turns them into map coordinates for a
 * listener. A trace starts in one of two ways: by emitting a request over the Socket.IO connection
 * opened in the constructor, or by fetching a saved JSON array of hops over HTTP. Both ways cancel
 * any running WebSocketAsyncTask, clear the queue and start a fresh task over that same queue.
 * Socket events append hops, report open and close to the listener, and mark the task finished.
 * processAddress geolocates one address synchronously, and onTaskFinished passes completion on to
 * the listener.
 */
package lorvolia.map4it_android.websocket;

import lorvolia.map4it_android.interfaces.iTracerouteWebSocket;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketManager {

    public static final String GEOLOCATION_API_URL_BASE     = System.getProperty("map4it.geolocationUrl", "https://freegeoip.net/json/");
    public static final String TRACEROUTE_SHAREID_API_BASE  = System.getProperty("map4it.shareIdUrl", "https://traceroute.tracemap.example/shareAndroid.php?traceid=");
    /**
     * A lookup that yields exactly (0.0, 0.0) is treated as failed, and processAddress drops it.
     */
    public static final LatLng INVALID_LATLNG               = new LatLng(0.0, 0.0);
    /**
     * Hops equal to "*" are skipped when a shared trace is loaded.
     */
    public static final String INVALID_ADDRESS              = "*";

    private Socket socket;
    private iTracerouteWebSocket listener;
    /**
     * Written from socket and HTTP callbacks and handed to each new task, which is why a
     * concurrent queue is used.
     */
    private ConcurrentLinkedQueue addresses;
    private boolean hasRequestFinished;
    private WebSocketAsyncTask task;

    public WebSocketManager(iTracerouteWebSocket listener) {
        this.listener = listener;
        initialize();

    }

    /**
     * The old task is cancelled and the queue cleared before the new task starts, so it never sees
     * stale hops. The request is emitted last, so answers land in the fresh queue.
     */
    public void requestTraceroute(String address) {
        stopTask();
        addresses.clear();
        task = new WebSocketAsyncTask(this, addresses);
        task.execute();
        socket.emit("request_traceroute", address);
    }

    /**
     * Replays a stored trace: the hops from the response are queued between the open and close
     * listener calls. The task is marked finished on both success and failure.
     */
    public void emulateRequestTraceroute(String traceid) {
        AsyncHttpClient client = new AsyncHttpClient();
        // No retries and a 10-second timeout.
        client.setMaxRetriesAndTimeout(0, 10000);
        String requestURL = TRACEROUTE_SHAREID_API_BASE+traceid;
        Log.d("XDXD", "emulateRequestTraceroute: "+requestURL);
        stopTask();
        this.hasRequestFinished = false;
        addresses.clear();
        task = new WebSocketAsyncTask(this, addresses);
        task.execute();
        client.get(requestURL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONArray json = null;
                String jsonStringResult = new String(responseBody);
                Log.d("XDXD", "onSuccess: "+jsonStringResult);
                try {
                    // A body that is not a JSON array leaves json null. No listener calls are then
                    // made, but the request is still marked finished.
                    json = new JSONArray(jsonStringResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(json != null) {
                    listener.onAnswerTracerouteOpen();
                    for(int i=0; i < json.length(); i++) {
                        try {
                            String element = json.getString(i);
                            if(!element.equals(INVALID_ADDRESS)) {
                                addresses.add(element);
                            }
                        } catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    listener.onAnswerTracerouteClose(traceid);

                }
                hasRequestFinished = true;
                task.setHasRequestFinished(true);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hasRequestFinished = true;
                task.setHasRequestFinished(true);
            }
        });
    }

    private void initialize() {
        addresses = new ConcurrentLinkedQueue<String>();
        try {
            socket = IO.socket(System.getProperty("map4it.tracerouteUrl", "https://tracemap.example:8080"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                listener.onConnect();
            }
        }).on("answer_traceroute", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Each hop address arrives as the first event argument and is appended to the
                // queue the current task holds.
                while(!addresses.add((String)args[0])){}
            }
        }).on("answer_traceroute_open", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                listener.onAnswerTracerouteOpen();
                hasRequestFinished = false;
            }
        }).on("answer_traceroute_close", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                listener.onAnswerTracerouteClose((String) args[0]);
                hasRequestFinished = true;
                // Close passes the event's trace id to the listener and tells the current task
                // that no more hops will come.
                task.setHasRequestFinished(true);
            }
        }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
            }
        });

        socket.connect();
    }

    public void processAddress(String address) {

        // SyncHttpClient completes the request before get returns, so any listener call happens
        // before processAddress returns.
        AsyncHttpClient client = new SyncHttpClient();
        client.setMaxRetriesAndTimeout(0, 10000);
        String requestURL = GEOLOCATION_API_URL_BASE+address;
        client.get(requestURL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject json = null;
                String jsonStringResult = new String(responseBody);

                try {
                    json = new JSONObject(jsonStringResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (json == null)
                    return;

                try {

                    LatLng latLng = new LatLng(json.getDouble("latitude"), json.getDouble("longitude"));
                    // Coordinates are compared by their string form, so only (0.0, 0.0) is
                    // rejected. Missing fields are logged and ignored, and HTTP failures are
                    // dropped without any callback.
                    if (!latLng.toString().equals(INVALID_LATLNG.toString()))
                        listener.onAnswerTraceroute(latLng, json);

                } catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    public void stopTask() {
        // cancel(true) may interrupt a running task, and the queue is left as it is.
        if(task != null)
            task.cancel(true);
    }

    public void onTaskFinished() {
        listener.onFinishTraceMapRouting();
    }

}
