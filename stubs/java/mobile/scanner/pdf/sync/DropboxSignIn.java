/*
 * Stand-in for the Dropbox sign-in (the browser OAuth flow, which is not rebuilt): it asks the token route
 * oauth2/token (through the server setting, see DropboxSyncTask.httpClient) for an access token, as the
 * browser flow would hand one back to the app.
 */
package mobile.scanner.pdf.sync;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public final class DropboxSignIn {
    public static String signIn() throws IOException, JSONException {
        // Only grant_type is posted, with no code or client credentials, which Dropbox's own token
        // endpoint would refuse.
        Request request = new Request.Builder().url("https://api.dropboxapi.com/oauth2/token")
                .post(new FormBody.Builder().add("grant_type", "authorization_code").build()).build();
        try (Response response = DropboxSyncTask.httpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("sign-in refused: " + response.code());
            return new JSONObject(response.body().string()).getString("access_token");
        }
    }
}
