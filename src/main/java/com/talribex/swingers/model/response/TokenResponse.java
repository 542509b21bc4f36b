package com.talribex.swingers.model.response;

/**
 * The data of Photo/upload_photo_token_v4: the token util.ImageUploader uploads with.
 */
public class TokenResponse extends HttpResponse {
    private String upload_token;

    public String getUploadToken() {
        return upload_token;
    }
}
