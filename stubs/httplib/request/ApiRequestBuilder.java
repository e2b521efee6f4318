// Stand-in for the unserved HTTP request library's ApiRequestBuilder (the code also named it
// util.http and util.net): a form-encoded UTF-8 POST through HttpURLConnection.
package httplib.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ApiRequestBuilder {
    private final String url;
    private final List<String[]> params = new ArrayList<>();

    public ApiRequestBuilder(String url) {
        this.url = url;
    }

    /** A null value is sent as an empty string. */
    public void addParam(String name, String value) {
        params.add(new String[]{name, value == null ? "" : value});
    }

    /** Posts the parameters and returns the response body; throws when the request fails. */
    public String execute() throws IOException {
        StringBuilder body = new StringBuilder();
        for (String[] param : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
        }
        return post(url, "application/x-www-form-urlencoded; charset=UTF-8", body.toString().getBytes("UTF-8"));
    }

    /** Posts data as contentType and returns the response body; throws when the request fails. */
    static String post(String url, String contentType, byte[] data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
