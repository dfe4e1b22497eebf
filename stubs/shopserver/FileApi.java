/* STAND-IN (part of the shop server in stubs/): image uploads, kept in memory and served back. */
package shopserver;

import org.json.JSONObject;

class FileApi {
    static final String FOLDER = "Uploads/";

    static void register(final ShopServer server) {
        server.route("Api/uploadImages", r -> {
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) {
                return new JSONObject().put("code", "1").put("flag", "1").put("messgin", "上传失败").put("msg", "上传失败");
            }
            String path = FOLDER + server.store().nextId() + ".png";
            server.store().putFile(path, file);
            return new JSONObject().put("code", "0").put("flag", "0").put("messgin", "上传成功").put("msg", "上传成功")
                    .put("path", server.address() + path);
        });
    }
}
