// Stand-in for the institute's server (which can't be had here): one endpoint; its answer is sent with HTTP 200 as JSON.
package standin;

import com.google.gson.JsonElement;

public interface Handler {
    JsonElement handle(Request r) throws ApiError;
}
