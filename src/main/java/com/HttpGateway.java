/*
 * Posts a payload body to one fixed URL over HttpURLConnection and turns the reply into a
 * GatewayResult. send calls prepareConnection, writeBody and parseResponse in that order. A
 * ConnectionException from any of these steps becomes a ConnectionFailed result rather than an
 * exception, while an unsupported charset surfaces as IllegalStateException. parseResponse maps
 * the HTTP code to a ResultStatus, then extracts the message with one of two regexes shared by all
 * instances. sendAsync runs send on a new thread and passes the result to an optional callback.
 */
package com;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpGateway implements Gateway{
    /**
     * Set once in the constructor; also reported in ConnectionExceptions raised before any
     * response exists.
     */
    private final URL url;
    /**
     * Compiled once and shared by every instance and thread; each parse creates its own Matcher.
     */
    private static final Pattern errorPattern;
    private static final Pattern successPattern;
    /**
     * Table the rest of the class indexes for the address, the request method, header names and
     * values, charsets, patterns and exception messages.
     */
    private static final String[] strings;

    // Decodes the encrypted string table in chunks; each chunk is prefixed by its length.
    static {
        String[] decoded = new String[20];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0016';
        int position = -1;
        int key = 207;
        boolean lastBlob = false;
        while (blobLength > 0) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 148;
                        break;
                    case 1:
                        mask = 137;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 209;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[index++] = new String(chars).intern();
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\r';
            position = -1;
            key = 21;
            lastBlob = true;
        }
        strings = decoded;
        // Both patterns read from strings, so they must be compiled after it is assigned.
        errorPattern = Pattern.compile(strings[17]);
        successPattern = Pattern.compile(strings[0]);
    }

    /**
     * An unparsable address fails construction with an unchecked exception instead of failing on
     * every send.
     */
    public HttpGateway(){
        try {
            this.url = new URL(strings[4]);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(strings[12]);
        }
    }

    @Override
    public GatewayResult send(Payload payload) throws Exception {
        HttpURLConnection c;

        // Network trouble at each stage comes back as a ConnectionFailed result carrying the
        // exception message, so callers handle it as a result and not as an exception.
        try{
            c=prepareConnection();
        } catch (ConnectionException ex){
            return GatewayResult.of(ResultStatus.ConnectionFailed,ex.getMessage());
        }

        byte[] outputBytes;
        // A missing charset is a setup error rather than a network one, so it escapes as
        // IllegalStateException.
        try {
            outputBytes = payload.getBody().getBytes(strings[15]);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(strings[6]);
        }

        try {
            writeBody(c,outputBytes);
        } catch (ConnectionException ex){
            return GatewayResult.of(ResultStatus.ConnectionFailed,ex.getMessage());
        }
        try {
            return parseResponse(c);

        } catch (ConnectionException ex){
            return GatewayResult.of(ResultStatus.ConnectionFailed,ex.getMessage());
        }

    }

    /**
     * Starts a new thread for each call. If send or the callback throws, runUnchecked rethrows the
     * exception, checked ones included, on that thread, and the thread's uncaught-exception
     * handling takes over. If send throws, the callback is never invoked. A null callback discards
     * the result.
     */
    @Override
    public void sendAsync(final Payload payload, final ResultCallback callback){
        new Thread(() -> runUnchecked(new Caller(){
            @Override
            public void call() throws Exception {
                GatewayResult result = send(payload);
                runUnchecked(new Caller(){
                    @Override
                    public void call() throws Exception {
                        if (callback != null) callback.onResult(result);
                    }
                });
            }
        })).start();
    }

    /**
     * Reads the status code and body, turning an IOException into a ConnectionException. Codes of
     * 400 and above go through errorPattern, and the status builds the result. Lower codes go
     * through successPattern and always report Success. Group 1 of the first match becomes the
     * message. For example, a 404 whose body matches gives status.toResult with that group.
     */
    private GatewayResult parseResponse(HttpURLConnection connection) throws Exception{
        int statusCode;
        String response;
        try {
            statusCode = connection.getResponseCode();
            response = readBody(connection);
        } catch (IOException e) {
            throw new ConnectionException(connection.getURL(),strings[16],e);
        }
        boolean error;
        ResultStatus status;
        try {
            status = ResultStatus.fromCode(statusCode);
            // error is only set once fromCode accepts the code; an unknown code leaves through the
            // catch as a ConnectionException.
            error = statusCode >= 400;
        } catch (UnknownStatusException e) {
            throw new ConnectionException(connection.getURL(),strings[2],e);
        }
        Pattern pattern;
        if (error) {
            pattern = errorPattern;
        } else {
            pattern = successPattern;
        }


        Matcher m = pattern.matcher(response);
        // A body the chosen pattern does not match is returned whole, as a ConnectionFailed
        // message.
        if (!m.find()) return GatewayResult.of(ResultStatus.ConnectionFailed, response);

        if (error) {
            return status.toResult(m.group(1));
        }else return GatewayResult.ofSuccess(m.group(1));
    }

    /**
     * Picks the stream from the response code and ResultStatus.getFlags(). A 200 uses the input
     * stream unless flags is null, in which case it switches to the error stream. Any other code
     * starts with the error stream. Each line read gets a trailing newline, so lines a and b give
     * "a\nb\n".
     */
    private static String readBody(HttpURLConnection c) throws Exception{
        String[] flags = ResultStatus.getFlags();
        InputStream in;
        if (c.getResponseCode() == 200) {
            in = c.getInputStream();
            if (flags == null){
                in = c.getErrorStream();
            }
        }else{
            in = c.getErrorStream();
        }
        // No error stream: a success other than 200, or an error without a body (whose input stream throws).
        if (in == null) in = c.getInputStream();
        // Decodes with the same charset that setHeaders sends as a header value.
        InputStreamReader isReader = new InputStreamReader(in,strings[8]);
        BufferedReader bufReader = new BufferedReader(isReader);
        StringBuilder result = new StringBuilder();
        String line;

        try {
            while((line = bufReader.readLine()) != null) {
                result.append(line).append("\n");
                // Null flags stop the read after the first line; the finally block still closes
                // the reader.
                if (flags == null) {
                    return result.toString();
                }
            }
        } finally {
            bufReader.close();
        }
        return result.toString();
    }

    /**
     * Order matters: the method and headers must be set before writeBody opens the output stream,
     * because HttpURLConnection rejects these changes once connected.
     */
    private HttpURLConnection prepareConnection() throws ConnectionException {
        HttpURLConnection c =createConnection();
        setPostMethod(c);
        setHeaders(c);
        return c;
    }


    /**
     * Each stage (open, write, close) fails with its own message. On a write failure the close is
     * still attempted and its error is attached as suppressed, so the write error stays the cause.
     */
    private void writeBody(HttpURLConnection c, byte[] outputBytes) throws ConnectionException{
        OutputStream os;
        try {
            os = c.getOutputStream();
        } catch (IOException e) {
            throw new ConnectionException(url,strings[3],e);
        }
        try {
            os.write(outputBytes, 0, outputBytes.length);
        } catch (IOException e) {
            try { os.close(); } catch (IOException closeError) { e.addSuppressed(closeError); }
            throw new ConnectionException(url,strings[18],e);
        }
        try {
            os.close();
        } catch (IOException e) {
            throw new ConnectionException(url,strings[1],e);
        }
    }

    private void setHeaders(HttpURLConnection c) {
        c.setRequestProperty(strings[14],strings[8]);
        c.setRequestProperty(strings[11],strings[7]);
        c.setRequestProperty(strings[19],strings[9]);
    }
    /**
     * setDoOutput(true) is what lets getOutputStream in writeBody succeed.
     */
    private void setPostMethod(HttpURLConnection c) throws ConnectionException{
        try {
            c.setRequestMethod(strings[5]);
        } catch (ProtocolException e) {
            throw new ConnectionException(url,strings[13],e);
        }

        c.setDoOutput(true);
    }

    /**
     * openConnection does not contact the server yet; that happens at getOutputStream or
     * getResponseCode.
     */
    private HttpURLConnection createConnection() throws ConnectionException{
        try {
            return (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            throw new ConnectionException(url,strings[10],e) ;
        }
    }

    // Runs the call and rethrows any exception unchanged, checked or not.
    private static void runUnchecked(Caller wrapped){
        try {

            wrapped.call();
        } catch (Exception e) {
            throw HttpGateway.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original exception is thrown unchanged while the
     * compiler sees only a RuntimeException. The return type lets callers write throw, although
     * the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A hook whose call may throw any Exception; sendAsync wraps both send and the callback in it
     * for runUnchecked.
     */
    private interface Caller{
        void call() throws Exception;
    }

}
