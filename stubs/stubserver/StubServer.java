// Stand-in for the app's server, which can't be had: answers getconfig.action and checkupdate.action from an
// editable data file, keeps what the *.action posts send (device info, feedback, upload) and serves GET /files/<name>.
// Bodies both ways are ResponseDecoder.encode(json).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valdebex.tech.videoshow.util.ResponseDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");

    private final HttpServer server;
    private final File dataFile;
    private final File filesDir;
    private final File receivedDir;

    /** dataFile holds {"config": {update, welcome, menu, videoList, ads, praise}}; it is read on each request. */
    public StubServer(int port, File dataFile, File filesDir, File receivedDir) throws IOException {
        this.dataFile = dataFile;
        this.filesDir = filesDir;
        this.receivedDir = receivedDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
                }
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && path.startsWith("/files/")) {
            File file = new File(filesDir, new File(path.substring(7)).getName());
            if (!file.isFile()) {
                send(exchange, 404, "text/plain", "Not found".getBytes(UTF_8));
                return;
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else if (method.equals("POST") && path.endsWith(".action")) {
            String name = path.substring(1, path.length() - ".action".length());
            byte[] body = readAll(exchange.getRequestBody());
            String result;
            if (name.equals("getconfig")) {
                // The device info is kept like other posts; a config that is not an object goes out as its text.
                keep(name, exchange.getRequestHeaders().getFirst("Content-Type"), body);
                result = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), UTF_8)).get("config").toString();
            } else if (name.equals("checkupdate")) {
                // The callers show an update only for a verCode above their own; {} tells "no update".
                JSONObject request = new JSONObject(ResponseDecoder.decode(new String(body, UTF_8)));
                JSONObject update = config().optJSONObject("update");
                result = update != null && update.optInt("verCode") > request.optInt("softVer")
                        ? update.toString() : "{}";
            } else {
                keep(name, exchange.getRequestHeaders().getFirst("Content-Type"), body);
                result = "{\"code\":0}";
            }
            send(exchange, 200, "text/plain; charset=utf-8", ResponseDecoder.encode(result).getBytes(UTF_8));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(UTF_8));
        }
    }

    private JSONObject config() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), UTF_8)).getJSONObject("config");
    }

    /**
     * Appends the post as a JSON line to received/<name>.jsonl: the decoded JSON of an encoded body, or the
     * text fields of a multipart body with each file part saved in the folder under its file name.
     */
    private void keep(String name, String contentType, byte[] body) throws IOException, JSONException {
        receivedDir.mkdirs();
        String line;
        if (contentType != null && contentType.startsWith("multipart/")) {
            line = saveMultipart(contentType, body).toString();
        } else {
            String text = new String(body, UTF_8);
            try {
                line = new JSONObject(ResponseDecoder.decode(text)).toString();
            } catch (Exception e) {
                line = new JSONObject().put("body", text).toString();
            }
        }
        Files.write(new File(receivedDir, name + ".jsonl").toPath(), (line + "\n").getBytes(UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private JSONObject saveMultipart(String contentType, byte[] body) throws IOException, JSONException {
        String delimiter = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // Latin-1 keeps one char per byte, so the parts can be cut as text and turned back into bytes.
        String data = new String(body, LATIN_1);
        JSONObject fields = new JSONObject();
        int pos = data.indexOf(delimiter);
        while (pos >= 0 && !data.startsWith("--", pos + delimiter.length())) {
            int start = pos + delimiter.length() + 2;
            int end = data.indexOf("\r\n" + delimiter, start);
            if (end < 0) {
                break;
            }
            int headersEnd = data.indexOf("\r\n\r\n", start);
            String headers = data.substring(start, headersEnd);
            byte[] content = data.substring(headersEnd + 4, end).getBytes(LATIN_1);
            String fieldName = param(headers, "name");
            String fileName = param(headers, "filename");
            if (fileName == null) {
                fields.put(fieldName, new String(content, UTF_8));
            } else {
                File file = new File(receivedDir, new File(fileName).getName());
                Files.write(file.toPath(), content);
                fields.put(fieldName, file.getName());
            }
            pos = end + 2;
        }
        return fields;
    }

    private static String param(String headers, String key) {
        Matcher m = Pattern.compile("; " + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Starts the server on the port given (default 13330) with the project's data file and folders. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 13330;
        new StubServer(port, new File("stubs/server/data.json"), new File("stubs/server/files"),
                new File("target/received")).start();
        System.out.println("Stub server at http://127.0.0.1:" + port + "/");
    }
}
