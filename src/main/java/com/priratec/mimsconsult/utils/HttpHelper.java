/*
 * Sends HTTP requests to web services and returns the outcome as a map with a "RESPONSE_STATUS"
 * string and, when a body was read, a "RESPONSE_STRING". sendRequest is static and uses the Apache
 * DefaultHttpClient, mapping timeouts to "408" and other failures to "504". sendFormRequest and
 * sendJsonRequest are instance methods built on HttpURLConnection, and they report "-1" when no
 * response code was obtained. All three strip sub and sup tags from some or all parameter values
 * before encoding them. The two HttpURLConnection methods write their form bodies through
 * encodeParams.
 */
package com.priratec.mimsconsult.utils;

import android.content.ContentValues;

import com.pelvalia.util.IoUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class HttpHelper {

    /**
     * Joins entries as key=value pairs separated by "&", with each side URL-encoded as UTF-8; for
     * example, name "q" with value "a b" becomes "q=a+b". An empty set gives "", and a null value
     * throws NullPointerException at toString().
     */
    private static String encodeParams(ContentValues values) throws UnsupportedEncodingException {
        boolean isFirstParam = true;
        StringBuilder result = new StringBuilder();

        for (Map.Entry<String, Object> paramItem : values.valueSet()) {
            if (isFirstParam) {
                isFirstParam = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(paramItem.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(paramItem.getValue().toString(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Executes web service request using parameters parsed via name-value pair list.
     *
     * @param url        (String) Webservice URL
     * @param httpMethod (String) POST/GET
     * @param params     (List<NameValuePair>) Web Service Parameters
     * @return HashMap<String, String>
     */
    public static HashMap<String, String> sendRequest(String url, String httpMethod,
                                                      List<NameValuePair> params) {
        // Null values are dropped. Only the "brand" and "p_name" values lose their sub and sup
        // tags, so brand "H<sub>2</sub>O" is sent as "H2O"; values under other names pass through
        // unchanged.
        List<NameValuePair> postFormParams = new ArrayList<>();
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                String paramVal = params.get(i).getValue();
                if (paramVal != null) {
                    if (params.get(i).getName().equals("brand") || params.get(i).getName().equals("p_name")) {
                        paramVal = paramVal.replace("<sub>", "");
                        paramVal = paramVal.replace("</sub>", "");
                        paramVal = paramVal.replace("<SUB>", "");
                        paramVal = paramVal.replace("</SUB>", "");
                        paramVal = paramVal.replace("<sup>", "");
                        paramVal = paramVal.replace("</sup>", "");
                        paramVal = paramVal.replace("<SUP>", "");
                        paramVal = paramVal.replace("</SUP>", "");
                        postFormParams.add(new BasicNameValuePair(params.get(i).getName(), paramVal));
                    } else {
                        postFormParams.add(new BasicNameValuePair(params.get(i).getName(), paramVal));
                    }
                }
            }
        }

        // The encoded string is built once and reused as the query string for both POST and GET.
        String postParamString = AppUtils.buildEncodedParams(postFormParams).toString();

        if (params != null) {
            StringBuilder preReqLog = new StringBuilder();
            preReqLog.append("> ").append(url).append("?").append(postParamString);
            preReqLog.append("Method:").append(httpMethod);
        } else {
            StringBuilder preReqLog = new StringBuilder();
            preReqLog.append("> ").append(url);
            preReqLog.append("Method:").append(httpMethod);
        }

        HashMap<String, String> resultMap = new HashMap<>();
        HttpResponse responseObj = null;
        InputStream responseStream = null;

        try {
            BasicHttpParams httpParameters = new BasicHttpParams();

            // Connection and socket timeouts are 20000 ms each, and exceeding either surfaces as
            // one of the timeout exceptions mapped to "408" below.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);

            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

            // The method is compared with equals, so callers must pass "POST" or "GET". Any
            // other method matches neither branch.
            if ("POST".equals(httpMethod)) {
                // A POST carries its parameters twice: once in the query string and again in the
                // url-encoded form body set below.
                if ((params != null) && (params.size() > 0)) {
                    url = url + "?" + postParamString;
                }

                // Only spaces are escaped here; other characters in the URL are passed to HttpPost
                // as they are.
                url = url.replaceAll(" ", "%20");

                HttpPost httpPost = new HttpPost(url);

                httpPost.setHeader("User-Agent", "android");
                httpPost.setEntity(new UrlEncodedFormEntity(postFormParams, "utf-8"));

                responseObj = httpClient.execute(httpPost);

                responseStream = responseObj.getEntity().getContent();
            } else if ("GET".equals(httpMethod)) {
                if ((params != null) && (params.size() > 0)) {
                    url = url + "?" + postParamString;
                }

                url = url.replaceAll(" ", "%20");

                HttpGet httpGet = new HttpGet(url);

                responseObj = httpClient.execute(httpGet);

                responseStream = responseObj.getEntity().getContent();
            }
        } catch (ConnectTimeoutException e1) {
            // Failures return early with a status and no "RESPONSE_STRING" key, so callers must
            // not assume a body is present.
            resultMap.put("RESPONSE_STATUS", "408");
            return resultMap;
        } catch (SocketTimeoutException e2) {
            resultMap.put("RESPONSE_STATUS", "408");
            return resultMap;
        } catch (Exception e3) {
            // Any other exception, such as an unresolvable host or a URL that HttpPost or HttpGet
            // rejects, is reported as "504".
            resultMap.put("RESPONSE_STATUS", "504");
            return resultMap;
        }

        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        String line = null;

        // Every line gets "\n" appended, so a non-empty body always ends with a newline. A read
        // failure returns status 504 without a body.
        try {
            // If httpMethod matched neither branch, responseStream is still null, the reader
            // constructor throws, and the catch below returns "504".
            reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (Exception e) {
            StringBuilder errorLog = new StringBuilder();
            errorLog.append("Error converting result ").append(e.toString());
            resultMap.put("RESPONSE_STATUS", "504");
            return resultMap;
        }

        resultMap.put("RESPONSE_STRING", sb.toString());
        // The status is the server's code as text, such as "404", and the body is returned for
        // error codes too.
        resultMap.put("RESPONSE_STATUS", Integer.toString(responseObj.getStatusLine().getStatusCode()));

        return resultMap;

    }

    /**
     * @param serviceUrl        (String) Web Service URL
     * @param httpMethod        (String) POST/GET.
     * @param nameValuePairData (ContentValues) HTTP Request Parameters list
     * @return HashMap<String, String>
     */
    public final HashMap<String, String> sendFormRequest(String serviceUrl,
                                                         String httpMethod,
                                                         ContentValues nameValuePairData) {
        // Every parameter value has its sub and sup tags removed into a separate copy, leaving
        // nameValuePairData itself unchanged.
        ContentValues postFormParams = new ContentValues();

        for (Map.Entry<String, Object> paramItem : nameValuePairData.valueSet()) {
            String paramName = paramItem.getKey();
            String paramVal = paramItem.getValue().toString();

            if (paramVal != null) {
                paramVal = paramVal.replace("<sub>", "");
                paramVal = paramVal.replace("</sub>", "");
                paramVal = paramVal.replace("<SUB>", "");
                paramVal = paramVal.replace("</SUB>", "");
                paramVal = paramVal.replace("<sup>", "");
                paramVal = paramVal.replace("</sup>", "");
                paramVal = paramVal.replace("<SUP>", "");
                paramVal = paramVal.replace("</SUP>", "");
                postFormParams.put(paramName, paramVal);
            }
        }

        // The stripped copy feeds only this query string, which the URL uses for non-POST methods.
        String postParamString = AppUtils.encodeContentValues(postFormParams).toString();

        StringBuilder preReqLog = new StringBuilder();
        preReqLog.append("> ").append(serviceUrl).append("?").append(postParamString);
        preReqLog.append("Method:").append(httpMethod);

        HttpURLConnection urlConnection = null;
        HashMap<String, String> resultMap = new HashMap<String, String>();
        StringBuilder result = null;
        int status = -1;

        try {
            URL url = null;
            // httpMethod is compared inside the try, so a null method throws, is caught, and
            // yields status "-1" with an empty body. POST uses the bare URL, while any other
            // method, such as "GET", becomes serviceUrl?params.
            if (httpMethod.equals("POST")) {
                url = new URL(serviceUrl);
            } else {
                url = new URL(serviceUrl + "?" + postParamString);
            }
            urlConnection = (HttpURLConnection) url.openConnection();

            //Set methods and timeouts
            if (httpMethod.equals("POST")) {
                // Only POST sets 20000 ms timeouts and writes a body; other methods keep the
                // connection's default timeouts.
                urlConnection.setReadTimeout(20000);
                urlConnection.setConnectTimeout(20000);

                urlConnection.setRequestMethod(httpMethod);

                //Enable input and output streams
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                //Set body
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                // The body is encoded from the raw nameValuePairData rather than the stripped
                // copy, so any sub or sup tags reach the server in POST bodies.
                writer.write(encodeParams(nameValuePairData));

                writer.flush();
                writer.close();
                os.close();
            }

            // Reading the response code sends the request if it has not been sent yet.
            status = urlConnection.getResponseCode();

            // Only status 200 reads the body, and any other status yields "" with its code. Lines
            // are concatenated without separators, unlike sendRequest, which ends each line with
            // "\n".
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
                String strCurrentLine;
                result = new StringBuilder();
                while ((strCurrentLine = br.readLine()) != null) {
                    result.append(strCurrentLine);
                }
                br.close();
            }
        } catch (Exception e) {
            // The status keeps whatever was read before the failure. A read error after 200
            // returns "200" with the lines read so far, while a failure before getResponseCode
            // leaves "-1".
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // Disconnect runs on every path, including after an exception.
                urlConnection.disconnect();
            }
        }


        resultMap.put("RESPONSE_STRING", (result == null) ? "" : result.toString());
        resultMap.put("RESPONSE_STATUS", Integer.toString(status));

        return resultMap;

    }

    /**
     * @param serviceUrl        (String) Web Service URL
     * @param httpMethod        (String) POST/GET.
     * @param nameValuePairData (ContentValues) HTTP Request Parameters list
     * @param jsonStr           (String) JSON object string (can be null if name-value pair is used)
     * @return HashMap<String, String>
     */
    public final HashMap<String, String> sendJsonRequest(String serviceUrl,
                                                         String httpMethod,
                                                         ContentValues nameValuePairData,
                                                         String jsonStr) {
        // Tag stripping works as in sendFormRequest, and the stripped values again feed only the
        // query string.
        ContentValues postFormParams = new ContentValues();

        for (Map.Entry<String, Object> paramItem : nameValuePairData.valueSet()) {
            String paramName = paramItem.getKey();
            String paramVal = paramItem.getValue().toString();

            if (paramVal != null) {
                paramVal = paramVal.replace("<sub>", "");
                paramVal = paramVal.replace("</sub>", "");
                paramVal = paramVal.replace("<SUB>", "");
                paramVal = paramVal.replace("</SUB>", "");
                paramVal = paramVal.replace("<sup>", "");
                paramVal = paramVal.replace("</sup>", "");
                paramVal = paramVal.replace("<SUP>", "");
                paramVal = paramVal.replace("</SUP>", "");
                postFormParams.put(paramName, paramVal);
            }
        }

        String postParamString = AppUtils.encodeContentValues(postFormParams).toString();

        StringBuilder preReqLog = new StringBuilder();
        preReqLog.append("> ").append(serviceUrl).append("?").append(postParamString);
        preReqLog.append("Method:").append(httpMethod);
        if (jsonStr != null) {
            preReqLog.append("JSON:").append(jsonStr);
        }

        HttpURLConnection urlConnection = null;
        HashMap<String, String> resultMap = new HashMap<>();
        StringBuilder result = null;
        BufferedWriter writer = null;
        BufferedReader reader = null;
        int status = -1;

        try {
            URL url = null;
            // Only a POST without JSON uses the bare URL. A JSON request puts the parameters in
            // the query string, as serviceUrl?params, and sends the JSON as the body.
            if (httpMethod.equals("POST") && (jsonStr == null)) {
                url = new URL(serviceUrl);
            } else {
                url = new URL(serviceUrl + "?" + postParamString);
            }
            urlConnection = (HttpURLConnection) url.openConnection();

            //Set methods and timeouts
            urlConnection.setReadTimeout(20000);
            urlConnection.setConnectTimeout(20000);

            urlConnection.setRequestMethod(httpMethod);

            // With JSON, the content type is set to application/json; form bodies get no explicit
            // content type.
            if (jsonStr != null) {
                //Send the body as JSON
                urlConnection.setRequestProperty("Content-type", "application/json");
            }

            //Enable input and output streams
            urlConnection.setDoInput(true);
            // Output is enabled and a body is written for every method, not only POST.
            urlConnection.setDoOutput(true);

            //Set body
            OutputStream os = urlConnection.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            // A non-null jsonStr replaces the form body; otherwise the raw nameValuePairData is
            // encoded with any tags still in it.
            if (jsonStr != null) {
                writer.write(jsonStr);
            } else {
                writer.write(encodeParams(nameValuePairData));
            }

            writer.flush();
            writer.close();
            os.close();

            status = urlConnection.getResponseCode();

            // The body is read whatever the status. For error codes getInputStream throws, so the
            // map carries that status with an empty body.
            reader = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
            String strCurrentLine;
            result = new StringBuilder();
            while ((strCurrentLine = reader.readLine()) != null) {
                result.append(strCurrentLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path and ends by disconnecting; on success the writer has already been
            // closed above.
            IoUtils.closeQuietly(writer);
            IoUtils.closeQuietly(reader);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }


        // An exception before the response code leaves "-1", while a read failure keeps the real
        // status together with the lines read so far.
        resultMap.put("RESPONSE_STRING", (result == null) ? "" : result.toString());
        resultMap.put("RESPONSE_STATUS", Integer.toString(status));

        return resultMap;

    }

}
