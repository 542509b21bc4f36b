// Stand-in for the app's API server, which can't be had: picture upload and file download.
package apiserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * UPLOAD CONTRACT (what util.ImageUploader implements):
 * <ul>
 * <li>Photo/upload_photo_token_v4 answers data {"upload_token": "{base}upload?token=T"}: the
 *     token IS the full URL to upload to. It stays valid for any number of uploads.</li>
 * <li>Upload: HTTP POST to that URL, the file's raw bytes as the request body (no multipart),
 *     Content-Type image/jpeg, image/png or image/gif (anything else is kept as given). An
 *     optional query parameter name=file.ext picks the key's extension.</li>
 * <li>Answer (HTTP 200): {"code":200,"data":{"key":"K","url":"{base}files/K"}}; on a bad token
 *     {"code":401,"msg":".."}, on an empty body {"code":400,"msg":".."}.</li>
 * <li>The app then sends K as the picture (avatar, picture, filename, photo_name, file_names);
 *     the server hands it back as the URL {base}files/K, served by GET with its content type.</li>
 * </ul>
 * The IM relay stores its voice and image files here too (ImRelay /im/upload).
 */
class Files {
    private final Db db;

    Files(Db db) {
        this.db = db;
    }

    /** Serves /upload and /files/KEY; returns the code for the log line. */
    int handle(Req q) throws IOException {
        if (q.path.equals("/upload")) {
            String json;
            int code;
            synchronized (db) {
                Integer type = db.uploadTokens.get(q.query.get("token"));
                if (!"POST".equals(q.ex.getRequestMethod()) || type == null) {
                    code = ApiError.NO_TOKEN;
                    json = Json.obj("code", code, "msg", "上传凭证无效").toString();
                } else if (q.body.length == 0) {
                    code = ApiError.BAD_REQUEST;
                    json = Json.obj("code", code, "msg", "文件为空").toString();
                } else {
                    String key = store("p" + type + "_", q);
                    code = 200;
                    json = Json.obj("code", code, "data", Json.obj("key", key, "url", Db.fileUrl(q.base, key))).toString();
                }
            }
            ApiServer.send(q.ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            return code;
        }
        Db.StoredFile file;
        synchronized (db) {
            file = db.files.get(q.path.substring("/files/".length()));
        }
        if (file == null) {
            ApiServer.send(q.ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return 404;
        }
        ApiServer.send(q.ex, 200, file.contentType, file.bytes);
        return 200;
    }

    /** Keeps the request body under a new key (prefix + random + extension); caller holds db. */
    String store(String prefix, Req q) {
        String type = ApiServer.nz(q.header("Content-Type")).toLowerCase();
        String name = ApiServer.nz(q.query.get("name"));
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "")
                : type.contains("png") ? ".png" : type.contains("gif") ? ".gif" : ".jpg";
        String key = prefix + db.randomHex(8) + ext;
        String contentType = type.startsWith("image/") || type.startsWith("audio/") ? type : guess(ext);
        db.files.put(key, new Db.StoredFile(q.body, contentType));
        return key;
    }

    private static String guess(String ext) {
        switch (ext.toLowerCase()) {
            case ".png": return "image/png";
            case ".gif": return "image/gif";
            case ".jpg": case ".jpeg": return "image/jpeg";
            case ".amr": return "audio/amr";
            case ".m4a": case ".aac": return "audio/mp4";
            default: return "application/octet-stream";
        }
    }
}
