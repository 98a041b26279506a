/*
 * Builds the survey links, opens the survey screen, and maps bridge response codes to Chinese
 * status messages.
 */
package app.nps.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.cydalin.setup.nps.NPSActivity;

import app.common.LanguageUtils;
import app.json.JsonUtils;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class NpsLinks {
    /**
     * The current language from LanguageUtils is appended unescaped as the custom value.
     */
    public static String getNpsUrl() {
        return "https://links.example/go.php?pid=8989&m=np&custom=" + LanguageUtils.getLanguage();
    }


    /**
     * Codes 200, 500, 403 and 404 map to messages for success, unknown error, data validation
     * error and action not found; any other code yields an empty string.
     */
    public static String getResponseMessage(int code) {
        String msg="";
        switch (code){
            case 200:
                msg="调用成功";
                break;
            case 500:
                msg="发生未知错误";
                break;
            case 403:
                msg="数据验证错误";
                break;
            case 404:
                msg="动作未找到定义等错误";
                break;
        }
        return msg;
    }
    public static void openNpsActivity(Context context) {
        // A null context is ignored rather than throwing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NPSActivity.class);
        context.startActivity(intent);
    }

    public static String getEncodedNpsUrl() {
        JsonObject obj=new JsonObject();
        // product_id is added as the number 8989, not a string, with version 1.0 and an email
        // field.
        obj.addProperty("product_id",Integer.valueOf(8989));
        obj.addProperty("version","1.0");
        obj.addProperty("email","");
        // Standard Base64 output can contain +, / and =, which Uri.encode escapes so that the
        // value survives the query string.
        String json = JsonUtils.toJson(obj);
        // The JSON is encoded as UTF-8, then Base64 without line wrapping, escaped for the query,
        // and passed as the custom parameter.
        return "https://links.example/go.php?pid=8989&m=cm&custom=" + Uri.encode(Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }
}
