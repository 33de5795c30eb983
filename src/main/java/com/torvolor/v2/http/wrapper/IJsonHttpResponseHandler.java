/*
 * Adapts loopj's text response handler to an HttpResponse callback object and turns response
 * bodies into JSON-typed callbacks. Every lifecycle callback is forwarded to mResponse: start,
 * progress, finish, success and failure. For a byte[] success or failure, the raw bytes reach
 * mResponse first. Then parseResponse turns the body into a JSONObject, JSONArray or String, and
 * postRunnable delivers the matching typed callback. Parsing runs on a new thread when callbacks
 * are asynchronous and not on a pool thread, and inline otherwise.
 */
package com.torvolor.v2.http.wrapper;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON响应的封装，用HttpResponse作封装。It extends TextHttpResponseHandler, because loopj's
 * JsonHttpResponseHandler makes the byte[] callbacks below final; parseResponse does its parsing.
 */
class IJsonHttpResponseHandler extends TextHttpResponseHandler {

    /**
     * While true, a success body that is plain text goes to onFailure with a JSONException instead
     * of a string success. A null parse result goes to the unexpected-type failure instead of a
     * null-string success.
     */
    private boolean useRFC5179CompatibilityMode = true;
    /**
     * Receiver of every callback, set only by the one-argument constructor.
     */
    protected HttpResponse mResponse;

    public IJsonHttpResponseHandler() {
        super();
    }

    public IJsonHttpResponseHandler(HttpResponse response) {
        this();
        this.mResponse = response;
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
        // The raw bytes are forwarded before any parsing, so a normal body produces a byte[]
        // success followed by a typed one.
        mResponse.onSuccess(statusCode, headers, responseBody);
        // A 204 response has no body, so parsing is skipped and an empty JSONObject is delivered
        // at once on the current thread.
        if (statusCode != HttpStatus.SC_NO_CONTENT) {
            Runnable parser = new Runnable() {
                @Override
                public void run() {
                    try {
                        final Object jsonResponse = parseResponse(responseBody);
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (!useRFC5179CompatibilityMode && jsonResponse == null) {
                                    mResponse.onSuccess(statusCode, headers, (String) null);
                                } else {
                                    // The body's first non-blank character picks the callback. For
                                    // example, " [1,2]" yields a JSONArray success and "{\"a\":1}"
                                    // yields a JSONObject success.
                                    if (jsonResponse instanceof JSONObject) {
                                        JSONObject jsObj = (JSONObject) jsonResponse;
                                        mResponse.onSuccess(statusCode, headers, jsObj);
                                    } else if (jsonResponse instanceof JSONArray) {
                                        JSONArray jsArr = (JSONArray) jsonResponse;
                                        mResponse.onSuccess(statusCode, headers, jsArr);
                                    } else if (jsonResponse instanceof String) {
                                        // With the mode on, a body like "OK" ends in onFailure,
                                        // carrying the text and a JSONException.
                                        if (useRFC5179CompatibilityMode) {
                                            mResponse.onFailure(statusCode, headers, (String) jsonResponse, new JSONException("Response cannot be parsed as JSON data"));
                                        } else {
                                            mResponse.onSuccess(statusCode, headers, (String) jsonResponse);
                                        }
                                    } else {
                                        // Reached when parsing gave null; the message then names
                                        // "null" as the type.
                                        mResponse.onFailure(statusCode, headers, new JSONException("Unexpected response type " + (jsonResponse == null ? "null" : jsonResponse.getClass().getName())), (JSONObject) null);
                                    }
                                }
                            }
                        });
                    } catch (final JSONException ex) {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Malformed JSON such as "{abc" throws from nextValue and is
                                // reported here without a body object.
                                mResponse.onFailure(statusCode, headers, ex, (JSONObject) null);
                            }
                        });
                    }
                }
            };
            // A fresh thread keeps parsing off the callback thread in asynchronous mode.
            // postRunnable then returns delivery to the handler's callback thread.
            if (!getUseSynchronousMode() && !getUsePoolThread()) {
                new Thread(parser).start();
            } else {
                parser.run();
            }
        } else {
            JSONObject jsObj = new JSONObject();
            mResponse.onSuccess(statusCode, headers, jsObj);
        }
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        mResponse.onFailure(statusCode, headers, responseBody, error);
        // Without a body there is nothing to parse, so the typed failure is delivered inline with
        // the original error.
        if (responseBody == null) {
            Log.v("JsonHttpResponseHandler", "response body is null, calling onFailure(Throwable, JSONObject)");
            JSONObject jsObj = (JSONObject) null;
            mResponse.onFailure(statusCode, headers, error, jsObj);
        } else {
            Runnable parser = new Runnable() {
                @Override
                public void run() {
                    try {
                        final Object jsonResponse = parseResponse(responseBody);
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (jsonResponse instanceof JSONObject) {
                                    mResponse.onFailure(statusCode, headers, error, (JSONObject) jsonResponse);
                                } else if (jsonResponse instanceof JSONArray) {
                                    // JSONArray 不回调
                                } else if (jsonResponse instanceof String) {
                                    // A text body is passed along with the original error, not a
                                    // parse error.
                                    mResponse.onFailure(statusCode, headers, (String) jsonResponse, error);
                                } else {
                                    JSONObject jsObj = (JSONObject) null;
                                    JSONException jsException = new JSONException("Unexpected response type " + jsonResponse.getClass().getName());
                                    mResponse.onFailure(statusCode, headers, jsException, jsObj);
                                }
                            }
                        });
                    } catch (final JSONException ex) {
                        // A parse failure replaces the original error with the JSONException in
                        // the typed callback.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsObj = (JSONObject) null;
                                mResponse.onFailure(statusCode, headers, ex, jsObj);
                            }
                        });
                    }
                }
            };
            // As in onSuccess, the failure body is parsed on a new thread only when callbacks are
            // asynchronous and not on a pool thread. Otherwise it runs inline.
            if (!getUseSynchronousMode() && !getUsePoolThread()) {
                new Thread(parser).start();
            } else {
                parser.run();
            }
        }
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // The percentage is computed in long before the cast, so large sizes do not overflow. For
        // example, 512 of 2048 bytes gives 25. An unknown or zero total gives 0.
        mResponse.onProgress(bytesWritten, totalSize, totalSize > 0 ? (int) (bytesWritten * 100 / totalSize) : 0);
    }

    @Override
    public void onStart() {
        mResponse.onStart();
    }

    @Override
    public void onFinish() {
        mResponse.onFinish();
    }

    /**
     * A body starting with "{" or "[" becomes a JSONObject or JSONArray; any other text is returned
     * as a String, and a null body as null.
     */
    protected Object parseResponse(byte[] responseBody) throws JSONException {
        String text = responseBody == null ? null : getResponseString(responseBody, getCharset());
        if (text != null) {
            // Trimming first lets a body with a leading newline or spaces still be recognised as
            // JSON.
            text = text.trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                return new JSONTokener(text).nextValue();
            }
        }
        return text;
    }

    /**
     * These text overrides are required by TextHttpResponseHandler and forward straight to
     * mResponse without any JSON parsing.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        mResponse.onSuccess(statusCode, headers, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        mResponse.onFailure(statusCode, headers, responseString, throwable);
    }
}
