/*
 * Sends one POST or GET with the Apache DefaultHttpClient and returns a map holding
 * "RESPONSE_STATUS" and, on success, "RESPONSE_STRING", like HttpHelper.sendRequest but with its
 * own parameter handling. Each parameter value is cleaned before sending. Timeouts become "408",
 * while other request failures and read failures become "504". The client's connection manager is
 * shut down once the body has been read or reading has failed.
 */
package com.priratec.mimsconsult.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class SimpleHttpHelper {

    /**
     * Executes simple web service request using parameters parsed via name-value pair list.
     *
     * @param url        (String) Webservice URL
     * @param httpMethod (String) POST/GET
     * @param params     (List<NameValuePair>) Web Service Parameters
     * @return HashMap<String, String>
     */
    public static HashMap<String, String> executeRequest(String url, String httpMethod,
                                                         List<NameValuePair> params) {
        List<NameValuePair> postFormParams = new ArrayList<>();
        // params must not be null: size() runs before any try, so a null list throws
        // NullPointerException to the caller. Entries with null values are dropped.
        for (int i = 0; i < params.size(); i++) {
            String paramVal = params.get(i).getValue();
            if (paramVal != null) {
                paramVal = paramVal.replace("<sub>", "");
                paramVal = paramVal.replace("</sub>", "");
                paramVal = paramVal.replace("<SUB>", "");
                paramVal = paramVal.replace("</SUB>", "");
                paramVal = paramVal.replace("<sup>", "");
                paramVal = paramVal.replace("</sup>", "");
                paramVal = paramVal.replace("<SUP>", "");
                paramVal = paramVal.replace("</SUP>", "");
                // After sub and sup tags are removed, every "&" becomes "and", so "A &
                // B<sup>1</sup>" is sent as "A and B1".
                paramVal = paramVal.replace("&", "and");

                postFormParams.add(new BasicNameValuePair(params.get(i).getName(), paramVal));
            }
        }

        StringBuilder preReqLog = new StringBuilder();
        preReqLog.append("> ").append(url).append("?").append(AppUtils.buildQueryString(postFormParams));
        preReqLog.append("Method:").append(httpMethod);

        HashMap<String, String> resultMap = new HashMap<String, String>();
        HttpResponse responseObj = null;
        InputStream responseStream = null;
        DefaultHttpClient httpClient = null;

        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Connection and socket timeouts are 20000 ms each.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);

            httpClient = new DefaultHttpClient(httpParameters);

            // The method is compared with equals, so only "POST" or "GET" matches. POST
            // sends params only as a form body, with no query.
            if ("POST".equals(httpMethod)) {
                url = url.replaceAll(" ", "%20");

                HttpPost httpPost = new HttpPost(url);

                httpPost.setHeader("User-Agent", "android");
                httpPost.setEntity(new UrlEncodedFormEntity(postFormParams, "utf-8"));

                responseObj = httpClient.execute(httpPost);

                responseStream = responseObj.getEntity().getContent();
            } else if ("GET".equals(httpMethod)) {
                // The check uses the original list's size, so a GET whose values were all null
                // still gets a trailing "?" followed by an empty encoded part.
                if (params.size() > 0) {
                    url = url + "?" + URLEncodedUtils.format(postFormParams, "utf-8");
                }

                // Only spaces are escaped in the final URL, since URLEncodedUtils has already
                // written spaces in the query as "+".
                url = url.replaceAll(" ", "%20");

                HttpGet httpGet = new HttpGet(url);

                responseObj = httpClient.execute(httpGet);

                responseStream = responseObj.getEntity().getContent();
            }
        } catch (ConnectTimeoutException e1) {
            // Request failures return before any body is read, with only "RESPONSE_STATUS" set.
            resultMap.put("RESPONSE_STATUS", "408");
            return resultMap;
        } catch (SocketTimeoutException e2) {
            resultMap.put("RESPONSE_STATUS", "408");
            return resultMap;
        } catch (Exception e3) {
            resultMap.put("RESPONSE_STATUS", "504");
            return resultMap;
        }

        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        String line = null;

        try {
            // A method other than POST or GET leaves responseStream null, so this constructor
            // throws and the result is "504".
            reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
            // Every line gets "\n" appended. A read failure returns status 504 without a body.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (Exception e) {
            StringBuilder errorLog = new StringBuilder();
            errorLog.append("Error converting result ").append(e.toString());
            // The finally block still runs before this return, so the client is shut down on the
            // failure path too.
            resultMap.put("RESPONSE_STATUS", "504");
            return resultMap;
        } finally {
            try {
                // Closing the reader also closes the response stream; the stream is closed
                // directly only when the reader was never built.
                if (reader != null) {
                    reader.close();
                } else if (responseStream != null) {
                    responseStream.close();
                }
            } catch (Exception e) {
                // ignored
            }
            // httpClient is non-null here, because any failure while creating or using it has
            // already returned from the first try.
            httpClient.getConnectionManager().shutdown();
        }

        String lastResponse = sb.toString();

        resultMap.put("RESPONSE_STRING", lastResponse);
        // The status is the server's code as text, such as "500", and it is returned along with
        // that response's body.
        resultMap.put("RESPONSE_STATUS", Integer.toString(responseObj.getStatusLine().getStatusCode()));

        return resultMap;

    }

}
