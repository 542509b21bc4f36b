/*
 * Turns failed Retrofit responses into HttpResponse objects, picks user-facing error text, and
 * writes bodies to files. Both error parsers read the error body with GsonProvider's Gson and
 * stamp the HTTP status from getErrorCode. They fall back to an empty object holding only that
 * status when the body cannot be parsed. Parsing consumes the error body, so it works once per
 * response.
 */
package com.talribex.swingers.net.api;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.util.ResourceUtils;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import retrofit2.Response;

public class ResponseUtils {
    /**
     * A null response or a null or empty msg falls back to the string resource; for example, msg
     * "" yields the default text.
     */
    public static String getErrorMessage(HttpResponse httpResponse, @StringRes int defMsgResId) {
        if (httpResponse == null || TextUtils.isEmpty(httpResponse.getMsg())) {
            return ResourceUtils.getString(defMsgResId);
        }
        return httpResponse.getMsg();
    }

    /**
     * Returns the status of the underlying OkHttp response, e.g. 401, or 0 when there is none.
     */
    public static int getErrorCode(Response response) {
        if (response == null || response.raw() == null) {
            return 0;
        }
        return response.raw().code();
    }

    public static HttpResponse parseErrorBody(Response retrofitResponse) {
        ResponseBody errorBody = retrofitResponse.errorBody();
        if (errorBody == null) {
            return null;
        }
        Reader reader = null;
        HttpResponse httpResponse = null;
        try {
            reader = errorBody.charStream();
            Gson gson = GsonProvider.getGson();
            // Gson returns null for an empty body, so setCode then throws a NullPointerException.
            // The catch below handles it and builds the fallback object.
            httpResponse = gson.fromJson(reader, HttpResponse.class);
            httpResponse.setCode(ResponseUtils.getErrorCode(retrofitResponse));
        } catch (Exception e) {
            httpResponse = new HttpResponse();
            httpResponse.setCode(ResponseUtils.getErrorCode(retrofitResponse));
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return httpResponse;
    }

    public static <T extends HttpResponse> HttpResponse parseErrorBodyAs(
            Response retrofitResponse,
            Class<T> clazz) {
        ResponseBody errorBody = retrofitResponse.errorBody();
        if (errorBody == null) {
            return null;
        }
        Reader reader = null;
        T httpResponse = null;
        try {
            reader = errorBody.charStream();
            Gson gson = GsonProvider.getGson();
            httpResponse = gson.fromJson(reader, clazz);
            httpResponse.setCode(ResponseUtils.getErrorCode(retrofitResponse));
        } catch (Exception e) {
            try {
                // Needs an accessible no-argument constructor. If one of the two caught exceptions
                // is thrown, its trace is printed and null is returned.
                httpResponse = clazz.newInstance();
                httpResponse.setCode(ResponseUtils.getErrorCode(retrofitResponse));
            } catch (InstantiationException instantiationException) {
                instantiationException.printStackTrace();
            } catch (IllegalAccessException illegalAccessException) {
                illegalAccessException.printStackTrace();
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return httpResponse;
    }

    /**
     * Overwrites outpath in 4096-byte chunks. It returns false on any IOException, including one
     * raised while closing after a complete copy, because that exception replaces the pending
     * return true.
     */
    public static boolean saveResponseBody(String outpath, ResponseBody data) {
        try {
            InputStream is = null;
            byte[] buf = new byte[4096];
            int len = 0;
            FileOutputStream fos = null;
            File outFile = new File(outpath);
            try {
                is = data.byteStream();
                fos = new FileOutputStream(outFile);

                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            }

        } catch (IOException e) {
            return false;
        }
    }
}
