/*
 * Subclasses supply text fields through getParams and file parts through getByteData; getBody
 * writes all text parts, then all file parts, then the closing delimiter, each separated by the
 * boundary that getBodyContentType also announces. The listener gets the NetworkResponse unparsed,
 * so callers decode its status and bytes themselves.
 */
package com.norlalio.parent.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

/**
 * A Volley request that posts multipart/form-data: the text fields of getParams and the file parts
 * of getByteData. The raw NetworkResponse is delivered.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Multipart headers and bodies must be separated by CRLF, not a bare newline.
     */
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * Fixed at construction so the Content-Type header and the body use the same boundary.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * The file parts, by form field name; none by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null skips the file section entirely, leaving a text-only body.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's Request.getParams returns null unless overridden, which skips the text
            // section.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // For example, field "id" with value 5 becomes the delimiter line, a
                    // Content-Disposition line naming "id", a blank line, then 5 and CRLF.
                    writeString(bos, TWO_HYPHENS + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + LINE_END + entry.getValue() + LINE_END);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    writeString(bos, TWO_HYPHENS + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"" + LINE_END
                            + "Content-Type: " + part.getType() + LINE_END + LINE_END);
                    // File bytes are written raw, between the part headers and the trailing CRLF.
                    bos.write(part.getContent());
                    writeString(bos, LINE_END);
                }
            }
            // Two trailing hyphens mark the last delimiter, telling the server no parts follow.
            writeString(bos, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If a write threw, the bytes buffered up to that point are still returned.
        return bos.toByteArray();
    }

    private void writeString(ByteArrayOutputStream bos, String text) throws IOException {
        // Uses Volley's params encoding, which is UTF-8 unless overridden.
        bos.write(text.getBytes(getParamsEncoding()));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Any response reaching here counts as success; cache headers are parsed from it for
        // Volley's cache.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file part: its file name, bytes and a content type guessed from the name.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
            // For example, "photo.png" gives image/png; a name with no known extension falls back
            // to application/octet-stream.
            String guessed = URLConnection.guessContentTypeFromName(fileName);
            this.type = guessed != null ? guessed : "application/octet-stream";
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
