/*
 * Callbacks a WebSocketManager uses to report connection, traceroute start and end, each
 * geolocated hop, and the end of processing.
 */
package lorvolia.map4it_android.interfaces;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

public interface iTracerouteWebSocket {

    void onAnswerTracerouteClose(String shareid);
    void onConnect();
    void onAnswerTracerouteOpen();
    void onAnswerTraceroute(LatLng latLng, JSONObject jsonObject);
    void onFinishTraceMapRouting();

}
