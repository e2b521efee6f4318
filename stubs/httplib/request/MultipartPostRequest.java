// Stand-in for the unserved HTTP request library's MultipartPostRequest: a multipart/form-data
// POST through HttpURLConnection.
package httplib.request;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class MultipartPostRequest {
    private static final String BOUNDARY = "----MultipartPostRequestBoundary";

    private final String url;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public MultipartPostRequest(String url) {
        this.url = url;
    }

    public void addParam(String name, String value) {
        write("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + (value == null ? "" : value) + "\r\n");
    }

    /** Sends the bitmap as a PNG file part. */
    public void addParam(String name, Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        addFile(name, name + ".png", png.toByteArray());
    }

    public void addFile(String name, String fileName, byte[] data) {
        write("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        body.write(data, 0, data.length);
        write("\r\n");
    }

    private void write(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        body.write(bytes, 0, bytes.length);
    }

    /** Posts the parts and returns the response body; throws when the request fails. */
    public String execute() throws IOException {
        write("--" + BOUNDARY + "--\r\n");
        return ApiRequestBuilder.post(url, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
    }
}
