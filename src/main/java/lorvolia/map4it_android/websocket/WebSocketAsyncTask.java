/*
 * Background worker that drains a shared queue of hop addresses and hands each one to the manager
 * for geolocation, about once per second. The manager fills the queue and calls
 * setHasRequestFinished once no more addresses will come. The loop then stops when the queue is
 * empty and calls back through onTaskFinished. An interrupt during the sleep ends the loop without
 * that callback.
 */
package lorvolia.map4it_android.websocket;

import android.os.AsyncTask;

import java.util.concurrent.ConcurrentLinkedQueue;

public class WebSocketAsyncTask extends AsyncTask<String, Integer, Long> {

    WebSocketManager invocator;
    private ConcurrentLinkedQueue addresses;
    /**
     * Volatile because callback threads in the manager set it while the background loop reads it.
     */
    private volatile boolean hasRequestFinished;

    public WebSocketAsyncTask(WebSocketManager invocator, ConcurrentLinkedQueue addresses) {
        this.invocator = invocator;
        this.addresses = addresses;
        this.hasRequestFinished = false;
    }

    @Override
    protected Long doInBackground(String... strings) {
        String address;
        boolean endExecutionCondition;
        try {
            if (addresses.isEmpty() && hasRequestFinished) {
                endExecutionCondition = true;
            } else {
                endExecutionCondition = false;
            }

            while(!endExecutionCondition) {

                    // At most one address is taken per pass, in queue order, and processAddress
                    // blocks until its lookup completes.
                    address = (String) addresses.poll();
                    if (address != null) {
                        invocator.processAddress(address);
                    }
                Thread.sleep(1000);
                // Both conditions must hold, so addresses queued before the flag is set are still
                // processed.
                if (addresses.isEmpty() && hasRequestFinished) {
                    endExecutionCondition = true;
                } else {
                    endExecutionCondition = false;
                }

            }
            onTaskFinished();
        } catch(InterruptedException e) {
        }
        return null;
    }

    protected void onTaskFinished() {
        invocator.onTaskFinished();
    }

    public void setHasRequestFinished(boolean newValue) {
        hasRequestFinished = newValue;
    }

}
