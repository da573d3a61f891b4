package com.mt.classonline.activity.user.mode;

/**
 * The temporary Baidu STS credentials that the GetToken call answers with (the reply is a bare
 * JSON object, not a Detail list). Gson maps by field name, so the JSON keys are accessKeyId,
 * secretAccessKey and sessionToken, as the STS service names them. The three values build the
 * session credentials of the VOD and BOS clients for one upload.
 */
public class UploadToken {

    /**
     * There are no setters and Gson fills these fields by name, so renaming any of them breaks the
     * mapping.
     */
    private String accessKeyId;
    private String secretAccessKey;
    private String sessionToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
