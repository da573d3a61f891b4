/*
 * Uploads one file to the server as a multipart/form-data POST and reports the outcome through the
 * abstract onUploadResult, which a subclass implements. uploadFile resolves the request path with
 * HttpClient.serverUrl, writes one form part named uploadfile that carries the file bytes, then
 * reads the whole response body when the status is 200. The same body is passed to the callback
 * with successCode and returned. On a non-200 status, a malformed URL or an IOException, the
 * callback gets failureCode with an empty string and the method returns null.
 */
package com.mt.classonline.util;

import android.util.Log;

import com.mt.classonline.util.http.HttpClient;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

/**
 * 文件上传
 *
 */

public abstract class FileUploader {
    /**
     * Codes handed to onUploadResult: 0 when the server answered 200, 1 for every failure path.
     */
    public final int successCode = 0;
    public final int failureCode = 1;
    public String uploadFile(File file, String RequestURL) {
        String result = null;
        // A fresh random UUID per call separates the parts. It must not occur inside the file
        // bytes, or the server would split the body at the wrong place.
        String  BOUNDARY =  UUID.randomUUID().toString();  //边界标识   随机生成
        String PREFIX = "--" , LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";   //内容类型

        try {
            URL url = new URL(HttpClient.serverUrl(RequestURL));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Streams the body in 51200-byte chunks, so a large file is never buffered whole
            // before sending.
            conn.setChunkedStreamingMode(51200);
            conn.setReadTimeout(10 * 1000); //读取超时
            conn.setConnectTimeout(10 * 1000);
            conn.setDoInput(true);  //允许输入
            conn.setDoOutput(true); //允许输出
            conn.setUseCaches(false);  //不允许使用缓存
            conn.setRequestMethod("POST");  //请求方式
            conn.setRequestProperty("Charset", "utf-8");  //设置编码
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            // With a null file nothing is written or read. The callback is not invoked and null is
            // returned.
            if(file!=null){
                /** * 当文件不为空，把文件包装并且上传 */
                DataOutputStream dos = new DataOutputStream( conn.getOutputStream());
                StringBuffer sb = new StringBuffer();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                /**
                 * 这里重点注意： * name里面的值为服务端需要key 只有这个key 才可以得到对应的文件
                 * * filename是文件的名字，包含后缀名的 比如:abc.png */
                sb.append("Content-Disposition: form-data; name=\"uploadfile\"; filename=\""+file.getName()+"\""+LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=utf-8" + LINE_END);
                sb.append(LINE_END);
                // Part header: the "--" + boundary line, Content-Disposition with the file's name,
                // Content-Type, then the blank line that must come before the raw bytes.
                dos.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                byte[] bytes = new byte[2048];
                int len = 0;
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
                is.close();
                dos.write(LINE_END.getBytes());
                // The closing delimiter is "--" + boundary + "--", preceded by the CRLF written
                // just above. Without it the server cannot tell where the part ends.
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(); //结尾
                dos.write(end_data);
                dos.flush();
                /**获取响应码  200=成功
                 * 当响应成功，获取响应的流  */
                int res = conn.getResponseCode();
                Log.e("uploadFile", "response code:" + res);
                if(res==HttpURLConnection.HTTP_OK) {
                    InputStream input =  conn.getInputStream();
                    ByteArrayOutputStream sb1= new ByteArrayOutputStream();
                    int ss ;
                    while((ss=input.read())!=-1)
                    {
                        sb1.write(ss);
                    }
                    // The body is collected one byte at a time and decoded as UTF-8 only once
                    // complete, so multi-byte characters are never cut in half.
                    result = sb1.toString("UTF-8");
                    onUploadResult(successCode, result);
                }else{
                    onUploadResult(failureCode, "");
                }
            }
        } catch (MalformedURLException e) {
            onUploadResult(failureCode, "");
            e.printStackTrace();
        } catch (IOException e) {
            onUploadResult(failureCode, "");
            e.printStackTrace();
        }
        // Non-null only after a 200 response. Callers can also rely on the callback instead of
        // this value.
        return result;
    }

    /**
     * Called once per uploadFile call that reaches the network. Code is successCode or
     * failureCode, and the message is the response body or "".
     */
    protected abstract void onUploadResult(int code, String responseMsg);
}
