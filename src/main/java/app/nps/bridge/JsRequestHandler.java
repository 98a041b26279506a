package app.nps.bridge;

import com.cydalin.setup.nps.NPSActivity;
import com.cydalin.setup.nps.bean.JsRequest;

import com.google.gson.reflect.TypeToken;

// Carries the generic type JsRequest<Object> for JSON parsing.
public class JsRequestHandler extends TypeToken<JsRequest<Object>> {
    /**
     * Holds no state; the activity argument is not stored.
     */
    public JsRequestHandler(NPSActivity activity){}
}
